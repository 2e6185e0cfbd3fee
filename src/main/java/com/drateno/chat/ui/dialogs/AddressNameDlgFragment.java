/*
 * Shows a dialog that lets the user name an attendance location, then submits the record through
 * RegisterAttendanceTask and closes when the task reports back. A caller creates it with
 * newInstance(), passes the record and optional title, hint and button string ids through the
 * setters, and shows it. onCreateView binds the dialog_input views, restores state from the Bundle
 * written by onSaveInstanceState, and fills the views from the fields. Tapping OK copies the
 * trimmed text into the record and starts the task, and the submitting flag blocks a second start
 * until onRegistered or onRegisterError clears it. Each of those callbacks shows a toast and
 * dismisses, while Cancel and Back dismiss without submitting.
 */
package com.drateno.chat.ui.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.attendance.task.RegisterAttendanceTask;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.model.AttendanceRecord;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.ui.fragments.AttendanceAddressPickerFragment;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;

/**
 * Acts as its own key listener for the dialog window and as the listener that
 * RegisterAttendanceTask reports its result to.
 */
public class AddressNameDlgFragment extends DialogFragment
        implements DialogInterface.OnKeyListener, RegisterAttendanceTask.RegisterAttendanceListener {

    @BindView(R.id.inputDialogHeaderTV)
    FontTextView inputDialogHeaderTV;
    @BindView(R.id.dialogMsgTV)
    FontTextView dialogMsgTV;
    @BindView(R.id.dialogTextET)
    FontEditText dialogTextET;
    @BindView(R.id.dialogCancelTV)
    FontTextView dialogCancelTV;
    @BindView(R.id.dialogOKTV)
    FontTextView dialogOKTV;
    /**
     * Formatted address of attendanceLocation, recomputed in onCreateView and used only as the
     * message text, never as the submitted name.
     */
    private String locationName;
    /**
     * Record that is named and submitted; set before showing and restored from the Bundle after
     * recreation.
     */
    private AttendanceRecord attendanceLocation;
    /**
     * True from task start until a result callback runs; onPositiveButtonClick ignores taps while
     * it is set, so one record is not sent twice.
     */
    private boolean submitting;
    /**
     * These string and color ids use 0 for unset, and onCreateView applies a value only when it is
     * greater than 0, otherwise keeping the layout default.
     */
    private int titleResId;
    private int positiveButtonResId;
    private int negativeButtonResId;
    private int messageColorResId;
    private int hintResId;

    public AddressNameDlgFragment() {
    }

    /**
     * Takes no arguments; all configuration goes through the setters, which must run before the
     * view is created to have an effect.
     */
    public static AddressNameDlgFragment newInstance() {
        return new AddressNameDlgFragment();
    }

    /**
     * Returns the location's formatted address, shown as the dialog message, or null when the
     * record, its location or the address is null or empty.
     */
    private String getLocationName(AttendanceRecord attendanceRecord) {
        if (attendanceRecord != null && attendanceRecord.getLocation() != null && !AppUtils
                .isNullOrEmpty(attendanceRecord.getLocation().getFormattedAddress())) {
            return attendanceRecord.getLocation().getFormattedAddress();
        }
        return null;
    }

    /**
     * Does nothing when getActivity() is null or finishing. With no network it shows a toast and calls dismiss()
     * instead of starting the task, so no result callback follows in that case.
     */
    private void submitAttendance(AttendanceRecord attendanceLocation) {
        // Keeps the task and the toast from starting for a detached or closing host.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (WACApplication.getInstance().isNetworkAvailable()) {
            new RegisterAttendanceTask(this).execute(attendanceLocation);
            // Set after execute so the OK guard blocks repeat taps while the task runs; on the
            // no-network path the flag stays false because the dialog closes.
            submitting = true;
        } else {
            Toast.makeText(WACApplication.getInstance(), R.string.error_internet,
                    Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_input, container, false);
        // Keeps this instance and its fields across configuration changes, so setter values
        // survive even where the Bundle does not carry them.
        setRetainInstance(true);
        ButterKnife.bind(this, v);
        // Must be requested before the dialog window gets its content, which DialogFragment sets
        // only after onCreateView returns.
        getDialog().getWindow().requestFeature(
                Window.FEATURE_NO_TITLE);
        // getTargetFragment() is cast to AttendanceAddressPickerFragment, so any other non-null type here throws
        // ClassCastException.
        if (getTargetFragment() != null) {
            ((AttendanceAddressPickerFragment) getTargetFragment()).onAddressNameDialogShown();
            // Clearing the target right after the notice means a later onCreateView on this
            // retained instance does not notify it again.
            setTargetFragment((Fragment) null,
                    0);
        }
        // Routes the window's key events to onKey, which is how Back gets handled.
        getDialog().setOnKeyListener(this);
        dialogMsgTV.setVisibility(View.VISIBLE);

        // Reads back what onSaveInstanceState(Bundle) saved under the same keys. A key renamed in one place must
        // also be renamed in the other.
        if (null != savedInstanceState) {
            attendanceLocation = (AttendanceRecord) savedInstanceState.getParcelable("KEY_ATTENDANCE_LOCATION");
            // Local variable: the saved text goes into the EditText, while the field with the same
            // name is recomputed from the record further down.
            String locationName = savedInstanceState.getString("KEY_LOCATION_NAME");
            titleResId = savedInstanceState.getInt("KEY_ADDRESS_DIALOG_TITLE");
            hintResId = savedInstanceState.getInt("KEY_ADDRESS_DIALOG_HINT");
            positiveButtonResId = savedInstanceState.getInt("KEY_ADDRESS_DIALOG_POSITIVE_BUTTON_TITLE");
            negativeButtonResId = savedInstanceState.getInt("KEY_ADDRESS_DIALOG_NAGETIVE_BUTTON_TITLE");

            // Cleared only after every value has been read; moving this earlier would lose them.
            savedInstanceState.clear();

            dialogTextET.setText(locationName);
        }

        // The message shows the record's formatted address, not the edited name, which lives only
        // in the EditText.
        locationName = getLocationName(attendanceLocation);

        // Example: titleResId 0 hides the header entirely, while a real string id shows it with
        // that text.
        if (titleResId > 0) {
            inputDialogHeaderTV.setVisibility(View.VISIBLE);
            inputDialogHeaderTV.setText(titleResId);
        } else {
            inputDialogHeaderTV.setVisibility(View.GONE);
        }

        if (messageColorResId > 0) {
            dialogMsgTV.setTextColor(UiUtils.getColor(messageColorResId));
        }
        if (positiveButtonResId > 0) {
            dialogOKTV.setText(positiveButtonResId);
        }
        if (negativeButtonResId > 0) {
            dialogCancelTV.setText(negativeButtonResId);
        }

        // With no address the message view is still visible from the setVisibility call above and
        // keeps the layout's own text.
        if (!AppUtils.isNullOrEmpty(locationName)) {
            dialogMsgTV.setText(locationName);
        }

        if (hintResId > 0) {
            dialogTextET.setHint(hintResId);
        }

        return v;
    }

    /**
     * This method will be used as call back hadler if attendance success
     */
    @Override
    public void onRegistered(AttendanceRecord attendanceRecord) {
        Logger.logDebug("AddressNameDlgFragment", "onRegisterAttendanceTaskSuccess");
        // Cleared before the host check so the flag resets even when no UI follows.
        submitting = false;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Uses the application instance as context, so the toast does not depend on this
        // fragment's activity.
        Toast.makeText(WACApplication.getInstance(), R.string.attendance_marked_success,
                Toast.LENGTH_SHORT).show();

        dismiss();
    }

    /**
     * This method will be used as call back hadler if some error occured in
     * attendance.
     */
    @Override
    public void onRegisterError(ErrorResponse errorResponse) {
        Logger.logDebug("AddressNameDlgFragment", "onRegisterAttendanceTaskFailure");
        submitting = false;

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Toast toast;
        if (errorResponse != null) {
            // MessageHelper maps the response's error code to a string id in the "attendance"
            // group; a null response falls back to the generic error message.
            int resId = MessageHelper.getStringResourceId("attendance",
                    errorResponse.getErrorCode());
            toast = Toast.makeText(WACApplication.getInstance(), resId, Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(WACApplication.getInstance(), R.string.error_message,
                    Toast.LENGTH_SHORT);
        }
        toast.show();

        // The dialog closes on failure too, so a retry means showing it again.
        dismiss();
    }

    public void setAttendanceLocation(AttendanceRecord attendanceLocation) {
        this.attendanceLocation = attendanceLocation;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public void setPositiveButtonResId(int positiveButtonResId) {
        this.positiveButtonResId = positiveButtonResId;
    }

    /**
     * Saves the state that onCreateView(...) reads back. The name saved is the current EditText text, so
     * edits not yet submitted survive recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("KEY_ATTENDANCE_LOCATION",
                attendanceLocation);
        outState.putString("KEY_LOCATION_NAME",
                dialogTextET.getText().toString());
        outState.putInt("KEY_ADDRESS_DIALOG_TITLE", titleResId);
        outState.putInt("KEY_ADDRESS_DIALOG_HINT", hintResId);
        outState.putInt("KEY_ADDRESS_DIALOG_POSITIVE_BUTTON_TITLE", positiveButtonResId);
        outState.putInt("KEY_ADDRESS_DIALOG_NAGETIVE_BUTTON_TITLE", negativeButtonResId);
    }

    public void setNegativeButtonResId(int negativeButtonResId) {
        this.negativeButtonResId = negativeButtonResId;
    }

    public void setHintResId(int hintResId) {
        this.hintResId = hintResId;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed after dismissing, so the dialog's own back handling does not run; every
        // other key passes through.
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
        // Ignores taps while a submission is in flight.
        if (submitting) {
            return;
        }
        // Example: "  Main gate " is stored as "Main gate"; blank or whitespace-only text leaves
        // the record's existing location name unchanged.
        if (!AppUtils.isNullOrEmpty(dialogTextET.getText().toString().trim())) {
            // attendanceLocation must be set before OK is tapped with text entered, since it is
            // dereferenced here.
            attendanceLocation.setLocationName(dialogTextET.getText().toString()
                    .trim());
        }
        submitAttendance(attendanceLocation);
    }
}
