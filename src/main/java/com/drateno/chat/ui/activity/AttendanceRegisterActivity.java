/*
 * Shows a user's attendance records as a paged list with pull-to-refresh. onCreate picks the user
 * id, which is the signed-in user unless the intent carries KEY_USER_ID. It builds an adapter over
 * the same records list the activity holds, shows a loading message and requests the first page;
 * for the signed-in user it also loads stored rows from the database. Each page returns through
 * onAttendanceSuccess, which appends the rows and advances offset by their count, and scrolling to
 * the last row asks for the next page while hasMore is set. The loading flag keeps page requests
 * to one at a time, and callbacks skip view work once the activity is finishing or destroyed.
 */
package com.drateno.chat.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.model.AttendanceRecord;
import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.attendance.task.GetAttendanceRegisterTask;
import com.drateno.chat.attendance.task.LoadAttendanceRegisterFromDBTask;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;

import java.util.ArrayList;
import java.util.List;

public class AttendanceRegisterActivity
  extends CommonActivity
  implements SwipeRefreshLayout.OnRefreshListener, GetAttendanceRegisterTask.GetAttendanceRegisterListener, LoadAttendanceRegisterFromDBTask.LoadAttendanceRegisterListener
{

  @BindView(R.id.attendanceBacIV)
  ImageView attendanceBacIV;

  @BindView(R.id.attendanceErrorLL)
  LinearLayout attendanceErrorLL;

  @BindView(R.id.attendanceErrorMessageTV)
  TextView attendanceErrorMessageTV;

  @BindView(R.id.attendanceHeading)
  BoldTextView attendanceHeading;

  @BindView(R.id.attendanceLoadingPB)
  ProgressBar attendanceLoadingPB;

  @BindView(R.id.attendanceRegisterHeadingRL)
  LinearLayout attendanceRegisterHeadingRL;
  private Unbinder unbinder;
  private WACApplication app;
  private RecyclerView recyclerView;

  @BindView(R.id.noEntriesFTV)
  FontTextView noEntriesFTV;
  private int userId;
  private AttendanceAdapter adapter;
  private LinearLayoutManager layoutManager;

  @BindView(R.id.recyclerViewRV)
  RecyclerView recyclerViewRV;

  @BindView(R.id.AttendanceRegisterListSwipeRefreshLayout)
  SwipeRefreshLayout swipeRefreshLayout;

  @BindView(R.id.textSeperator)
  View textSeperator;
  private String userName;
  private String mobileNumber;
  /**
   * Shared with the adapter, which keeps this same list object, so clearing it here also empties
   * the adapter's rows.
   */
  private List<AttendanceRecord> records = new ArrayList<>();

  /**
   * Number of records received so far in the current load; it is the start position sent with the
   * next page request and goes back to 0 on refresh.
   */
  private int offset = 0;

  /**
   * True while a page request is running; it is set when a request starts and cleared in both
   * network callbacks.
   */
  private boolean loading = false;
  /**
   * Last page request started, kept so a refresh can cancel it.
   */
  private GetAttendanceRegisterTask pageTask;
  /**
   * Whether another page may exist; set true on start and on refresh, and set false only when a
   * page comes back empty.
   */
  private boolean hasMore = false;
  /**
   * Set in onDestroy; callbacks check it together with isFinishing before touching views.
   */
  private boolean destroyed = false;

  /**
   * Switches from the list to the message panel: the list, heading, separator and empty-entries
   * text are hidden and the message text is shown. A null msg keeps the text already there, and
   * showLoading decides whether the spinner appears.
   */
  private void showMessage(String msg, boolean showLoading, boolean isError)
  {
    this.recyclerViewRV.setVisibility(View.GONE);
    this.attendanceRegisterHeadingRL.setVisibility(View.GONE);
    this.attendanceErrorLL.setVisibility(View.VISIBLE);
    this.noEntriesFTV.setVisibility(View.GONE);
    this.attendanceErrorMessageTV.setVisibility(View.VISIBLE);
    this.textSeperator.setVisibility(View.GONE);
    if (msg != null) {
      this.attendanceErrorMessageTV.setText(msg);
    }
    if (showLoading) {
      this.attendanceLoadingPB.setVisibility(View.VISIBLE);
    } else
      this.attendanceLoadingPB.setVisibility(View.GONE);
  }


  /**
   * Starts a page request at the current offset only when none is running and the network is up.
   * In every other case, including a request already in flight, the list is replaced by the
   * no-attendance message with the spinner shown.
   */
  private void loadAttendanceRegister()
  {
    if ((!this.loading) && (this.app.isNetworkAvailable()))
    {
      this.pageTask = new GetAttendanceRegisterTask(this, this.offset, this.userId);
      this.pageTask.execute(new Void[0]);
      // Set after the task starts, so later calls are refused until onAttendanceSuccess or
      // onAttendanceFailed clears it.
      this.loading = true;
    }
    else {
      showMessage(getResources().getString(R.string.msg_no_attendance), true, false);
    }
  }

  /**
   * Passes this activity as the task's listener, so the result comes back through onDbLoaded or
   * onDbError.
   */
  private void loadAttendanceRegisterFromDb() {
    new LoadAttendanceRegisterFromDBTask(this, this.offset).execute(new Void[0]);
  }

  /**
   * onScrolled fires on every scroll step, so the bottom position can trigger again and again; the
   * loading check in loadNextPageIfNeeded keeps this to one request at a time.
   */
  private void addScrollListener() {
    this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      @Override
      public void onScrollStateChanged(RecyclerView view, int newState) {
        super.onScrollStateChanged(view, newState);
      }
      @Override
      public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        // Index of the last row on screen; with 20 rows loaded, reaching index 19 passes the check
        // below.
        int last = layoutManager.findLastVisibleItemPosition();

        // Load the next page once the last row becomes visible.
        if ((adapter.getItemCount() - 1 == last) && (app.isNetworkAvailable())) {
          // With an empty list both sides are -1, because the layout manager reports no visible
          // position, so the check passes then too and the flags decide.
          loadNextPageIfNeeded();
        }
      }
    });
  }

  /**
   * Requests the next page only when online, no request is running and hasMore is still true, and
   * shows the refresh spinner while that page loads.
   */
  private void loadNextPageIfNeeded() {
    if ((this.app.isNetworkAvailable()) && (!this.loading)) {
      if (this.hasMore) {
        this.swipeRefreshLayout.setRefreshing(true);
        loadAttendanceRegister();
      }
    }
  }

  /**
   * Reverse of showMessage: hides the spinner and message panel and shows the list, heading and
   * separator.
   */
  private void showList()
  {
    this.attendanceLoadingPB.setVisibility(View.GONE);
    this.attendanceErrorMessageTV.setVisibility(View.GONE);
    this.attendanceErrorLL.setVisibility(View.GONE);

    this.recyclerViewRV.setVisibility(View.VISIBLE);
    this.attendanceRegisterHeadingRL.setVisibility(View.VISIBLE);
    this.textSeperator.setVisibility(View.VISIBLE);
  }

  /**
   * Network page failure. loading is cleared before the lifecycle check and hasMore is left as it
   * was, so scrolling to the bottom can retry the same offset.
   */
  @Override
  public void onAttendanceFailed(ErrorResponse paramErrorResponse)
  {
    Logger.logInfo("AttendanceRegisterActivity", "onGetAttendanceRegisterFailed : ");
    this.loading = false;
    if (!isFinishing() && !this.destroyed) {
      this.swipeRefreshLayout.setRefreshing(false);
      String message;
      if (paramErrorResponse != null) {
        // A 401 logs the user out and returns without showing a message.
        if (401 == paramErrorResponse.getErrorCode())
        {
          AppUtils.logout(this);
          return;
        }
        // Other codes map to a string resource looked up under the attendance prefix; a null
        // response falls back to the generic error text.
        int resID = MessageHelper.getStringResourceId("attendance", paramErrorResponse.getErrorCode());
        message = getResources().getString(resID);
      } else {
        message = getResources().getString(R.string.error_message);
      }
      showMessage(message, false, true);
    }
  }

  /**
   * Network page success. The list is shown first, and a later showMessage replaces it when the
   * first page is empty.
   */
  @Override
  public void onAttendanceSuccess(List<AttendanceRecord> paramList)
  {
    Logger.logInfo("AttendanceRegisterActivity", "onGetAttendanceRegisterSuccess : ");
    if (!isFinishing() && !this.destroyed) {
      showList();
      this.loading = false;
      this.swipeRefreshLayout.setRefreshing(false);
      int size = paramList.size();
      // A page for offset 0 replaces everything: clearing the shared list drops earlier rows,
      // including any loaded from the database.
      if (this.offset == 0) {
        this.records.clear();
      }
      // hasMore turns false only on an empty page, so the end of the data is found by one extra
      // request that returns no rows.
      if (size == 0) {
        this.hasMore = false;
      }
      // Empty first page: offset stays 0 and the no-records message replaces the list.
      if ((size == 0) && (this.offset == 0)) {
        this.hasMore = false;
        showMessage(getResources().getString(R.string.msg_no_attendance_register_found), false, false);

        return;
      }
      // Offset counts the rows received: starting from 0, a 20-row page makes it 20, which is the
      // start of the next request.
      this.offset += size;
      this.adapter.addRecords(paramList);
    }
  }

  /**
   * Database load failure: the message is looked up under the profile prefix, and a null response
   * shows nothing.
   */
  @Override
  public void onDbError(ErrorResponse paramErrorResponse)
  {
    Logger.logInfo("AttendanceRegisterActivity", "onLoadAttendanceRegisterFromDBFailed : ");

    if (!isFinishing() && !this.destroyed) {
      if (paramErrorResponse != null) {
        int resID = MessageHelper.getStringResourceId("profile", paramErrorResponse.getErrorCode());
        showMessage(getResources().getString(resID), false, true);
      }
    }
  }

  /**
   * Database rows are appended to the adapter; an empty result shows the no-records message in
   * place of the list.
   */
  @Override
  public void onDbLoaded(List<AttendanceRecord> attendances)
  {
    Logger.logInfo("AttendanceRegisterActivity", "onLoadAttendanceRegisterFromDBSuccess : ");
    if (!isFinishing() && !this.destroyed) {
      showList();
      if (attendances.size() == 0) {
        showMessage(getResources().getString(R.string.msg_no_attendance_register_found), false, false);
      } else {
        this.adapter.addRecords(attendances);
      }
    }
  }

  @Override
  public void onRefresh()
  {
    refreshAttendanceRegister();
  }

  /**
   * Restarts paging from the beginning. Offset 0 makes the next success clear the list. loading is
   * set here directly because loadAttendanceRegister would refuse while a request is marked as
   * running. Without network, only the spinner is stopped.
   */
  public void refreshAttendanceRegister()
  {
    if (this.app.isNetworkAvailable()) {
      this.swipeRefreshLayout.setRefreshing(true);
      // A page request still running is cancelled, so its rows don't mix with the first page.
      if (this.pageTask != null) {
        // cancel(false) marks the task cancelled without interrupting a background thread that is
        // already running.
        this.pageTask.cancel(false);
      }
      this.offset = 0;
      this.hasMore = true;
      this.loading = true;
      this.pageTask = new GetAttendanceRegisterTask(this, this.offset, this.userId);
      this.pageTask.execute(new Void[0]);
    } else {
      this.swipeRefreshLayout.setRefreshing(false);
    }
  }

  @OnClick({R.id.attendanceBacIV})
  public void onAtendanceBacIVClicked() {
    finish();
  }

  /**
   * Set-up order: the user id and heading are settled first, the adapter is built on records
   * before any page can arrive, and the paging state is reset just before the first request.
   */
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // It must be requested before setContentView or the window rejects it.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_attendance_register);
    this.unbinder = ButterKnife.bind(this);

    this.app = ((WACApplication)getApplicationContext());

    // Defaults to the signed-in user; the KEY_USER_ID extra overrides it when present.
    this.userId = WACApplication.getInstance().getCurrentUser().getUserId();
    if (getIntent() != null) {
      this.userId = getIntent().getIntExtra("KEY_USER_ID", this.userId);
    }
    if (getIntent() != null) {
      this.userName = getIntent().getStringExtra("KEY_USER_NAME");
    }
    if (getIntent() != null) {
      this.mobileNumber = getIntent().getStringExtra("KEY_MPBILE_NO");
    }
    // Another user's register gets a heading with their name; the signed-in user's own register is
    // also filled from stored rows while the network page loads.
    if (this.userId != this.app.getCurrentUser().getUserId()) {
      this.attendanceHeading.setText(MessageHelper.getFormattedString(R.string.contact_attendance_register_title, new Object[] { this.userName }));
    }
    else {
      loadAttendanceRegisterFromDb();
    }
    this.swipeRefreshLayout.setOnRefreshListener(this);
    this.swipeRefreshLayout.setColorSchemeResources(new int[] { R.color.pull_to_refresh_color1, R.color.pull_to_refresh_color2, R.color.pull_to_refresh_color3, R.color.pull_to_refresh_color4 });

    // Same view as recyclerViewRV, looked up again by id; the layout manager, adapter and scroll
    // listener are attached through this reference.
    this.recyclerView = ((RecyclerView)findViewById(R.id.recyclerViewRV));
    this.adapter = new AttendanceAdapter(this.records);
    this.layoutManager = new LinearLayoutManager(getApplicationContext());
    this.recyclerView.setLayoutManager(this.layoutManager);
    this.recyclerView.setItemAnimator(new DefaultItemAnimator());
    this.recyclerView.setAdapter(this.adapter);
    addScrollListener();
    // The loading text and spinner stay up until the first callback switches to the list or to an
    // error.
    showMessage(MessageHelper.getStringById(R.string.msg_load_attendance), true, false);
    this.offset = 0;
    this.hasMore = true;
    this.loading = false;

    loadAttendanceRegister();
  }

  /**
   * destroyed is set so that callbacks arriving after teardown skip view work; unbind then clears
   * the bound view fields.
   */
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    this.destroyed = true;
    if (this.unbinder != null)
      this.unbinder.unbind();
  }

  /**
   * Adapter over the list passed in, which is the activity's records list, so rows appended or
   * cleared through either reference are the same rows.
   */
  public class AttendanceAdapter extends RecyclerView.Adapter
  {
    private List<AttendanceRecord> items;

    public AttendanceAdapter(List<AttendanceRecord> items)
    {
      this.items = items;
    }

    @Override
    public int getItemCount()
    {
      return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
      return inflateRow(paramViewGroup, paramInt);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindRecord((AttendanceAdapter.AttendanceViewHolder)holder, position);
    }

    /**
     * Fills one row: the date and time come from the location's created time, the address is
     * joined from its parts, and the name line is chosen from the record's location label or
     * location name.
     */
    public void bindRecord(AttendanceAdapter.AttendanceViewHolder holder, int position){
      AttendanceRecord record = items.get(position);
      DeviceLocation location = record.getLocation();
      String address = "";
      String timeCreated = location.getCreatedTime();
      String formattedTime = null;
      String formattedDate = null;
      // If any format call throws, both strings stay null and the date and time views are not set
      // for this row.
      try
      {
        String time = AppUtils.formatDate(timeCreated, "hh:mm a");
        formattedDate = AppUtils.formatDate(timeCreated, "dd MMM yyyy") + " (" + AppUtils.formatDate(timeCreated, "E") + ")";
        formattedTime = "(" + time + ")";
      } catch (Exception localException1) {
        Logger.logDebug("AttendanceRegisterActivity", "Error: Coversion to date failed");
      }

      // Build the address from its parts, dropping a trailing comma.
      if (!AppUtils.isNullOrEmpty(location.getLocation())) {
        address = location.getLocation() + ", ";
      }
      if (!AppUtils.isNullOrEmpty(location.getCity())) {
        address = address + location.getCity() + ", ";
      }
      // Parts join as "A, B, C". With no country the trailing comma is removed, so location A and
      // city B give "A, B", location A alone gives "A", and a country alone gives "C".
      if (!AppUtils.isNullOrEmpty(location.getCountry())) {
        address = address + location.getCountry();
      }
      else if (address.trim().endsWith(",")) {
        address = address.trim().substring(0, address.trim().length() - 1);
      }
      // All three parts empty leaves an empty string, which is replaced by fixed placeholder text.
      if (AppUtils.isNullOrEmpty(address)) {
        address = "DeviceLocation unavailable";
      }
      if (!AppUtils.isNullOrEmpty(formattedDate))
        holder.dateView.setText(formattedDate);
      if (!AppUtils.isNullOrEmpty(formattedTime))
        holder.timeView.setText(formattedTime);
      if (AppUtils.isNullOrEmpty(address)) {
        holder.locationView.setVisibility(View.GONE);
      } else {
        holder.locationView.setVisibility(View.VISIBLE);
        holder.locationView.setText(address);
      }
      // A location name takes the address's place: the name line shows and the address hides.
      // Without a name, the address shows.
      if (!AppUtils.isNullOrEmpty(record.getLocationName())) {
        holder.locationNameView.setVisibility(View.VISIBLE);
        holder.locationView.setVisibility(View.GONE);
        holder.locationNameView.setText(record.getLocationName());
      } else {
        holder.locationNameView.setVisibility(View.GONE);
        holder.locationView.setVisibility(View.VISIBLE);
      }
      // A label overrides the name text in the same view, so with both set the label shows and the
      // address stays hidden. The name line is hidden only when both are missing.
      if (!AppUtils.isNullOrEmpty(record.getLocationLabel())) {
        holder.locationNameView.setVisibility(View.VISIBLE);
        holder.locationNameView.setText(record.getLocationLabel());
      } else if (AppUtils.isNullOrEmpty(record.getLocationName())) {
        holder.locationNameView.setVisibility(View.GONE);
      }
    }

    /**
     * Appends to the shared list and redraws every row, since notifyDataSetChanged does not say
     * which positions changed.
     */
    public void addRecords(List<AttendanceRecord> items)
    {
      this.items.addAll(items);
      notifyDataSetChanged();
    }

    /**
     * Every row uses the same layout, so viewType is not used. attachToRoot is false because the
     * RecyclerView adds the row itself.
     */
    public AttendanceAdapter.AttendanceViewHolder inflateRow(ViewGroup paramViewGroup, int viewType) {
      View localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.row_attendance_register_data, paramViewGroup, false);
      return new AttendanceViewHolder(localView);
    }

    /**
     * Holds the four row views, found once per inflated row, so binding does not search the layout
     * again.
     */
    public class AttendanceViewHolder extends RecyclerView.ViewHolder
    {
      private TextView dateView;
      private TextView timeView;
      private TextView locationView;
      private TextView locationNameView;

      public AttendanceViewHolder(View view)
      {
        super(view);

        this.dateView = ((TextView)view.findViewById(R.id.date));
        this.timeView = ((TextView)view.findViewById(R.id.time));
        this.locationView = ((TextView)view.findViewById(R.id.location));
        this.locationNameView = ((TextView)view.findViewById(R.id.locationNameTV));
      }
    }
  }
}
