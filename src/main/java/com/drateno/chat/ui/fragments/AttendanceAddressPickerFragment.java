/*
 * Dialog that lists candidate attendance locations, lets the user check one and submits it through
 * RegisterAttendanceTask. It opens in a loading state, and showAttendanceList switches it to the
 * list panel. The outer attendanceList is shared: the adapter reads it, replaceItems mutates it in
 * place, and onSaveInstanceState saves it with selectedPosition. OK either submits the checked
 * record directly when it has an office name, or opens AddressNameDlgFragment to ask for one. The
 * submitting flag blocks repeat submits until a task callback arrives.
 */
package com.drateno.chat.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.attendance.task.RegisterAttendanceTask;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.model.AttendanceRecord;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.ui.dialogs.AddressNameDlgFragment;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;

import java.util.ArrayList;
import java.util.List;

public class AttendanceAddressPickerFragment extends DialogFragment implements DialogInterface.OnKeyListener, RegisterAttendanceTask.RegisterAttendanceListener {

    @BindView(R.id.attendanceDialogTimeTV)
    FontTextView attendanceDialogTimeTV;

    @BindView(R.id.attendanceDialogRecyclerViewRV)
    RecyclerView attendanceDialogRecyclerViewRV;

    @BindView(R.id.attendanceDialogErrorMessageLL)
    LinearLayout attendanceDialogErrorMessageLL;

    @BindView(R.id.dialogCancelTV)
    FontTextView dialogCancelTV;

    @BindView(R.id.dialogOKTV)
    FontTextView dialogOKTV;

    @BindView(R.id.attendanceDialogLoadingErrorTV)
    FontTextView attendanceDialogLoadingErrorTV;

    @BindView(R.id.attendanceDialogLoadingProgressPB)
    ProgressBar attendanceDialogLoadingProgressPB;

    @BindView(R.id.dialogContentsLL)
    LinearLayout dialogContentsLL;

    @BindView(R.id.attendanceDialogAccuracyTV)
    FontTextView attendanceDialogAccuracyTV;

    /**
     * The adapter's constructor assigns this same field, and replaceItems clears and refills it,
     * so the adapter and the fragment always see one list object.
     */
    private ArrayList<AttendanceRecord> attendanceList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private AddressAdapter adapter;
    /**
     * Minus one means no row is checked; the OK handler refuses to proceed in that case.
     */
    private int selectedPosition = -1;
    private AddressNameDlgFragment nameDialog;
    /**
     * Static, so a value set through setHideAccuracy applies to every instance; it is read each
     * time showAttendanceList runs.
     */
    private static boolean hideAccuracy = true;
    /**
     * True from the start of a task until onRegistered or onRegisterError clears it.
     */
    private boolean submitting;

    /**
     * Hides the list panel and shows the message panel; a null message keeps whatever text was set
     * before.
     */
    private void showError(String errorMessage, boolean showProgress) {
        dialogContentsLL.setVisibility(View.GONE);
        attendanceDialogErrorMessageLL.setVisibility(View.VISIBLE);
        attendanceDialogLoadingErrorTV.setVisibility(View.VISIBLE);
        if (errorMessage != null) {
            attendanceDialogLoadingErrorTV.setText(errorMessage);
        }
        if (showProgress) {
            attendanceDialogLoadingProgressPB.setVisibility(View.VISIBLE);
        } else {
            attendanceDialogLoadingProgressPB.setVisibility(View.GONE);
        }
    }

    public static AttendanceAddressPickerFragment newInstance() {
        return new AttendanceAddressPickerFragment();
    }

    private void showContents() {
        attendanceDialogErrorMessageLL.setVisibility(View.GONE);
        dialogContentsLL.setVisibility(View.VISIBLE);
    }

    /**
     * setRetainInstance keeps this instance across configuration changes, so attendanceList may
     * already hold items; that is why restoring from the bundle is skipped unless the list is
     * empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_dialog, container, false);
        setRetainInstance(true);
        // A window feature has to be requested before the dialog's content is set, so this runs
        // during view creation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ButterKnife.bind(this, view);
        adapter = new AddressAdapter(attendanceList);
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        attendanceDialogRecyclerViewRV.setLayoutManager(layoutManager);
        attendanceDialogRecyclerViewRV.setItemAnimator(new DefaultItemAnimator());
        attendanceDialogRecyclerViewRV.setAdapter(adapter);
        // Restores only when the list is still empty and state exists. The keys are removed after
        // reading. An empty saved list takes the same dismiss() call as the cancel button.
        if ((attendanceList == null || attendanceList.isEmpty()) && savedInstanceState != null) {
            ArrayList<AttendanceRecord> list = savedInstanceState.getParcelableArrayList("KEY_ATTENDANCE_LIST");
            // Bundle.getInt returns 0 when the key is absent, so a bundle without this key
            // restores the first row as checked.
            selectedPosition = savedInstanceState.getInt("KEY_ATTENDANCE_POSITION");
            if (list != null && !list.isEmpty()) {
                attendanceDialogTimeTV.setText(formatTime(list.get(0).getLocation().getCreatedTime()));
            }
            savedInstanceState.remove("KEY_ATTENDANCE_LIST");
            savedInstanceState.remove("KEY_ATTENDANCE_POSITION");
            if (list == null || list.isEmpty()) {
                dismiss();
            } else {
                adapter.replaceItems(list);
            }
        }
        getDialog().setOnKeyListener(this);
        // Only a fresh creation starts in the loading state, with a progress bar shown.
        if (savedInstanceState == null) {
            showError(MessageHelper.getStringById(R.string.loading), true);
        }

        return view;
    }

    /**
     * Builds "Time: " followed by the date as dd MMM yyyy, the weekday in parentheses, a dash and
     * the time as hh:mm a. Any exception from AppUtils.formatDate is logged and null is returned,
     * which a TextView shows as empty text.
     */
    private static String formatTime(String date) {
        String time = null;
        try {
            time = AppUtils.formatDate(date, "hh:mm a");
            time = "Time: " + AppUtils.formatDate(date, "dd MMM yyyy") + " (" + AppUtils.formatDate(date, "E") + ") - " + time;
        } catch (Exception e) {
            Logger.logDebug("AttendanceAddressPickerFragment", "ERROR: unable to convert into date" + e.getMessage());
            time = null;
        }

        return time;
    }

    private void submitAttendance(AttendanceRecord attendanceLocation) {
        // Nothing happens when getActivity() is null or finishing. Offline, a toast shows and the dialog
        // takes the cancel path.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (WACApplication.getInstance().isNetworkAvailable()) {
                new RegisterAttendanceTask(this).execute(attendanceLocation);
                // The flag is raised right after the task starts, and the OK handler then ignores
                // clicks.
                submitting = true;
            } else {
                Toast.makeText(WACApplication.getInstance(), R.string.error_internet, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
    }

    @Override
    public void onRegistered(AttendanceRecord attendance) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            submitting = false;
            Logger.logDebug("AttendanceAddressPickerFragment", "onRegisterAttendanceTaskSuccess");
            Toast.makeText(WACApplication.getInstance(), R.string.attendance_marked_success, Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    @Override
    public void onRegisterError(ErrorResponse error) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            submitting = false;
            Logger.logDebug("AttendanceAddressPickerFragment", "onRegisterAttendanceTaskFailure");
            Toast toast;
            if (error != null) {
                // The toast text is the resource id that MessageHelper returns for the
                // "attendance" group and the error's code.
                int errorId = MessageHelper.getStringResourceId("attendance", error.getErrorCode());
                toast = Toast.makeText(WACApplication.getInstance(), errorId, Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(WACApplication.getInstance(), R.string.error_message, Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }

    /**
     * Display list of address.
     *
     * @param attendanceList addresses to show
     */
    public void showAttendanceList(List<AttendanceRecord> attendanceList) {
        showContents();
        if (attendanceList != null) {
            if (!attendanceList.isEmpty() && !AppUtils.isNullOrEmpty(attendanceList.get(0).getLocation().getCreatedTime())) {
                attendanceDialogTimeTV.setVisibility(View.VISIBLE);
                attendanceDialogTimeTV.setText(formatTime(attendanceList.get(0).getLocation().getCreatedTime()));
            }

            if (!hideAccuracy) {
                attendanceDialogAccuracyTV.setVisibility(View.VISIBLE);
            } else {
                attendanceDialogAccuracyTV.setVisibility(View.GONE);
            }
            adapter.replaceItems(attendanceList);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("KEY_ATTENDANCE_LIST", attendanceList);
        outState.putInt("KEY_ATTENDANCE_POSITION", selectedPosition);
    }

    /**
     * Uses one row layout for every item and ignores viewType.
     */
    public class AddressAdapter extends RecyclerView.Adapter {

        /**
         * Assigns the argument to the fragment's field, not to a field of the adapter.
         */
        public AddressAdapter(ArrayList<AttendanceRecord> contacts) {
            attendanceList = contacts;
        }

        @Override
        public int getItemCount() {
            return attendanceList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AddressViewHolder) holder, position);
        }

        /**
         * Empty address or office text is hidden with GONE so the row collapses. The check icon
         * uses INVISIBLE, so it keeps its space and the row does not shift.
         */
        public void bindItem(AddressViewHolder holder, final int position) {
            AttendanceRecord record = attendanceList.get(position);
            if (!AppUtils.isNullOrEmpty(record.getLocation().getFormattedAddress())) {
                holder.addressText.setVisibility(View.VISIBLE);
                holder.addressText.setText(record.getLocation().getFormattedAddress());
            } else {
                holder.addressText.setVisibility(View.GONE);
            }
            if (!AppUtils.isNullOrEmpty(record.getOfficeName())) {
                holder.officeText.setVisibility(View.VISIBLE);
                holder.officeText.setText(record.getOfficeName());
            } else {
                holder.officeText.setVisibility(View.GONE);
            }
            if (selectedPosition == position) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }
            // Rebinds the old and the new row so that only one check shows. Example: with row 2
            // checked, tapping row 4 rebinds row 2 with its icon hidden and row 4 with it shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                }
            });
        }

        /**
         * selectedPosition is left as it is, so it keeps its index into the new contents.
         */
        public void replaceItems(List<AttendanceRecord> addressList) {
            attendanceList.clear();
            attendanceList.addAll(addressList);
            notifyDataSetChanged();
        }

        public AddressViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendance_address, parent, false);
            return new AddressViewHolder(view);
        }

        public class AddressViewHolder extends RecyclerView.ViewHolder {

            private TextView addressText, officeText;
            private ImageView checkIcon;

            public AddressViewHolder(View view) {
                super(view);
                addressText = (TextView) view.findViewById(R.id.addressTV);
                checkIcon = (ImageView) view.findViewById(R.id.checkIV);
                officeText = (TextView) view.findViewById(R.id.officeTV);
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent keyEvent) {
        // Consumes the back key and takes the same dismiss() call as cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    @OnClick(R.id.dialogCancelTV)
    public void onNegativeButtonClick() {
        dismiss();
    }

    @OnClick(R.id.dialogOKTV)
    public void onPositiveButtonClick() {
        if (!submitting) {
            if (getTargetFragment() != null && getTargetFragment().isResumed()) {
                if (selectedPosition == -1) {
                    Toast.makeText(WACApplication.getInstance(), R.string.msg_select_address, Toast.LENGTH_SHORT).show();
                } else {
                    // A record with an office name is submitted directly. Otherwise a
                    // non-cancelable name dialog gets the record and this fragment as its target,
                    // so it can call back into onAddressNameDialogShown.
                    if (!AppUtils.isNullOrEmpty(attendanceList.get(selectedPosition).getOfficeName())) {
                        submitAttendance(attendanceList.get(selectedPosition));
                    } else {
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        nameDialog = AddressNameDlgFragment.newInstance();
                        nameDialog.setCancelable(false);
                        nameDialog.setTitleResId(R.string.heading_add_location_name);
                        nameDialog.setPositiveButtonResId(R.string.mark);
                        nameDialog.setNegativeButtonResId(R.string.btn_cancel);
                        nameDialog.setAttendanceLocation(attendanceList.get(selectedPosition));
                        nameDialog.setHintResId(R.string.hint_location_name);
                        nameDialog.setTargetFragment(this, 0);
                        nameDialog.show(ft, "DialogInput");
                    }
                }
            }
        }
    }

    /**
     * Called by the name dialog once it shows; the dialog takes over the submit, so the picker closes.
     */
    public void onAddressNameDialogShown() {
        dismiss();
    }

    /**
     * Affects later showAttendanceList calls in every instance, including ones already open.
     */
    public static void setHideAccuracy(boolean hideAccuracy) {
        AttendanceAddressPickerFragment.hideAccuracy = hideAccuracy;
    }
}
