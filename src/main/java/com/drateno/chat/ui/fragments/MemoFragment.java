/*
 * Shows a paged list of memos with pull-to-refresh and load-more on scroll. onActivityCreated
 * builds the adapter over the memos list, shows a loading message, asks the host to refresh its
 * unread count and fetches the first page. Each LoadMemoTask takes loadedCount as its offset and
 * reports to onMemosLoaded or onMemosLoadFailure. The loading flag is checked before every task
 * start, so only one fetch runs at a time. Tapping a memo opens its details screen and marks the
 * row as read.
 */
package com.drateno.chat.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.adapters.MemoAdapter;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.Memo;
import com.drateno.chat.memo.LoadMemoTask;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.ui.activity.MemoDetailsActivityNew;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;

import java.util.ArrayList;
import java.util.List;

public class MemoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
    LoadMemoTask.MemoListListener, MemoAdapter.OnMemoClickListener {

  /**
   * Set in onAttach only when the host is a HomeActivity; notifyHomeActivity casts it back to that
   * type.
   */
  private Activity activity = null;
  @BindView(R.id.memosRV)
  RecyclerView memosRV;
  @BindView(R.id.memoMessageContainerRL)
  RelativeLayout memoMessageContainerRL;
  @BindView(R.id.memoMessageTV)
  TextView memoMessageTV;
  @BindView(R.id.memoPB)
  ProgressBar memoPB;


  @BindView(R.id.memoReloadIV)
  ImageView memoReloadIV;
  @BindView(R.id.refreshMemoSRL)
  SwipeRefreshLayout refreshMemoSRL;

  private Unbinder unbinder;
  /**
   * Paging state: loadedCount is the offset sent to the next task, where 0 means a first page that
   * replaces the list; hasMoreRecords turns false after an empty page.
   */
  private boolean hasMoreRecords = true;
  private boolean loading = false;
  private int loadedCount = 0;
  /**
   * Passed to the MemoAdapter constructor; onMemosLoaded clears it when a first page arrives.
   */
  private List<Memo> memos = new ArrayList<Memo>();
  private MemoAdapter adapter;
  private LinearLayoutManager layoutManager;
  private WACApplication application;

  private void notifyHomeActivity() {
    if (activity != null) {
      ((HomeActivity) activity).refreshUnreadMemoCount();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_memo_layout, container, false);
    unbinder = ButterKnife.bind(this, view);
    refreshMemoSRL.setColorSchemeResources(R.color.pull_to_refresh_color1, R.color.pull_to_refresh_color2, R.color.pull_to_refresh_color3, R.color.pull_to_refresh_color4);
    refreshMemoSRL.setOnRefreshListener(this);

    setupScrollListener();
    return view;
  }

  /**
   * The parameter shadows the activity field. onAttach runs before onCreate, which then sets
   * application again from WACApplication.getInstance().
   */
  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    if (activity instanceof HomeActivity) {
      this.activity = (HomeActivity) activity;
      this.application = (WACApplication) this.activity.getApplication();

    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    application = WACApplication.getInstance();
  }

  /**
   * A 401 logs the user out; any other code is mapped to a "memo" message string and shown in
   * place of the list. A null response only stops the refresh spinner.
   */
  @Override
  public void onMemosLoadFailure(ErrorResponse errorResponse) {
    // loading is cleared before the getActivity() check, so a later fetch can start even when this result is
    // dropped.
    loading = false;
    if (getActivity() == null || getActivity().isFinishing()) return;
    refreshMemoSRL.setRefreshing(false);
    if (null == errorResponse) return;
    if (401 == errorResponse.getErrorCode()) {
      AppUtils.logout(getActivity());
    } else {
      int message = MessageHelper.getStringResourceId("memo", errorResponse.getErrorCode());
      String result = MessageHelper.getStringById(message);
      showMessage(result, false, false);
    }
  }

  @Override
  public void onMemoClick(Memo memo, View v) {
    // When online, it opens the details screen with the memo's id and read flag. It then restyles
    // the row as read (white background, normal type) and asks the host to refresh the unread
    // count; when offline it shows a toast.
    if (getActivity() == null || getActivity().isFinishing() || memo == null) return;
    if (WACApplication.getInstance().isNetworkAvailable()) {
      Intent intent = new Intent(activity, MemoDetailsActivityNew.class);
      intent.putExtra("memo_id", memo.getMemoId());
      intent.putExtra("memo_read_flag", memo.isReadFlag());
      RelativeLayout itemRL = (RelativeLayout) v.findViewById(R.id.memoItemRL);
      TextView memoNameTV = (TextView) v.findViewById(R.id.rowMemoNameTV);
      itemRL.setBackgroundColor(ContextCompat.getColor(activity, R.color.pure_white));
      memoNameTV.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
      activity.startActivity(intent);
      notifyHomeActivity();
    } else {
      MessageHelper.showToastFromResource(application, R.string.error_internet);
    }
  }

  /**
   * This always hides the list and shows the message area, and a null message keeps the previous
   * text. For example, showMessage("", true, false) gives empty text with a spinner, which is the
   * initial loading state.
   */
  public void showMessage(String message, boolean showProgress, boolean showRetry) {
    memosRV.setVisibility(View.GONE);
    memoMessageContainerRL.setVisibility(View.VISIBLE);
    memoMessageTV.setVisibility(View.VISIBLE);
    memoPB.setVisibility(View.GONE);
    memoReloadIV.setVisibility(View.GONE);
    if (null != message) {
      memoMessageTV.setText(message);
    }
    if (showProgress) {
      memoPB.setVisibility(View.VISIBLE);
    }
    if (showRetry) {
      memoReloadIV.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onMemosLoaded(List<Memo> memos) {
    loading = false;
    if (getActivity() == null || getActivity().isFinishing()) return;
    refreshMemoSRL.setRefreshing(false);
    // Example: a first page of 20 clears the list, sets hasMoreRecords true, shows the list and
    // moves loadedCount to 20. A later empty page sets hasMoreRecords false and leaves loadedCount
    // at 20.
    int totalMemos = memos.size();
    if (loadedCount == 0) this.memos.clear();

    hasMoreRecords = totalMemos != 0;
    if (totalMemos == 0 && loadedCount == 0) {
      showMessage(getResources().getString(R.string.msg_no_memo), false, false);
    } else {
      showMemosList();
      loadedCount += totalMemos;
      adapter.addMemos(memos);
    }
  }

  /**
   * Resets the offset to 0, so the result replaces the list. It returns without doing anything
   * while a load runs, when application is null, or when offline.
   */
  public void refreshMemos(boolean offline) {
    if (loading || application == null || !application.isNetworkAvailable()) return;
    loading = true;
    loadedCount = 0;
    new LoadMemoTask(this, offline).execute(loadedCount);
  }

  /**
   * newRequest switches to the loading view even when a task is already running; the task itself
   * starts only if loading is false.
   */
  public void fetchMemos(boolean newRequest) {
    if (newRequest) showMessage("", true, false);
    boolean offline = !application.isNetworkAvailable();
    if (!loading) {
      loading = true;
      new LoadMemoTask(this, offline).execute(loadedCount);
    }
  }

  public void showMemosList() {
    memoPB.setVisibility(View.GONE);
    memoMessageTV.setVisibility(View.GONE);
    memoReloadIV.setVisibility(View.GONE);
    memoMessageContainerRL.setVisibility(View.GONE);
    memosRV.setVisibility(View.VISIBLE);
  }

  /**
   * Turns on the refresh spinner so the user sees the next-page load; onMemosLoaded or
   * onMemosLoadFailure turns it off.
   */
  private void loadNextPage() {
    Logger.logDebug("MemoFragment", "isMoreRecordAvailable:-" + hasMoreRecords);
    if (application.isNetworkAvailable() && !loading && hasMoreRecords) {
      refreshMemoSRL.setRefreshing(true);
      fetchMemos(false);
    }
  }

  /**
   * A swipe has already shown the spinner, so when offline or busy it is simply stopped. Otherwise
   * the offset goes back to 0 and the next result replaces the list.
   */
  @Override
  public void onRefresh() {
    if (!application.isNetworkAvailable() || loading) {
      refreshMemoSRL.setRefreshing(false);
    } else {
      refreshMemoSRL.setRefreshing(true);
      loadedCount = 0;
      fetchMemos(false);
    }
  }

  /**
   * onScrolled reads layoutManager and adapter, which onActivityCreated creates after this
   * listener is added in onCreateView.
   */
  public void setupScrollListener() {
    memosRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The next page is requested when findLastVisibleItemPosition() equals the last adapter index (count - 1). The
        // checks in loadNextPage stop repeats while a load runs.
        int lastVisibilePos = layoutManager.findLastVisibleItemPosition();
        // Example: with 20 items, a last visible position of 19 triggers loadNextPage.
        if (adapter.getItemCount() - 1 == lastVisibilePos
            && application.isNetworkAvailable()) {
          loadNextPage();
        }
      }
    });
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Starting at offset 0 makes the first result clear and fill the list.
    loadedCount = 0;
    adapter = new MemoAdapter(activity, memos);
    adapter.setOnMemoClickListener(this);
    // The layout manager is built with the application context, not the activity.
    layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
    memosRV.setLayoutManager(layoutManager);
    memosRV.setItemAnimator(new DefaultItemAnimator());
    memosRV.setAdapter(adapter);
    showMessage("", true, false);
    notifyHomeActivity();
    fetchMemos(true);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

}
