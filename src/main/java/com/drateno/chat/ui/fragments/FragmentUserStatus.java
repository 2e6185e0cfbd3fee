/*
 * Lets the signed-in user pick or type a custom status and send it to the server. onCreateView
 * binds the views, shows the current status and fills the list from a string-array resource.
 * Tapping a row copies its text into the input and clicks the save icon, so both ways in run
 * through saveStatus. saveStatus checks the text and starts UpdateUserStatusTask, whose two
 * callbacks restore the save icon and then either update the label or show an error. The saving
 * flag, shared by these methods and the adapter, allows only one update at a time.
 */
package com.drateno.chat.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.account.UpdateUserStatusTask;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentUserStatus extends Fragment implements UpdateUserStatusTask.UpdateUserStatusListener {

    /**
     * Set in onCreate, which runs before any view exists. It is used as the Toast context and for
     * the network checks, so it is already set when a click reaches saveStatus.
     */
    private WACApplication app = null;

    @BindView(R.id.userStatusNameET)
    FontEditText userStatusNameET = null;
    @BindView(R.id.changeUserStausListLV)
    ListView changeUserStausListLV = null;
    @BindView(R.id.userStatusNameSaveIV)
    ImageView userStatusNameSaveIV = null;
    @BindView(R.id.changeUserStatusLoadingPB)
    ProgressBar changeUserStatusLoadingPB = null;
    @BindView(R.id.userStausCurrentStatusLabelTV)
    BoldTextView userStausCurrentStatusLabelTV = null;

    /**
     * Full list from resources. The filter and resetStatusList read it but never change it.
     */
    private List<String> preDefinedStatuses = new ArrayList<String>();
    /**
     * Rows the adapter shows. A filter result replaces it, or resetStatusList refills it from
     * preDefinedStatuses.
     */
    private List<String> displayedStatuses = new ArrayList<String>();
    private StatusAdapter adapter = null;
    /**
     * True from the moment a valid status is submitted until either task callback runs. It blocks
     * a second submit from the save icon or from a row tap.
     */
    private boolean saving = false;


    private Unbinder unbinder;


    @Override
    public void onPause() {
        super.onPause();
        // The null check skips hiding the keyboard when the views were never bound.
        if (userStatusNameET != null) {
            UiUtils.hideKeyboard(userStatusNameET);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_change_user_status, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        Logger.logDebug("ChangeUserStatusActivity", "onCreateView");
        // Arrays.asList returns a fixed-size view of the resource array.
        preDefinedStatuses = Arrays.asList(getResources().getStringArray(R.array.preDefinedUserStatus));

        if (WACApplication.getInstance() != null && WACApplication.getInstance().getCurrentUser() != null) {
            userStausCurrentStatusLabelTV.setText(WACApplication.getInstance().getCurrentUser().getCustomStatus());
        }
        // Copied into a new ArrayList because resetStatusList clears and refills
        // displayedStatuses, and a fixed-size list would throw UnsupportedOperationException on
        // clear.
        displayedStatuses = new ArrayList<String>(preDefinedStatuses);

        adapter = new StatusAdapter();
        changeUserStausListLV.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = WACApplication.getInstance();
    }

    @Override
    public void onUpdateStatusFailed(ErrorResponse errorResponse) {

        // Cleared before the isAdded() check so that later saves are not blocked even when the view is
        // not updated.
        saving = false;
        if (isAdded()) {
            Toast toast;
            // Puts the list back to the full predefined set, swaps the spinner back for the save
            // icon and hides the keyboard before the error is reported.
            adapter.resetStatusList();

            userStatusNameSaveIV.setVisibility(View.VISIBLE);
            changeUserStatusLoadingPB.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(userStatusNameET.getWindowToken(), 0);
            if (errorResponse != null) {
                // A 401 code logs the user out and returns before any toast is built. Other codes
                // map to a "profile" message resource, and a null response gets the generic error
                // text.
                if (401 == errorResponse.getCode()) {
                    AppUtils.logout(getActivity());
                    return;
                } else {
                    int Id = MessageHelper.getStringResourceId("profile", errorResponse.getCode());
                    toast = Toast.makeText(app, Id, Toast.LENGTH_SHORT);
                }
            } else {
                toast = Toast.makeText(app, R.string.error_message, Toast.LENGTH_SHORT);
            }
            toast.show();

        }
    }

    public void updateCurrentStatusLabel() {
        // Does nothing while the label field is null.
        if (userStausCurrentStatusLabelTV != null) {
            userStausCurrentStatusLabelTV.setText(
                    WACApplication.getInstance().getCurrentUser().getCustomStatus());
        }
    }

    @Override
    public void onUpdateStatusDone() {
        saving = false;

        if (isAdded()) {
            userStatusNameSaveIV.setVisibility(View.VISIBLE);
            changeUserStatusLoadingPB.setVisibility(View.GONE);

            // Reads the text back from the input, which saveStatus may have rewritten to the
            // predefined spelling, then empties the input for the next entry.
            userStausCurrentStatusLabelTV.setText(userStatusNameET.getText().toString().trim());
            userStatusNameET.setText("");
        }
    }

    @OnClick(R.id.userStatusNameSaveIV)
    void saveStatus() {

        // Network is checked before the saving flag, so an offline tap only shows a toast and
        // changes no state.
        if (!app.isNetworkAvailable()) {
            MessageHelper.showToastFromResource(app, R.string.error_internet);
            return;
        }

        if (saving) {
            return;
        }

        String newStatus = userStatusNameET.getText().toString().trim();
        // Rules are checked in order: 1 to 50 characters after trimming, no HTML tag, ASCII only.
        // The first rule that fails picks the toast and nothing is sent; for example "  hi  "
        // trims to "hi" and passes the length rule.
        if (newStatus == null || newStatus.isEmpty() || newStatus.length() < 1 || newStatus.length() > 50) {
            MessageHelper.showToastFromResource(app, R.string.err_invalid_status);
        } else if (AppUtils.containsHtmlTag(newStatus)) {
            MessageHelper.showToastFromResource(app, R.string.user_status_html_error);
        } else if (!AppUtils.isAscii(newStatus)) {
            MessageHelper.showToastFromResource(app, R.string.err_ascii_status);
        } else {
            // The UI switches to loading and saving is set before the task starts, so any click
            // during the request is ignored.
            UiUtils.hideKeyboard(userStatusNameET);
            userStatusNameSaveIV.setVisibility(View.INVISIBLE);
            changeUserStatusLoadingPB.setVisibility(View.VISIBLE);
            saving = true;
            // Use the predefined spelling when the entered status matches one ignoring case
            for (String status : displayedStatuses) {
                if (status.equalsIgnoreCase(newStatus)) {
                    userStatusNameET.setText(status);
                    newStatus = status;
                    break;
                }
            }
            // Runs on the shared thread pool rather than AsyncTask's default serial executor, so
            // it does not wait behind other queued tasks.
            new UpdateUserStatusTask(this, newStatus, WACApplication.getInstance().getCurrentUser().getUserId())
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Holds the row's text view so recycled rows skip the lookup.
     */
    public class StatusViewHolder {
        FontTextView statusTextView = null;
    }

    /**
     * Reads and replaces the fragment's displayedStatuses directly instead of keeping its own
     * list.
     */
    public class StatusAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater inflater = null;

        StatusAdapter() {
            // Needs getActivity() to be non-null; the adapter is only created in onCreateView,
            // where the fragment is attached.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private void resetStatusList() {
            displayedStatuses.clear();
            displayedStatuses.addAll(preDefinedStatuses);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return displayedStatuses.size();
        }

        @Override
        public Filter getFilter() {
            Filter all = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<String> filteredResults = new ArrayList<>();

                    if (constraint == null || constraint.length() == 0) {
                        results.count = preDefinedStatuses.size();
                        results.values = new ArrayList<String>(preDefinedStatuses);

                    } else {

                        constraint = constraint.toString().toLowerCase();

                        for (String user : preDefinedStatuses) {

                            if (user.toLowerCase().contains(constraint.toString())) {
                                filteredResults.add(user);
                            }
                        }

                        results.count = filteredResults.size();
                        results.values = filteredResults;

                    }
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Each result is a new ArrayList, so a later clear in resetStatusList never
                    // touches preDefinedStatuses.
                    displayedStatuses = (ArrayList<String>) results.values;
                    notifyDataSetChanged();
                }
            };
            return all;
        }

        @Override
        public Object getItem(int position) {
            return displayedStatuses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The ID is just the position, so it changes whenever the list is filtered or reset.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final String status = displayedStatuses.get(position);

            final StatusViewHolder vHolder;
            View vi = null;
            // On first use the row is inflated and its holder is stored under R.id.vholder.
            // Recycled rows read the holder back from that tag.
            if (convertView == null) {
                vHolder = new StatusViewHolder();
                vi = inflater.inflate(R.layout.row_item_user_status, null);
                vHolder.statusTextView = (FontTextView) vi.findViewById(R.id.userStatusNameTV);
                vi.setTag(R.id.vholder, vHolder);
            } else {
                vHolder = (StatusViewHolder) convertView.getTag(R.id.vholder);
                vi = convertView;
            }

            vHolder.statusTextView.setText(status);
            // The listener is set again on every bind so the status it captures matches the row
            // the recycled view now shows.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!app.isNetworkAvailable()) {
                        MessageHelper.showToastFromResource(app, R.string.error_internet);
                        return;
                    }
                    if (!saving) {
                        userStatusNameET.setText(status);
                        userStatusNameET.setSelection(userStatusNameET.getText().toString().trim().length());
                        // performClick goes through the save icon's bound listener into
                        // saveStatus, so row taps pass the same checks and the same saving guard.
                        userStatusNameSaveIV.performClick();
                    }
                }
            });

            return vi;
        }

    }
}
