/*
 * Shows a searchable list of items loaded by GetTimeZonesTask, with a shared panel that shows
 * either a loading spinner or an error with a retry icon. onAttach must run before onCreateView,
 * because the adapter built there takes its layout inflater from the stored activity, which is set
 * only when the host is an EditUserProfileActivity. onActivityCreated starts the task, and the
 * task reports back through onTimeZones or onError. The inner adapter and its filter share the
 * fragment's allItems and displayedItems lists: typing narrows displayedItems by a
 * case-insensitive substring match on each item's getSessionToken(), and deleting characters first
 * restores displayedItems from allItems.
 */
package com.drateno.chat.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.UserSession;
import com.drateno.chat.lookup.GetTimeZonesTask;
import com.drateno.chat.ui.activity.EditUserProfileActivity;

import java.util.ArrayList;
import java.util.List;

public class TimezonePickerFragment extends Fragment implements GetTimeZonesTask.GetTimeZonesListener {
    /**
     * Holds the result of ButterKnife.bind in onCreateView.
     */
    private Unbinder unbinder;

    @BindView(R.id.timezonePickerLV)
    ListView timezonePickerLV;
    @BindView(R.id.timeZoneLoadingErrorMessageRL)
    LinearLayout timeZoneLoadingErrorMessageRL;
    @BindView(R.id.timeZoneLoadingErrorTV)
    FontTextView timeZoneLoadingErrorTV;
    @BindView(R.id.timeZoneLoadingProgressPB)
    ProgressBar timeZoneLoadingProgressPB;
    @BindView(R.id.timeZoneLoadingRefreshIV)
    ImageView timeZoneLoadingRefreshIV;
    @BindView(R.id.timezonePickerFilterInputET)
    FontEditText timezonePickerFilterInputET;
    @BindView(R.id.fragmentTimeZonePickerRL)
    RelativeLayout fragmentTimeZonePickerRL;
    @BindView(R.id.timezonePickerRL)
    RelativeLayout timezonePickerRL;
    @BindView(R.id.timezonePickerHeaderTV)
    BoldTextView timezonePickerHeaderTV;
    @BindView(R.id.timezonePickerFilterClearIV)
    ImageView timezonePickerFilterClearIV;
    @BindView(R.id.timezonePickerSearchIV)
    ImageView timezonePickerSearchIV;

    /**
     * Created in onCreateView, so the task callbacks and the text watcher that use it rely on
     * onCreateView having run first.
     */
    private TimezonePickerFragment.TimezoneAdapter adapter;
    /**
     * Stays null unless the host passed to onAttach is an EditUserProfileActivity; the adapter and
     * both keyboard calls dereference it.
     */
    private Activity activity;
    /**
     * Full, unfiltered copy of the last loaded items; only setItems replaces it.
     */
    private List<UserSession> allItems = new ArrayList<>();
    /**
     * Items currently shown; setItems, resetItems and publishResults each replace this list rather
     * than editing it in place.
     */
    private List<UserSession> displayedItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_timezone_picker, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        adapter = new TimezonePickerFragment.TimezoneAdapter(activity);
        timezonePickerLV.setAdapter(adapter);

        // Runs after binding, because it uses the bound filter input view.
        setupFilter();
        return rootView;

    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // Any other host leaves activity null.
        if (context instanceof EditUserProfileActivity) {
            activity = (EditUserProfileActivity)context;
        }
    }

    @Override
    public void onError(ErrorResponse errorResponse) {

        // The contents of errorResponse are not used; every failure shows the same text and offers
        // the retry icon with no spinner.
        showErrorMessage("Unexpected error,  Please try again", false, true);
    }

    /**
     * Shared by the loading and error states: loading passes (true, false) to show the spinner
     * only, and errors pass (false, true) to show the retry icon only. The list is hidden in both
     * cases.
     */
    public void showErrorMessage(String message, boolean progressVisible, boolean refreshVisible) {

        timezonePickerLV.setVisibility(View.GONE);
        timeZoneLoadingErrorMessageRL.setVisibility(View.VISIBLE);
        timeZoneLoadingErrorTV.setVisibility(View.VISIBLE);
        timeZoneLoadingErrorTV.setText(message);

        if (progressVisible) {
            timeZoneLoadingProgressPB.setVisibility(View.VISIBLE);
        } else {
            timeZoneLoadingProgressPB.setVisibility(View.GONE);
        }

        if (refreshVisible) {
            timeZoneLoadingRefreshIV.setVisibility(View.VISIBLE);
        } else {
            timeZoneLoadingRefreshIV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimeZones(List<UserSession> timezones) {

        // Swaps the loading or error panel for the list before the new rows are set.
        showList();
        adapter.setItems(timezones);
    }

    public void showList() {

        timezonePickerLV.setVisibility(View.VISIBLE);
        timeZoneLoadingErrorTV.setVisibility(View.GONE);
        timeZoneLoadingProgressPB.setVisibility(View.GONE);
        timeZoneLoadingRefreshIV.setVisibility(View.GONE);
        timeZoneLoadingErrorMessageRL.setVisibility(View.GONE);
    }

    public void setupFilter() {

        // The text is cleared before the watcher is added, so this reset starts no filtering.
        timezonePickerFilterInputET.setText("");

        timezonePickerFilterInputET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Removing characters widens the match, so filter again from the full list
                if (before > count) {
                    // resetItems does not notify the list; the filter below calls
                    // notifyDataSetChanged when it publishes.
                    adapter.resetItems();
                }

                if (s.length() >= 0) {
                    // Filtering is asynchronous: performFiltering runs on a worker thread and
                    // publishResults applies the result on the UI thread. For example, typing "b"
                    // after "a" gives before 0 and count 1, so "ab" is matched against the already
                    // narrowed list.
                    adapter.createFilter().filter(s);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The error panel doubles as the loading indicator, with the spinner on and the retry icon
        // off until the task answers.
        showErrorMessage("Loading TimeZones...", true, false);

        // The fragment is the listener, so the result arrives through onTimeZones or onError.
        GetTimeZonesTask getTimezonesTask = new GetTimeZonesTask(this);
        getTimezonesTask.execute();
    }

    /**
     * Repeats the initial load: it shows the loading state again and runs a new task instance.
     */
    @OnClick(R.id.timeZoneLoadingRefreshIV)
    public void timeZoneLoadingRefreshIVClicked() {

        showErrorMessage("Loading TimeZones...", true, false);

        GetTimeZonesTask getTimezonesTask = new GetTimeZonesTask(this);
        getTimezonesTask.execute();
    }

    @OnClick(R.id.timezonePickerFilterClearIV)
    public void timezonePickerFilterClearIVClicked() {

        timezonePickerHeaderTV.setVisibility(View.VISIBLE);
        timezonePickerSearchIV.setVisibility(View.VISIBLE);
        timezonePickerFilterInputET.setVisibility(View.GONE);
        timezonePickerFilterClearIV.setVisibility(View.GONE);

        // Goes through the text watcher. For example, clearing "ab" gives before 2 and count 0, so
        // resetItems restores the full list and the empty filter then publishes allItems.
        timezonePickerFilterInputET.setText("");

        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Uses the input's window token, which is still valid even though the input was just
        // hidden.
        inputManager.hideSoftInputFromWindow(timezonePickerFilterInputET.getWindowToken(), 0);
    }

    @OnClick(R.id.timezonePickerSearchIV)
    public void timezonePickerSearchIVClicked() {

        timezonePickerHeaderTV.setVisibility(View.GONE);
        timezonePickerSearchIV.setVisibility(View.GONE);
        timezonePickerFilterInputET.setVisibility(View.VISIBLE);
        timezonePickerFilterClearIV.setVisibility(View.VISIBLE);

        // requestFocus returns false if the input cannot take focus, and then the keyboard is not
        // shown.
        boolean focused = timezonePickerFilterInputET.requestFocus();

        if (focused) {

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, as the clear
                // and row-click handlers do.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    private class TimezoneAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * A separate reference from the fragment's activity; only the constructor uses it, and the
         * row click listener reads the fragment's field instead.
         */
        private Activity activity;


        public TimezoneAdapter(Activity activity) {

            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        public void resetItems() {

            // Copies allItems so that later filtering replaces this copy and leaves the full list
            // untouched.
            displayedItems = new ArrayList<>(allItems);
        }

        public void setItems(List<UserSession> items) {

            // Two separate copies of the caller's list, so later filtering changes neither the
            // caller's list nor allItems.
            displayedItems = new ArrayList<>(items);
            allItems = new ArrayList<>(items);
            notifyDataSetChanged();
        }

        public Filter createFilter() {

            return new Filter() {

                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();

                    ArrayList<UserSession> filteredItems = new ArrayList();

                    if (constraint == null || constraint.length() == 0) {
                        // An empty query publishes allItems itself rather than a copy; the next
                        // resetItems or setItems replaces displayedItems with a fresh list.
                        filterResults.count = allItems.size();
                        filterResults.values = allItems;
                    } else {

                        // The query is lower-cased once here, and each item title is lower-cased
                        // in the loop, so matching ignores case. For example, "LON" matches
                        // "London".
                        constraint = constraint.toString().toLowerCase();

                        // Scans displayedItems, not allItems, so each extra character narrows the
                        // current result; deletions rely on the watcher calling resetItems first.
                        for (UserSession item : displayedItems) {

                            String itemTitle = item.getSessionToken();

                            if (itemTitle.toLowerCase().contains(constraint.toString())) {
                                filteredItems.add(item);
                            }
                        }

                        filterResults.count = filteredItems.size();
                        filterResults.values = filteredItems;
                    }

                    return filterResults;
                }

                protected void publishResults(CharSequence contraint, FilterResults filterResults) {

                    // The cast works because allItems and the filtered list are both always
                    // ArrayList instances.
                    displayedItems = (ArrayList<UserSession>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        public int getCount() {
            return displayedItems.size();
        }

        public Object getItem(int position) {
            return displayedItems.get(position);
        }

        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            TimezonePickerFragment.ViewHolder holder;

            // Rows are recycled: only a new row is inflated and given a ViewHolder, stored under
            // the R.id.vholder tag key, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_country_picker_item, null);
                holder = new TimezonePickerFragment.ViewHolder();
                holder.titleView = (FontTextView) convertView.findViewById(R.id.rowCountryPickerCountryTitleTV);
                convertView.setTag(R.id.vholder, holder);
            } else {
                holder = (TimezonePickerFragment.ViewHolder) convertView.getTag(R.id.vholder);
            }

            final UserSession timezone = displayedItems.get(position);

            // The row's text is the item's getSessionToken() value, the same string the filter
            // matches against.
            holder.titleView.setText(timezone.getSessionToken());

            // A new listener is set on every bind, because a recycled row may now show a different
            // item.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    InputMethodManager inputManager = (InputMethodManager) TimezonePickerFragment.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(timezonePickerFilterInputET.getWindowToken(), 0);
                    // Clearing the input runs the text watcher, which restores the full list.
                    timezonePickerFilterInputET.setText("");
                }
            });

            return convertView;
        }

    }

    /**
     * Static, so it holds no reference to the fragment; it caches the row's title view for reuse.
     */
    public static class ViewHolder {
        public FontTextView titleView;
    }
}
