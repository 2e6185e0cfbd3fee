/*
 * Shows a list of predefined statuses that narrows as the user types, and saves either a typed
 * status or a tapped row through UpdateUserStatusTask. displayedStatuses is the list the adapter
 * draws from; the text watcher either filters it or restores it from predefinedStatuses. Tapping a
 * row puts its text into the input with the watcher removed and then clicks the save icon, so
 * every save goes through saveStatus() validation. saveInProgress stays true from the task's start
 * until a done or failed callback, and while it is set, further saves and row taps are ignored.
 */
package com.drateno.chat.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.account.UpdateUserStatusTask;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.MessageHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity - Responsible for handling triggering task to update profile status, after user selects a
 * status from the list/enters custom status to be updated
 */
public class ChangeUserStatusActivity extends CommonActivity implements UpdateUserStatusTask
    .UpdateUserStatusListener {

  private WACApplication app = null;
  /**
   * Replaced in onCreate by the resource array; it is the source both for resetting the list and
   * for every filter pass.
   */
  private List<String> predefinedStatuses = new ArrayList<>();
  /**
   * The adapter's backing list: resetList() refills it in place, and publishResults() swaps in a
   * new list object.
   */
  private List<String> displayedStatuses = new ArrayList<>();
  private StatusListAdapter statusAdapter = null;
  private StatusSearchWatcher searchWatcher = null;
  /**
   * Set just before the task starts and cleared in both callbacks, which blocks duplicate saves
   * from the icon and from list rows.
   */
  private boolean saveInProgress = false;
  @BindView(R.id.userStatusNameET)
  FontEditText userStatusNameET;
  @BindView(R.id.changeUserStausListLV)
  ListView changeUserStausListLV;
  @BindView(R.id.userStatusNameSaveIV)
  ImageView userStatusNameSaveIV;
  @BindView(R.id.changeUserStatusLoadingPB)
  ProgressBar changeUserStatusLoadingPB;
  @BindView(R.id.userStausCurrentStatusLabelTV)
  FontTextView userStausCurrentStatusLabelTV;
  private Unbinder butterKnifeUnbinder;


  /**
   * Basically takes care of firing up the TASK to save the status, and handling the UI related
   * stuff/events
   */
  @OnClick(R.id.userStatusNameSaveIV)
  void saveStatus() {
    // With no network or a save already running, the tap does nothing and shows no message.
    if (app.isNetworkAvailable() && !saveInProgress) {
      String status = userStatusNameET.getText().toString().trim();
      // The check runs on the trimmed text, so "   " becomes "" and is rejected; any length from 1
      // to 50 characters passes.
      if (status == null || status.isEmpty()
          || status.length() < 1
          || status.length() > 50) {
        MessageHelper.showToastFromResource(this, R.string.err_invalid_status);
        return;
      } else if (AppUtils.containsHtmlTag(status)) {
        MessageHelper.showToastFromResource(this, R.string.user_status_html_error);
        return;
      } else {
        // Text with any non-ASCII character gets the same invalid-status toast, and the task is
        // never started.
        if (AppUtils.isAscii(status)) {
          // Swapping the icon for the spinner, together with saveInProgress, stops another save
          // until a callback restores them.
          userStatusNameSaveIV.setVisibility(View.INVISIBLE);
          changeUserStatusLoadingPB.setVisibility(View.VISIBLE);
          saveInProgress = true;
          new UpdateUserStatusTask(this, status, WACApplication.getInstance()
              .getCurrentUser().getUserId()).execute();
        } else {
          MessageHelper.showToastFromResource(this, R.string.err_invalid_status);
        }
      }
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_change_user_status);
    // Binding must come after setContentView, because the generated binding looks the views up in
    // the inflated layout.
    butterKnifeUnbinder = ButterKnife.bind(ChangeUserStatusActivity.this);

    // Set the reference to the application resource, for accessing shared resources and services
    app = (WACApplication) getApplication();

    searchWatcher = new StatusSearchWatcher();
    // The list shown is filled from predefinedStatuses, so it starts as the full resource array.
    predefinedStatuses = Arrays.asList(getResources().getStringArray(R.array.preDefinedUserStatus));
    String userCurrentStatus = WACApplication.getInstance().getCurrentUser().getCustomStatus();
    userStausCurrentStatusLabelTV.setText(userCurrentStatus);
    displayedStatuses.addAll(predefinedStatuses);
    statusAdapter = new StatusListAdapter();
    changeUserStausListLV.setAdapter(statusAdapter);
    // The watcher is attached last because its callback uses statusAdapter, which is only non-null
    // after the line above.
    userStatusNameET.addTextChangedListener(searchWatcher);
  }

  @Override
  public void onUpdateStatusFailed(ErrorResponse error) {
    // Callbacks that arrive after the activity has begun finishing are ignored, so no UI is
    // touched.
    if (!isFinishing()) {
      saveInProgress = false;
      // Any filtered view is thrown away and the full list is shown again after a failure.
      statusAdapter.resetList();
      userStatusNameSaveIV.setVisibility(View.VISIBLE);
      changeUserStatusLoadingPB.setVisibility(View.GONE);
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(userStatusNameET.getWindowToken(), 0);
      // Select an appropriate error message
      int ERROR_MESSAGE_RESOURCE_ID = R.string.error_message;
      if (error != null) {
        // A 401 response logs the user out and returns without a toast; any other error code is
        // mapped to a "profile" message resource.
        if (HttpURLConnection.HTTP_UNAUTHORIZED == error.getStatusCode()) {
          // Unauthorized, Logout of the application
          AppUtils.logout(this);
          return;
        }
        ERROR_MESSAGE_RESOURCE_ID = MessageHelper.getStringResourceId("profile", error.getStatusCode());
      }
      Toast.makeText(this, ERROR_MESSAGE_RESOURCE_ID, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onUpdateStatusDone() {
    // RESULT_OK tells the caller that the status changed.
    setResult(RESULT_OK);
    userStatusNameSaveIV.setVisibility(View.VISIBLE);
    changeUserStatusLoadingPB.setVisibility(View.GONE);
    // The label is read from the input before it is cleared; the setText("") that follows fires
    // the watcher with before >= count, which resets the list.
    userStausCurrentStatusLabelTV.setText(userStatusNameET.getText().toString().trim());
    userStatusNameET.setText("");
    saveInProgress = false;
  }

  public class StatusListAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;

    public StatusListAdapter() {
      // Cache the LayoutInflate to avoid asking for a new one each time.
      inflater =
          (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Refills the shared list in place, synchronously, and redraws; it does not go through the
     * Filter.
     */
    private void resetList() {
      displayedStatuses.clear();
      displayedStatuses.addAll(predefinedStatuses);
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return displayedStatuses.size();
    }

    @Override
    public Filter getFilter() {
      // Each call builds a new Filter, so every keystroke starts its own filtering pass.
      return new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
          FilterResults filterResults = new FilterResults();
          ArrayList<String> filteredCountryList = new ArrayList<>();
          // An empty constraint returns a copy of every predefined status instead of filtering.
          if (constraint == null || constraint.length() == 0) {
            filterResults.count = predefinedStatuses.size();
            filterResults.values = ((ArrayList<String>) predefinedStatuses).clone();
          } else {
            // The match is a case-insensitive substring test, so typing "BUS" keeps a status such
            // as "Busy" because "busy" contains "bus".
            constraint = constraint.toString().toLowerCase();
            for (String status : predefinedStatuses) {
              if (status.toLowerCase().contains(constraint.toString())) {
                filteredCountryList.add(status);
              }
            }
            filterResults.count = filteredCountryList.size();
            filterResults.values = filteredCountryList;
          }
          return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
          // Replaces the list reference, not its contents, so later resetList() calls clear and
          // refill this new list object.
          displayedStatuses = (ArrayList) results.values;
          notifyDataSetChanged();
        }
      };
    }

    @Override
    public Object getItem(int position) {
      return displayedStatuses.get(position);
    }

    @Override
    public long getItemId(int position) {
      // The position doubles as the id, because the entries have no stable identity.
      return position;
    }

    @Override
    public View getView(int position, View existingView, ViewGroup parent) {
      StatusViewHolder holder;
      final String status = displayedStatuses.get(position);
      View view = existingView;
      // A recycled row keeps its holder under the R.id.vholder tag key, so findViewById runs only
      // when a row is first inflated.
      if (existingView == null) {
        holder = new StatusViewHolder();
        view = inflater.inflate(R.layout.row_item_user_status, null);
        holder.nameLabel = (FontTextView) view.findViewById(R.id.userStatusNameTV);
        view.setTag(R.id.vholder, holder);
      } else {
        holder = (StatusViewHolder) view.getTag(R.id.vholder);
      }

      holder.nameLabel.setText(status);
      // A new listener is set each time a row is bound, so it captures the status now shown; a
      // recycled row's old listener would point to an old entry.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // re-render the UI only if internet is available
          if (app.isNetworkAvailable() && !saveInProgress) {
            // The watcher is taken off while the text is set, so filling the field does not filter
            // the list; it is put back before the save click.
            userStatusNameET.removeTextChangedListener(searchWatcher);
            userStatusNameET.setText(status);
            userStatusNameET.setSelection(userStatusNameET.getText().toString()
                .length());
            userStatusNameET.addTextChangedListener(searchWatcher);
            // performClick goes through the bound debouncing listener, so saveStatus() runs the
            // same validation as a manual tap.
            userStatusNameSaveIV.performClick();
          }

        }
      });
      return view;
    }

  }

  public class StatusSearchWatcher implements TextWatcher {

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // When no more characters are added than removed (before >= count), the full list is
      // restored; otherwise the whole current text is filtered. Typing "a" into an empty field
      // gives before 0 and count 1, so it filters, while a backspace gives before 1 and count 0,
      // so it resets.
      if (before >= count) {
        statusAdapter.resetList();
      } else if (s.length() >= 0) {
        statusAdapter.getFilter().filter(s);
      }
    }
  }

  /**
   * Caches the row's label so a recycled row skips the view lookup.
   */
  public class StatusViewHolder {

    FontTextView nameLabel = null;

    public StatusViewHolder() {
    }
  }
}
