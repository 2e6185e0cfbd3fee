/*
 * Shows one user's journey as a paged, pull-to-refresh list of location points, each row with a
 * place line, a time, a distance or date, and an optional trip header. onCreate takes the user
 * from the intent, defaulting to the signed-in user, and loads cached data through
 * LoadJourneyMapFromDBTask only for the signed-in user. In every case it also starts a
 * JourneyMapDataTask at offset 0. Task results come back through the listener callbacks, which
 * switch between the error/loading panel and the list and feed JourneyMapAdapter. The fields
 * offset, loading and hasMore are shared by fetchNextPage, the scroll listener, refreshJourneyMap
 * and the page callbacks: loading blocks a new page request until a callback clears it, and offset
 * counts the points received since the last reset.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.LocationDao;
import com.drateno.chat.core.UserRepository;
import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.LocationList;
import com.drateno.chat.model.LocationPoint;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.journeymap.JourneyMapDataTask;
import com.drateno.chat.journeymap.LoadJourneyMapFromDBTask;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class JourneyMapActivity extends CommonActivity implements SwipeRefreshLayout.OnRefreshListener, JourneyMapDataTask.JourneyMapListener, LoadJourneyMapFromDBTask.JourneyMapDbListener {

    @BindView(R.id.journeyMapBacIV)
    ImageView journeyMapBacIV;
    @BindView(R.id.JourneyMapHeading)
    BoldTextView JourneyMapHeading;
    @BindView(R.id.journeyMapErrorLL)
    LinearLayout journeyMapErrorLL;
    @BindView(R.id.journeyMapLoadingPB)
    ProgressBar journeyMapLoadingPB;
    @BindView(R.id.journeyMapErrorMessageTV)
    TextView journeyMapErrorMessageTV;
    @BindView(R.id.journeyMapReloadIV)
    ImageView journeyMapReloadIV;
    @BindView(R.id.recyclerViewRV)
    RecyclerView recyclerViewRV;
    @BindView(R.id.noEntriesFTV)
    FontTextView noEntriesFTV;
    @BindView(R.id.journeyMapListSwipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Looked up again in onCreate with the same id as recyclerViewRV. The adapter, the layout
     * manager and the scroll listener are all attached through this reference.
     */
    private RecyclerView recyclerView;
    private JourneyMapAdapter adapter;
    /**
     * Read by the scroll listener to find the last visible position.
     */
    LinearLayoutManager layoutManager;
    private Unbinder unbinder;
    /**
     * The user whose journey is fetched: the signed-in user's id unless the intent's KEY_USER_ID
     * extra overrides it. Compared with the signed-in id to choose between setting the heading and
     * loading from the database.
     */
    private int userId;
    private String userName;
    private String profilePhoto;
    private String designation;
    private String status;
    private String mobileNo;
    /**
     * True while a page request is pending. Set by fetchNextPage and refreshJourneyMap, cleared by
     * onJourneyMapsFetched and onJourneyMapFailed, and read by the paging guards and both database
     * callbacks.
     */
    private boolean loading = false;
    /**
     * The latest page request, kept so that refreshJourneyMap can cancel it.
     */
    private JourneyMapDataTask pageTask;
    /**
     * Cleared when a fetch returns an empty list and reset to true by onCreate and
     * refreshJourneyMap. loadMoreIfNeeded requests no pages while it is false.
     */
    private boolean hasMore = false;
    /**
     * Start position passed to the next JourneyMapDataTask. Example: a first page holding lists of
     * 10 and 5 points leaves it at 15, so the next request starts at 15.
     */
    private int offset = 0;
    private WACApplication app;
    UserRepository userRepository;
    LocationDao locationDao;
    private List<LocationList> journeyMaps = new ArrayList<>();

    @OnClick(R.id.journeyMapBacIV)
    public void onjourneyMapBacIVClicked() {
        finish();
    }

    @OnClick(R.id.journeyMapReloadIV)
    public void reloadJourneyMap() {
    }

    /**
     * Keeps one flat list of LocationPoint rows, built by appending each LocationList's points in
     * order. Every position inflates row_header_item, so viewType is ignored.
     */
    public class JourneyMapAdapter extends RecyclerView.Adapter<JourneyMapAdapter.JourneyEntryHolder> {
        private List<LocationPoint> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public JourneyEntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(JourneyEntryHolder holder, int position) {
            bindHolder(holder, position);
        }

        public JourneyEntryHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_item,
                    parent, false);
            return new JourneyEntryHolder(view);
        }

        public void bindHolder(JourneyEntryHolder holder, int position) {
            LocationPoint point = items.get(position);
            if (point == null) {
                return;
            }
            DeviceLocation location = point.getLocation();
            //to add one line location
            if (location != null) {
                // Joins the non-empty parts with ", ". The location part is only null-checked,
                // while area and country are skipped when null or empty. Example: location "A",
                // area "", country "C" gives "A, C"; with nothing usable the loc_unavaiable string
                // is shown.
                String locationStr = "";

                if (location.getLocation() != null) {
                    locationStr += location.getLocation();
                }

                if (location.getArea() != null && !location.getArea().isEmpty()) {
                    if (!locationStr.isEmpty()) {
                        locationStr += ", ";
                    }
                    locationStr += location.getArea();
                }

                if (location.getCountry() != null && !location.getCountry().isEmpty()) {
                    if (!locationStr.isEmpty()) {
                        locationStr += ", ";
                    }
                    locationStr += location.getCountry();
                }

                if (!locationStr.isEmpty()) {
                    holder.locationTV.setText(locationStr);
                } else {
                    holder.locationTV.setText(MessageHelper.getStringById(R.string.loc_unavaiable));
                }
                holder.timeTV.setText(location.getCreatedTime());
            }

            // When location is null, distance is null and updateType is 0, so the else branch
            // below writes nothing to distanceTV.
            String distance = location != null ? formatDistance(location.getDistance(), true) : null;
            // bindHolder passes "d MMM", so only the day and month reach distanceTV for the
            // date-showing types.
            String date = reformatDate(point.getProvider(), "d MMM");
            int updateType = location != null ? location.getGpsEventType() : 0;

                // trip update types show the date instead of the distance
                if (updateType == 1
                    || updateType == 4
                    || updateType == 6
                    || updateType == 2) {
                holder.distanceTV.setText(date);
            } else {
                if (distance != null) {
                    holder.distanceTV.setText(distance);
                }
            }

            // A verified point starts a trip. Its header shows a trip number built from pointIndex
            // and the label, with unnamed_trip used when the label is null or empty. appendItems
            // clears this flag on a page's first point when that point continues the trip already
            // shown.
            if (point.isVerified()) {
                holder.tripStatusRL.setVisibility(View.VISIBLE);

                String tripName = point.getLabel();
                if (AppUtils.isNullOrEmpty(tripName)) {
                    tripName = MessageHelper.getStringById(R.string.unnamed_trip);
                }

                String tripNumberStr = MessageHelper.getFormattedString(R.string.msg_trip_header,
                        point.getPointIndex(), tripName);
                holder.tripNumberTV.setText(tripNumberStr);

                // The trip distance comes from getTimestamp, without brackets, and the time from
                // getDuration. Type 1 marks the trip as continued; any other type marks it
                // completed.
                String distanceStr = formatDistance(point.getTimestamp(), false);
                String timeStr = formatDuration(point.getDuration());

                String statusStr = null;
                if (point.getType() == 1) {
                    statusStr = MessageHelper.getStringById(R.string.msg_trip_continued);
                } else {
                    statusStr = MessageHelper.getStringById(R.string.msg_trip_completed);
                }

                String distanceAndTimeStr = MessageHelper.getFormattedString(R.string.msg_distance_display,
                        distanceStr, timeStr, statusStr);

                if (distanceAndTimeStr != null) {
                    holder.distanceTravelledTV.setText(distanceAndTimeStr);
                }

            } else {
                // GONE is set explicitly because holders are recycled and may still show the
                // header of an earlier verified row.
                holder.tripStatusRL.setVisibility(View.GONE);
            }
        }

        /**
         * Compares points only when rows already exist, so the first append after a clear adds the
         * page unchanged.
         */
        public void appendItems(List<LocationPoint> points) {
            if (items.size() != 0) {
                // Index of the incoming page's first point. It stays 0 when the page is empty or
                // starts with a null point.
                int fistNewNextStopId = 0;
                LocationPoint lastLocation = items.get(items.size() - 1);
                if (lastLocation != null) {
                    LocationPoint firstPoint = null;
                    if (points != null && points.size() > 0) {
                        firstPoint = points.get(0);
                        if (firstPoint != null) {
                            fistNewNextStopId = firstPoint.getPointIndex();
                        }
                    }

                    // the new page continues the last shown trip, so its header is not repeated
                    if (firstPoint != null && lastLocation.getPointIndex() == fistNewNextStopId) {
                        // Example: the last shown point has index 3 and the new page starts with
                        // index 3, so the new point is unverified and bindHolder hides its header.
                        firstPoint.setVerified(false);
                    }
                }
            }

            items.addAll(points);
            // Rebinds everything after each append; onJourneyMapsLoaded calls this once more after
            // its loop.
            notifyDataSetChanged();
        }

        /**
         * Does not notify the RecyclerView. The screen updates only after a later appendItems or
         * notifyDataSetChanged.
         */
        public void clearItems() {
            if (items != null) {
                items.clear();
            }
        }

        /**
         * Rounds to the nearest minute, with 30 seconds or more rounding up. Below 60 rounded
         * minutes only minutes are shown. Otherwise the hours come from the unrounded millis and
         * the minutes from the rounded total, and the minutes part is dropped when it is 0.
         * Example: 5,430,000 ms is 90 min 30 s, which rounds to 91 and is shown as 1 h 31 min.
         */
        private String formatDuration(long millis) {
            long totalMin = TimeUnit.MILLISECONDS.toMinutes(millis);
            long sec = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
            if (sec >= 30) {
                totalMin += 1;
            }
            String duration;
            if (totalMin < 60) {
                duration = MessageHelper.getFormattedString(R.string.msg_time_in_min, totalMin);
            } else {
                long hr = TimeUnit.MILLISECONDS.toHours(millis);
                long min = totalMin % 60;
                if (min != 0) {
                    duration = MessageHelper.getFormattedString(R.string.msg_time_in_hour_min, hr, min);
                } else {
                    duration = MessageHelper.getFormattedString(R.string.msg_time_in_hr, hr);
                }
            }

            return duration;
        }

        /**
         * The value -1 gives "-". Any other value goes through AppUtils.millisToSeconds: a result
         * of 1 or more uses the kilometre string with that result, and a smaller one uses the
         * meter string with the raw count. bindHolder asks for the bracketed variants for
         * distanceTV and the plain ones for the trip header.
         */
        private String formatDistance(long meters, boolean appendKMsInBrackets) {
            if (meters == -1) {
                return "-";
            }
            final float distance = AppUtils.millisToSeconds(meters);
            String distStr = null;
            if (distance >= 1) {
                if (appendKMsInBrackets) {
                    distStr = MessageHelper.getFormattedString(R.string.msg_kilo_meters_with_parenthesis,
                            distance);
                } else {
                    distStr = MessageHelper.getFormattedString(R.string.msg_kilo_meters,
                            distance);
                }
            } else {
                if (appendKMsInBrackets) {
                    distStr = MessageHelper.getFormattedString(R.string.msg_meters_with_paranthesis,
                            meters);
                } else {
                    distStr = MessageHelper.getFormattedString(R.string.msg_meters,
                            meters);
                }
            }

            return distStr;
        }

        /**
         * Parses with the fixed pattern "dd MMM yyyy" in the default locale, then re-formats with
         * the given pattern. A null input returns null, and a ParseException is logged and also
         * returns null.
         */
        private String reformatDate(String dateStr, String pattern) {
            if (dateStr == null) {
                return null;
            }
            String strResult = null;
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            Date date = null;
            try {
                date = sdf.parse(dateStr);
                SimpleDateFormat sdf1 = new SimpleDateFormat(pattern);
                strResult = sdf1.format(date);
            } catch (ParseException e) {
                Logger.logError("JourneyMapActivity", "error while parse date : ", e);
            }

            return strResult;
        }

        /**
         * Looks up the row's six views once per inflated row, so bindHolder can reuse them.
         */
        public class JourneyEntryHolder extends RecyclerView.ViewHolder {
            private TextView locationTV;
            private TextView timeTV;
            private TextView distanceTV;
            private RelativeLayout tripStatusRL;
            private BoldTextView tripNumberTV;
            private FontTextView distanceTravelledTV;

            public JourneyEntryHolder(View itemView) {
                super(itemView);
                locationTV = (TextView) itemView.findViewById(R.id.locationTV);
                timeTV = (TextView) itemView.findViewById(R.id.timeTV);
                distanceTV = (TextView) itemView.findViewById(R.id.distanceTV);
                tripStatusRL = (RelativeLayout) itemView.findViewById(R.id.tripStatusRL);
                tripNumberTV = (BoldTextView) itemView.findViewById(R.id.tripNumberTV);
                distanceTravelledTV = (FontTextView) itemView.findViewById(R.id.distanceTravelledTV);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_journey_map);

        // Binding must come before any use of the @BindView fields, including showError and
        // swipeRefreshLayout below.
        unbinder = ButterKnife.bind(this);
        WACApplication.getInstance().getAppComponent().inject(this);
        app = (WACApplication) getApplicationContext();

        // Default used when the intent carries no KEY_USER_ID extra.
        userId = WACApplication.getInstance().getCurrentUser().getUserId();

        if (getIntent() != null) {
            userId = getIntent().getIntExtra("KEY_USER_ID", userId);
        }

        if (getIntent() != null) {
            userName = getIntent().getStringExtra("KEY_USER_NAME");
        }
        if (getIntent() != null) {
            profilePhoto = getIntent().getStringExtra("KEY_PROFILE_PHOTO");
        }
        if (getIntent() != null) {
            designation = getIntent().getStringExtra("KEY_DESIGNATION");
        }
        if (getIntent() != null) {
            status = getIntent().getStringExtra("KEY_STATUS");
        }
        if (getIntent() != null) {
            mobileNo = getIntent().getStringExtra("KEY_MPBILE_NO");
        }

        // The list stays hidden behind the loading panel until a callback calls showContent or
        // showError.
        showError(getString(R.string.loading), true, false);
        // For another user only the heading changes. Cached rows are read from the database only
        // for the signed-in user.
        if (userId != app.getCurrentUser().getUserId()) {
            String heading = MessageHelper.getFormattedString(R.string.heading_contact_journey_map, new Object[]{userName});
            JourneyMapHeading.setText(heading);
        } else {
            LoadJourneyMapFromDBTask loadJourneyMapFromDBTask = new LoadJourneyMapFromDBTask(this);
            loadJourneyMapFromDBTask.execute();
        }

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.pull_to_refresh_color1,
                R.color.pull_to_refresh_color2,
                R.color.pull_to_refresh_color3,
                R.color.pull_to_refresh_color4);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewRV);
        adapter = new JourneyMapAdapter();
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // offset 0 with hasMore true makes the first fetch a fresh first page. fetchNextPage runs
        // whether or not the database task was started, so both tasks can report results, and each
        // replaces the rows.
        offset = 0;
        loading = false;
        hasMore = true;
        fetchNextPage();
        // Registered after the adapter and the layout manager exist, because onScrolled reads
        // both.
        setupScrollListener();
    }

    /**
     * unbind nulls the bound views. Task callbacks that arrive later see swipeRefreshLayout ==
     * null and return early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
    @Override
    public void onJourneyMapDbFailed(ErrorResponse error) {
        if (isFinishing() || swipeRefreshLayout == null) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        // The no-entries message is shown only when no page request is pending, so a network
        // result still on its way is not covered by it.
        if (!loading) {
            showError(getString(R.string.no_journey_map_entries), false, false);
        }

        Logger.logInfo("JourneyMapActivity", "onLoadJourneyMapFromDBFailed enters : " + error);
    }

    @Override
    public void onJourneyMapsLoaded(List<LocationList> list) {
        Logger.logInfo("JourneyMapActivity", "onGetJourneyMapSuccess enters" + list.size());

        if (isFinishing() || swipeRefreshLayout == null) {
            return;
        }
        // Cached lists replace the adapter's rows, appending each list's points in order. An empty
        // result shows the not-found message only while no page request is pending.
        showContent();
        if (list != null && list.size() > 0) {
            adapter.clearItems();
            for (LocationList journeyMap : list) {
                if (journeyMap.getLocations() != null) {
                    adapter.appendItems(journeyMap.getLocations());
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            if (!loading) {
                showError(getResources().getString(R.string.msg_no_journey_map_found), false, false);
            }
        }
    }


    @Override
    public void onJourneyMapFailed(ErrorResponse error) {
        Logger.logInfo("JourneyMapActivity", "onGetJourneyMapDataFailed : " + error);
        // loading is cleared before the finishing check, so paging is unblocked even when the
        // callback returns early.
        loading = false;
        if (isFinishing() || swipeRefreshLayout == null) {
            return;
        }

        swipeRefreshLayout.setRefreshing(false);
        // A 401 status logs the user out and skips the error panel.
        if (error != null && 401 == error.getStatusCode()) {
            AppUtils.logout(this);
            return;
        }
        // The error panel replaces the list only when the list is empty, so rows already shown
        // stay visible after a later page fails.
        if (adapter != null && adapter.getItemCount() == 0) {
            String message = MessageHelper.getStringById(R.string.error_message);
            if (error != null) {
                // The status code is mapped to a "location" message resource. With a null error
                // the generic error_message is kept.
                int stringResouceId = MessageHelper.getStringResourceId("location", error.getStatusCode());
                message = getResources().getString(stringResouceId);
            }
            showError(message, false, false);
        }
    }

    /**
     * Hides the list and shows the error container. A null message keeps the text from the
     * previous call. onCreate uses it with showLoading true as the loading state.
     */
    public void showError(String message, boolean showLoading, boolean showReload) {
        recyclerViewRV.setVisibility(View.GONE);
        journeyMapErrorLL.setVisibility(View.VISIBLE);
        journeyMapErrorMessageTV.setVisibility(View.VISIBLE);
        if (message != null) {
            journeyMapErrorMessageTV.setText(message);
        }

        if (showLoading) {
            journeyMapLoadingPB.setVisibility(View.VISIBLE);
        } else {
            journeyMapLoadingPB.setVisibility(View.GONE);
        }

        if (showReload) {
            journeyMapReloadIV.setVisibility(View.VISIBLE);
        } else {
            journeyMapReloadIV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onJourneyMapsFetched(List<LocationList> list) {
        Logger.logInfo("JourneyMapActivity", "onGetJourneyMapDataSuccess : " + list.size());

        if (isFinishing() || swipeRefreshLayout == null) {
            return;
        }
        showContent();
        loading = false;

        swipeRefreshLayout.setRefreshing(false);
        int journeyMapCount = list.size();

        // A page at offset 0, from the first load or a refresh, replaces the rows instead of
        // adding to them.
        if (offset == 0) {
            adapter.clearItems();
        }
        // An empty page ends paging.
        if (journeyMapCount == 0) {
            hasMore = false;
        }

        // An empty first page shows the not-found message instead of the list.
        if (journeyMapCount == 0 && offset == 0) {
            hasMore = false;
            showError(getResources().getString(R.string.msg_no_journey_map_found), false, false);
        } else {
            for (LocationList journeyMap : list) {
                if (journeyMap.getLocations() != null) {
                    // offset grows by each list's point count, so the next request starts after
                    // the last point received.
                    offset += journeyMap.getLocations().size();
                    adapter.appendItems(journeyMap.getLocations());
                }
            }
        }

    }

    /**
     * Reverse of showError: hides every part of the error panel, shows the list and stops the
     * refresh spinner.
     */
    public void showContent() {
        journeyMapLoadingPB.setVisibility(View.GONE);
        journeyMapErrorMessageTV.setVisibility(View.GONE);
        journeyMapReloadIV.setVisibility(View.GONE);
        journeyMapErrorLL.setVisibility(View.GONE);
        recyclerViewRV.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        refreshJourneyMap();
    }
    /**
     * Sets loading itself instead of going through fetchNextPage, so a refresh proceeds even while
     * a page request is pending. When offline, it only stops the spinner.
     */
    public void refreshJourneyMap() {
        if (app.isNetworkAvailable()) {
            swipeRefreshLayout.setRefreshing(true);
            // A page request still running is cancelled, so its rows don't mix with the first page.
            if (pageTask != null) {
                pageTask.cancel(false);
            }
            offset = 0;
            hasMore = true;
            loading = true;
            pageTask = new JourneyMapDataTask(this, userId, offset);
            pageTask.execute();

        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    public void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // do nothing
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on every scroll callback in which the last adapter position is visible.
                // With an empty adapter both sides are -1, so an empty list also asks for more.
                // Repeated requests are filtered by loadMoreIfNeeded.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if ((adapter.getItemCount() - 1) == lastVisibleItemPosition
                        && app.isNetworkAvailable()) {
                    loadMoreIfNeeded();
                }
            }
        });
    }
    /**
     * Shows the refresh spinner while the next page loads; the page callbacks turn it off.
     */
    public void loadMoreIfNeeded() {
        if (app.isNetworkAvailable() && !loading && hasMore) {
            swipeRefreshLayout.setRefreshing(true);
            fetchNextPage();
        }
    }

    /**
     * Does nothing when offline or when a request is pending. The task receives the current offset
     * and reports back through the JourneyMapListener callbacks.
     */
    public void fetchNextPage() {

        if (app.isNetworkAvailable() && !loading) {
            loading = true;
            pageTask = new JourneyMapDataTask(this, userId, offset);
            pageTask.execute();
        }
    }

}
