/*
 * Drives the settings screen for the signed-in user: a profile summary, a location tracker switch,
 * journey map (trip) start, stop and sharing, and attendance sharing and marking. On view creation
 * it shows a loading panel, starts a background fetch of the user's details and binds the cached
 * current user; the fetch callback then reveals the content and binds again. Each sharing or
 * tracking switch follows one pattern: set an in-flight flag, flip the switch ahead of the server,
 * run an async task, then let its done or failed callback clear the flag and set the switch to the
 * confirmed state. Trip and tracker state live in Preferences keys that together decide the data
 * type passed to the location service. The admin location setting decides whether the controls are
 * enabled or locked in an off state.
 */
package com.drateno.chat.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.account.GetUserDetailsTask;
import com.drateno.chat.account.UpdateShareAttendanceTask;
import com.drateno.chat.account.UpdateShareJourneyMapTask;
import com.drateno.chat.account.UpdateTrackLocationTask;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.custom.RoundedImageView;
import com.drateno.chat.custom.SemiBoldTextView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.AttendanceRecord;
import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.User;
import com.drateno.chat.model.UserProfile;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.image.ImageLoadCallback;
import com.drateno.chat.image.ImageLoader;
import com.drateno.chat.service.AttendenceLocationService;
import com.drateno.chat.ui.activity.AttendanceRegisterActivity;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.ui.activity.JourneyMapActivity;
import com.drateno.chat.ui.activity.ViewUserProfileActivity;
import com.drateno.chat.ui.dialogs.ConfirmationDlg;
import com.drateno.chat.ui.dialogs.InputDlg;
import com.drateno.chat.ui.dialogs.MessageDlg;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;

import java.util.List;

/**
 * Acts as the listener for four async tasks: one fetch of user details and three update tasks, for
 * attendance sharing, journey map sharing and location tracking. Each task reports back through
 * the matching done or failed method below.
 */
public class SettingsFragment extends Fragment implements GetUserDetailsTask.GetUserDetailsListener,
        UpdateShareAttendanceTask.UpdateShareAttendanceListener,
        UpdateShareJourneyMapTask.UpdateShareJourneyMapListener,
        UpdateTrackLocationTask.UpdateTrackLocationListener {
    /**
     * Injected in onCreate through the application component, so it is usable from onCreateView
     * onward.
     */
    @Inject
    Preferences prefs;
    @Inject
    NotificationHelper notificationHelper;
    /**
     * The fields from here to shareAttendanceSC are bound by ButterKnife in onCreateView and are
     * null before that, which is why several methods null-check a view before touching it.
     */
    @BindView(R.id.settingAttendanceRegisterHelpIV)
    ImageView settingAttendanceRegisterHelpIV;
    @BindView(R.id.settingAttendanceRegisterIV)
    FontTextView settingAttendanceRegisterIV;
    @BindView(R.id.settingAttendanceRegisterMarkTV)
    FontTextView settingAttendanceRegisterMarkTV;
    @BindView(R.id.settingOffFTV)
    FontTextView settingOffFTV;
    @BindView(R.id.settingUserDesignationTV)
    FontTextView settingUserDesignationTV;
    @BindView(R.id.settingUserInitialTV)
    FontTextView settingUserInitialTV;
    @BindView(R.id.settingDistanceTravelledFTV)
    FontTextView settingDistanceTravelledFTV;
    @BindView(R.id.settingErrorMessageTV)
    FontTextView settingErrorMessageTV;
    @BindView(R.id.settingJourneyMapIV)
    FontTextView settingJourneyMapIV;
    @BindView(R.id.settingLocationTrackerFTV)
    FontTextView settingLocationTrackerFTV;
    @BindView(R.id.settingLocationTrackerHelpIV)
    ImageView settingLocationTrackerHelpIV;
    @BindView(R.id.settingLocationTrackerHeadingFTV)
    SemiBoldTextView settingLocationTrackerHeadingFTV;
    @BindView(R.id.settingTripManagerHelpIV)
    ImageView settingTripManagerHelpIV;
    @BindView(R.id.settingTripManagerShareLinkTV)
    FontTextView settingTripManagerShareLinkTV;
    @BindView(R.id.settingTripManagerStartTV)
    FontTextView settingTripManagerStartTV;
    @BindView(R.id.settingLoadingPB)
    ProgressBar settingLoadingPB;
    @BindView(R.id.settingUserNameTV)
    BoldTextView settingUserNameTV;
    @BindView(R.id.settingUserIV)
    RoundedImageView settingUserIV;
    @BindView(R.id.settingUserInitialRL)
    RelativeLayout settingUserInitialRL;
    @BindView(R.id.progressRL)
    RelativeLayout progressRL;
    @BindView(R.id.settingInfoRL)
    RelativeLayout settingInfoRL;
    @BindView(R.id.settingOffRL)
    RelativeLayout settingOffRL;
    @BindView(R.id.settingRL)
    RelativeLayout settingRL;
    @BindView(R.id.settingErrorLL)
    LinearLayout settingErrorLL;
    @BindView(R.id.settingLocationTrackerSC)
    SwitchCompat settingLocationTrackerSC;
    @BindView(R.id.settingSeperater2V)
    View settingSeperater2V;
    @BindView(R.id.settingSubdivisionRL)
    RelativeLayout settingSubdivisionRL;
    @BindView(R.id.settingTripManagerSC)
    SwitchCompat settingTripManagerSC;
    @BindView(R.id.shareAttendanceSC)
    SwitchCompat shareAttendanceSC;
    /**
     * Last journey map sharing state confirmed by the server or loaded from the profile; a toggle
     * requests its negation and only the callbacks change it.
     */
    private boolean tripShared;
    /**
     * Same role as tripShared, for attendance sharing.
     */
    private boolean attendanceShared;
    /**
     * Read once in onCreate from the application's current user; used for the details fetch and
     * the journey map share task.
     */
    private long userId;
    /**
     * Most recent User passed to loadUserData; the click handlers that open other screens read it,
     * so they expect a load to have happened first.
     */
    private User user;
    private WACApplication app;
    /**
     * True while a location tracking update task is running; toggleLocationTracker ignores taps
     * until a callback clears it.
     */
    private boolean locationUpdating;
    /**
     * True while a journey map share task is running; cleared in both journey map callbacks.
     */
    private boolean tripUpdating;
    /**
     * True while an attendance share task is running; cleared in both attendance callbacks.
     */
    private boolean attendanceUpdating;
    /**
     * Kept so startOrStopTrip can refuse to open a second trip name dialog while one is showing.
     */
    private InputDlg tripNameDialog;
    /**
     * Kept so showShareLinkDialog can refuse to open a duplicate.
     */
    private ConfirmationDlg shareLinkDialog;
    /**
     * Holds the ButterKnife binding created in onCreateView.
     */
    private Unbinder unbinder;
    /**
     * Last picker created by showAttendancePicker; the attendance result methods forward lists to
     * it or dismiss it.
     */
    private AttendanceAddressPickerFragment addressPicker;

    /**
     * Builds "area, location" from a stored location. Area "A" and location "L" gives "A, L"; only
     * area "A" gives "A"; only location "L" gives "L". A null location or one with neither part
     * falls back to the gps_location_message2 string.
     */
    private String formatAddress(final DeviceLocation location) {
        String locationAddress = "";
        if (null != location) {
            if (!AppUtils.isNullOrEmpty(location.getArea())) {
                locationAddress = location.getArea() + ", ";
            }
            if (!AppUtils.isNullOrEmpty(location.getLocation())) {
                locationAddress = locationAddress + location.getLocation();
            } else {
                // With an area but no location the text is "A, ", so the trailing comma is trimmed
                // off; without this the label would end in a dangling comma.
                if (locationAddress.trim().endsWith(",")) {
                    locationAddress = locationAddress.trim().substring(0, locationAddress.trim().length() - 1);
                }
            }
            // An empty result is not returned; control drops to the fallback message below.
            if (!AppUtils.isNullOrEmpty(locationAddress)) {
                return locationAddress;
            }
        }
        locationAddress = MessageHelper.getStringById(R.string.gps_location_message2);
        return locationAddress;
    }

    /**
     * Hides the main content and shows the error panel. A null message keeps whatever text the
     * error view already had; onCreateView calls this with null and true to show a bare loading
     * spinner.
     */
    private void showError(final String errorMsg, final boolean loading) {
        settingRL.setVisibility(View.GONE);
        settingErrorLL.setVisibility(View.VISIBLE);
        settingErrorMessageTV.setVisibility(View.VISIBLE);
        if (null != errorMsg) {
            settingErrorMessageTV.setText(errorMsg);
        }
        if (loading) {
            settingLoadingPB.setVisibility(View.VISIBLE);
        } else {
            settingLoadingPB.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the local trip and data type preferences, then tells the location service. Starting
     * stores the trip flag and sets the data type to 3 when the tracker preference is on, 2
     * otherwise. Stopping passes trip status 2 instead of 1, clears the trip flag and restores the
     * data type to 1 when the tracker is on, or removes it.
     */
    private void changeTripManagerStatus(final boolean status, final String tripName) {
        Logger.logDebug("SettingFragment", "changeTripManagerStatus enters : " + status);
        int tripStatus = 1;
        int dataType;
        if (status) {
            prefs.putBoolean("PREF_TRIP_MANAGER_STATUS", true);
            if (prefs.getBoolean("PREF_LOCATION_TRACKER_SETTING", false)) {
                prefs.putInt("PREF_LOCATION_DATA_TYPE", 3);
            } else {
                prefs.putInt("PREF_LOCATION_DATA_TYPE", 2);
            }
            // Reads back the value just written, so the service gets 3 or 2 to match the tracker
            // preference.
            dataType = prefs.getInt("PREF_LOCATION_DATA_TYPE", 0);
        } else {
            tripStatus = 2;
            prefs.remove("PREF_TRIP_MANAGER_STATUS");
            // Read before the reset below, so the stop call carries the data type that was in
            // effect during the trip (2 or 3), not the restored one.
            dataType = prefs.getInt("PREF_LOCATION_DATA_TYPE", 0);
            // set previous state.
            if (prefs.getBoolean("PREF_LOCATION_TRACKER_SETTING", false)) {
                prefs.putInt("PREF_LOCATION_DATA_TYPE", 1);
            } else {
                prefs.remove("PREF_LOCATION_DATA_TYPE");
            }
        }
        // A non-empty name goes straight to the service with it; the stop path passes null and so
        // goes through notifyTripState. An empty name typed in the dialog also takes that branch
        // with a null name.
        if (!AppUtils.isNullOrEmpty(tripName)) {
            AppUtils.startLocationService(tripStatus, dataType, tripName);
        } else {
            notifyTripState(tripStatus, dataType);
        }
    }

    /**
     * Inverse of showError: hides the spinner, message and error panel and reveals the settings
     * content.
     */
    private void showContent() {
        settingLoadingPB.setVisibility(View.GONE);
        settingErrorMessageTV.setVisibility(View.GONE);
        settingErrorLL.setVisibility(View.GONE);
        settingRL.setVisibility(View.VISIBLE);
    }

    /**
     * Used when the admin location setting is on: hides the off banner and its separator and
     * re-enables every view in the location section that showLocationOffState may have disabled.
     */
    private void showSubdivision() {
        settingOffRL.setVisibility(View.GONE);
        settingSeperater2V.setVisibility(View.GONE);
        enableViewTree(settingSubdivisionRL);
    }

    /**
     * Turning the tracker on first asks the host, which must be a HomeActivity, for location
     * permission with its own pair of request codes; only a true result lets the toggle go ahead,
     * and the label then shows the "getting location" text until a location or timeout replaces
     * it. Turning it off needs no permission. The switch is flipped ahead of the server;
     * onTrackLocationDone or onTrackLocationFailed sets its final state.
     */
    private void toggleLocationTracker() {
        if (!locationUpdating) {
            boolean locationState = prefs.getBoolean("PREF_LOCATION_TRACKER_SETTING", false);
            boolean hasPermission = locationState;
            if (!locationState) {
                if (((HomeActivity) getActivity()).requestLocationPermission(1011, 1012)) {
                    settingLocationTrackerFTV.setText(R.string.getting_location);
                    hasPermission = true;
                }
            }
            if (hasPermission) {
                locationState = !locationState;
                updateLocationTracking(locationState);
                settingLocationTrackerSC.setChecked(locationState);
            }
        }
    }

    /**
     * Flips the switch at once but leaves tripShared alone; the journey map callbacks set the
     * confirmed value and correct the switch.
     */
    private void toggleTripManager() {
        if (!tripUpdating) {
            settingTripManagerSC.setChecked(!tripShared);
            updateShareTrip(!tripShared);
        }
    }

    /**
     * Same pattern as toggleTripManager, for attendance sharing.
     */
    private void toggleShareAttendance() {
        if (!attendanceUpdating) {
            shareAttendanceSC.setChecked(!attendanceShared);
            updateShareAttendance(!attendanceShared);
        }
    }

    /**
     * The trip preference flag, not the button text, decides whether this starts or stops a trip.
     * Starting needs location permission and a trip name from a dialog; stopping happens at once.
     */
    private void startOrStopTrip() {
        if (!prefs.getBoolean("PREF_TRIP_MANAGER_STATUS", false)) {
            boolean ok = false;
            // Without an attached activity ok stays false, so the button is reset and nothing
            // starts.
            if (getActivity() != null) {
                ok = ((HomeActivity) getActivity()).requestLocationPermission(1009, 1010);
            }
            if (!ok) {
                // Permission not granted (or still pending): put the button back in its start look
                // and stop here.
                setStartButton(R.string.btn_start_journey_map, R.drawable.tap_selector_button_blue);
                return;
            }
            if (null != tripNameDialog && tripNameDialog.isShowing()) {
                // refuse to show more than one dialog
                return;
            }
            tripNameDialog = new InputDlg(getActivity());
            tripNameDialog.setTitle(R.string.enter_trip_name);
            // Only the positive button starts a trip: it records the start with the typed name,
            // switches the button to its orange stop look and resets the distance label to the
            // current trip text.
            tripNameDialog.setListener(new InputDlg.InputListener() {
                @Override
                public void onPositiveClick(final String text) {
                    changeTripManagerStatus(true, text);
                    setStartButton(R.string.btn_stop_journey_map, R.drawable.button_orange);
                    Toast.makeText(app, R.string.trip_manager_start, Toast.LENGTH_SHORT).show();
                    // The callback can arrive after the view is unbound, so the label is
                    // null-checked.
                    if (null != settingDistanceTravelledFTV) {
                        settingDistanceTravelledFTV.setText(R.string.current_last_trip);
                    }
                }

                @Override
                public void onNegativeClick() {
                    tripNameDialog.dismiss();
                }
            });
            // Not cancelable, so the dialog closes only through its buttons.
            tripNameDialog.setCancelable(false);
            tripNameDialog.setPositiveButtonResId(R.string.btn_start);
            tripNameDialog.setNegativeButtonResId(R.string.btn_cancel);
            tripNameDialog.setMessageGravity(Gravity.LEFT);
            tripNameDialog.show();
        } else {
            setStartButton(R.string.btn_start_journey_map, R.drawable.tap_selector_button_blue);
            Toast.makeText(app, R.string.trip_manager_stop, Toast.LENGTH_SHORT).show();
            changeTripManagerStatus(false, null);
        }
    }

    private void showShareLinkDialog() {
        // Boolean.TRUE is unboxed for this comparison, so the test is simply whether a share
        // dialog already exists and is showing.
        if (Boolean.TRUE == (null != shareLinkDialog && shareLinkDialog.isShowing())) {
            return;
        }
        shareLinkDialog = new ConfirmationDlg(getActivity());
        shareLinkDialog.setTitle(R.string.trip_manager_help_title);
        // Expects user to be loaded and to carry a trip URL; the click handler checks the URL
        // before calling this.
        shareLinkDialog.setMessageText(user.getTripUrl());
        shareLinkDialog.setListener(new ConfirmationDlg.ConfirmationListener() {
            @Override
            public void onPositiveClick() {
                // Copies the trip URL to the clipboard as plain text, confirms with a toast and
                // closes the dialog.
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("CopyText", user.getTripUrl());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(app, R.string.link_copied, Toast.LENGTH_SHORT).show();
                shareLinkDialog.cancel();
            }

            @Override
            public void onNegativeClick() {
                shareLinkDialog.cancel();
            }

            @Override
            public void onMessageClick() {
                AppUtils.openUrl(user.getTripUrl(), getActivity());
            }
        });
        shareLinkDialog.setCancelable(false);
        shareLinkDialog.setPositiveButtonResId(R.string.copy_link);
        shareLinkDialog.setNegativeButtonResId(R.string.btn_cancel);
        shareLinkDialog.setMessageColorResId(R.color.chat_blue_font);
        shareLinkDialog.setMessageGravity(Gravity.LEFT);
        shareLinkDialog.show();
    }


    /**
     * Builds a new picker on each call and stores it in addressPicker, so later attendance results
     * reach the newest one. The target fragment is this one with request code 1.
     */
    private void showAttendancePicker() {
        android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        addressPicker = AttendanceAddressPickerFragment.newInstance();
        addressPicker.setTargetFragment(this, 1);
        addressPicker.setHideAccuracy(false);
        addressPicker.show(ft, "Dialog");
    }

    /**
     * Null-checks the start button because the trip dialog callback and resetStartButton can run
     * when the view is not bound.
     */
    private void setStartButton(final int title, final int background) {
        if (null != settingTripManagerStartTV) {
            settingTripManagerStartTV.setText(title);
            settingTripManagerStartTV.setBackground(UiUtils.getColorDrawable(background));
        }
    }

    /**
     * Disables a view and all its descendants, depth first, except the three help icons, which
     * stay enabled so their help dialogs still open while the section is off.
     */
    private void disableViewTree(final View view) {
        if (null == view) {
            return;
        }
        if (view.getId() != R.id.settingLocationTrackerHelpIV && view.getId() != R.id.settingTripManagerHelpIV
                && view.getId() != R.id.settingAttendanceRegisterHelpIV) {
            view.setEnabled(false);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                disableViewTree(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Hides the photo until a bitmap arrives. Only a non-null bitmap hides the initials
     * placeholder and shows the photo, so a failed load leaves the initials visible; a null or
     * empty URL leaves the photo hidden.
     */
    private void loadUserImage(final String photoUrl) {
        settingUserIV.setVisibility(View.GONE);
        if (null != photoUrl && !photoUrl.isEmpty()) {
            ImageLoader.loadImage(settingUserIV, photoUrl, new ImageLoadCallback() {
                @Override
                public void onImageLoaded(final ImageView imageView, final Bitmap loadedBitmap, final String imageUrl, final boolean displayedFromCache) {
                    // Exceptions thrown while applying the bitmap are logged and swallowed so a
                    // late callback cannot crash the screen.
                    try {
                        if (null != loadedBitmap) {
                            if (null != settingUserInitialRL) {
                                settingUserInitialRL.setVisibility(View.GONE);
                            }
                            imageView.setImageBitmap(loadedBitmap);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    } catch (final Exception e) {
                        Logger.logError("SettingFragment", "Error : ", e);
                    }
                }
            });
        }
    }


    /**
     * Sends the trip status and data type to the location service with no trip name.
     */
    private void notifyTripState(final int status, final int locationType) {
        AppUtils.startLocationService(status, locationType, null);
    }

    /**
     * Counterpart of disableViewTree; enables every view in the tree, help icons included.
     */
    private void enableViewTree(final View view) {
        if (null == view) {
            return;
        }
        view.setEnabled(true);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                enableViewTree(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Fills the name, designation, initials and photo. A user of category 2 gets no designation
     * line; others get the profile designation when it is non-empty. Initials are shown first and
     * are hidden by loadUserImage only once a photo bitmap loads.
     */
    private void bindUserInfo(final User userData) {
        if (null != userData && null != userData.getName() && !userData.getName().isEmpty()) {
            if (null != settingUserNameTV) {
                settingUserNameTV.setText(userData.getName());
            }
        }
        if (2 == userData.getUserCategory()) {
            settingUserDesignationTV.setVisibility(View.GONE);
        } else {
            if (null != userData.getUserProfile().getDesignation() && !userData.getUserProfile().getDesignation().isEmpty()) {
                if (null != settingUserDesignationTV) {
                    settingUserDesignationTV.setText(userData.getUserProfile().getDesignation());
                }
            }
        }
        String userInitial = AppUtils.getInitials(userData.getName());
        if (null != userInitial && !userInitial.isEmpty()) {
            if (null != settingUserInitialRL) {
                settingUserInitialRL.setVisibility(View.VISIBLE);
                settingUserInitialTV.setText(userInitial);
            }
        }
        if (null != userData.getUserProfile().getProfilePhoto() && !userData.getUserProfile()
                .getProfilePhoto().isEmpty()) {
            loadUserImage(userData.getUserProfile().getProfilePhoto());
        } else {
            if (null != settingUserIV) {
                settingUserIV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a non-cancelable message dialog whose text UiUtils builds from the given string array;
     * its only action closes it and taps on the message do nothing.
     */
    private void showHelpDialog(final int titleResId, final int textArrayResourceId) {
        final MessageDlg dialog = new MessageDlg(getActivity());
        dialog.setTitle(titleResId);
        dialog.setMessage(UiUtils.buildDetailsText(30, textArrayResourceId, 8, WACApplication.getInstance()));
        dialog.setListener(new MessageDlg.MessageListener() {
            @Override
            public void onPositive() {
                dialog.cancel();
            }

            @Override
            public void onMessage() {
            }
        }
        );
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sets the in-flight flag before starting the task so repeated taps are ignored until a
     * callback clears it. The id comes from the application's current user, not the userId field.
     */
    private void updateLocationTracking(final boolean status) {
        locationUpdating = true;
        new UpdateTrackLocationTask(this, status, WACApplication.getInstance().getCurrentUser().getUserId()).execute();
    }


    /**
     * Same pattern as updateLocationTracking, for attendance sharing.
     */
    private void updateShareAttendance(final boolean status) {
        attendanceUpdating = true;
        new UpdateShareAttendanceTask(this, status, WACApplication.getInstance().getCurrentUser().getUserId()).execute();
    }

    /**
     * Uses the userId field captured in onCreate.
     */
    private void updateShareTrip(final boolean status) {
        tripUpdating = true;
        new UpdateShareJourneyMapTask(this, status, userId).execute();
    }


    /**
     * Injection happens here so prefs is ready before onCreateView, whose loadUserData call reads
     * it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = WACApplication.getInstance();
        WACApplication.getInstance().getAppComponent().inject(this);
        userId = app.getCurrentUser().getUserId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The order below matters: bind views first, then show the loading panel, then start the
        // fetch, then bind the cached user into the still hidden content.
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        unbinder = ButterKnife.bind(this, v);
        showError(null, true);
        // The switches are made non-clickable so a direct tap cannot change them; their checked
        // state is set only by code.
        settingLocationTrackerSC.setClickable(false);
        settingTripManagerSC.setClickable(false);
        shareAttendanceSC.setClickable(false);
        fetchUserSettings();
        // The cached user fills the views right away, but they stay hidden behind the loading
        // panel until a fetch callback calls showContent.
        User userInfo = WACApplication.getInstance().getCurrentUser();
        if (null != userInfo && userInfo.getUserId() > 0) {
            loadUserData(userInfo);
        }
        return v;
    }

    @Override
    public void onActivityResult(final int arg0, final int arg1, final Intent arg2) {
        Logger.logInfo("SettingFragment", "onActivityResult enters : " + arg0 + ":" + arg1);
    }

    /**
     * Injects dependencies again after the permission result, besides the default handling.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Logger.logInfo("SettingFragment", "onRequestPermissionsResult enters : " + permissions + ":" + grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Reveals the content even when the returned user is null or has an id of 0 or less; only a
     * valid user is bound again.
     */
    @Override
    public void onUserLoaded(final User userDetails) {
        Logger.logInfo("SettingFragment", "onGetUserSuccess enters" + userDetails);
        if (null != getActivity()) {
            if (getActivity().isFinishing()) {
                return;
            }
            showContent();
            if (null != userDetails && userDetails.getUserId() > 0) {
                loadUserData(userDetails);
            }
        }
    }

    /**
     * Also reveals the content, so the spinner does not stay up after a failure. An error code of
     * 401 logs the user out.
     */
    @Override
    public void onError(final ErrorResponse errorResponse) {
        Logger.logInfo("SettingFragment", "onGetUserfailed enters : " + errorResponse);
        if (null != getActivity()) {
            if (getActivity().isFinishing()) {
                return;
            }
            showContent();
            if (null != errorResponse && 401 == errorResponse.getErrorCode()) {
                AppUtils.logout(getActivity());
            } else {
                if (null != errorResponse) {
                    MessageHelper.getStringResourceId("profile", errorResponse.getErrorCode());
                }
            }
        }
    }

    /**
     * Restores attendanceShared to its value before the request: a failed request for true leaves
     * it false. Error code 1158 returns before the toast and before the switch is reset; any other
     * error shows a message looked up under "location", and a null error shows the generic
     * message.
     */
    @Override
    public void onShareAttendanceFailed(final ErrorResponse errorResponse, final boolean status) {
        attendanceUpdating = false;
        attendanceShared = !status;
        Logger.logInfo("SettingFragment", "onUpdateShareAttendanceFailed enters : " + errorResponse);
        if (null != getActivity()) {
            if (getActivity().isFinishing()) {
                return;
            }
            String message = MessageHelper.getStringById(R.string.error_message);
            if (null != errorResponse) {
                if (1158 == errorResponse.getErrorCode()) {
                    return;
                }
                message = MessageHelper.getStringById(MessageHelper.getStringResourceId("location", errorResponse.getErrorCode()));
            }
            Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
            shareAttendanceSC.setChecked(!status);
        }

    }

    /**
     * A non-empty list goes to the open picker, and is dropped when none has been created. A null
     * or empty list dismisses the picker and shows a "not found" toast.
     */
    public void showAttendanceLocations(final List<AttendanceRecord> attendanceRecords) {
        Logger.logInfo("SettingFragment", "onRegisterAttendanceSuccess : " + attendanceRecords);
        if (null != getActivity()) {
            if (getActivity().isFinishing()) {
                return;
            }
            if (null != attendanceRecords && !attendanceRecords.isEmpty()) {
                if (null == addressPicker) {
                    return;
                }
                addressPicker.showAttendanceList(attendanceRecords);
            } else {
                if (null != addressPicker) {
                    addressPicker.dismiss();
                }
                Toast.makeText(WACApplication.getInstance(), R.string.attendance_location_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores the confirmed state, picks a toast for shared versus visible only to reporting
     * managers, and sets the switch to match.
     */
    @Override
    public void onShareAttendanceDone(final boolean status) {
        attendanceShared = status;
        attendanceUpdating = false;
        Logger.logInfo("SettingFragment", "onUpdateShareAttendanceSuccess enters : " + status);
        if (null != getActivity()) {
            if (getActivity().isFinishing()) {
                return;
            }
            if (status) {
                Toast.makeText(getContext(), R.string.attendance_register_share, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.attendance_regiser_only_reporting_manager, Toast.LENGTH_SHORT).show();
            }
            shareAttendanceSC.setChecked(status);
        }

    }

    /**
     * Puts the start button back in its blue start look when the view is bound.
     */
    public void resetStartButton() {
        if (null != settingTripManagerStartTV) {
            setStartButton(R.string.btn_start_journey_map, R.drawable.tap_selector_button_blue);
        }
    }

    /**
     * Works only when the tracker preference is on and the label is bound. The last location is
     * stored as JSON under PREF_GPS_LAST_LOCATION; malformed JSON is treated like no data, so
     * formatAddress shows its fallback message.
     */
    public void refreshLastLocation() {
        if (null != prefs && prefs.getBoolean("PREF_LOCATION_TRACKER_SETTING", false)) {
            if (null != settingLocationTrackerFTV) {
                final String locationData = prefs.getString("PREF_GPS_LAST_LOCATION", null);
                DeviceLocation location = null;
                if (null != locationData) {
                    final Gson gson = new Gson();
                    try {
                        location = gson.fromJson(locationData, DeviceLocation.class);
                    } catch (final JsonSyntaxException e) {
                        location = null;
                    }
                }
                final String locationAddress = formatAddress(location);
                settingLocationTrackerFTV.setText(locationAddress);
            }
        }
    }

    /**
     * Stores the user and binds every section from it and from the preferences. Returns early when
     * the activity is gone or finishing.
     */
    public void loadUserData(final User userInfo) {
        if (null != userInfo) {
            if (null == getActivity() || getActivity().isFinishing()) {
                return;
            }
            final UserProfile userProfile = userInfo.getUserProfile();
            user = userInfo;
            bindUserInfo(userInfo);
            // The sharing switches and their confirmed-state fields come from the profile; the
            // tracker switch comes from the local preference.
            tripShared = userProfile.isShareJourneymap();
            attendanceShared = userProfile.isShareAttendance();
            settingTripManagerSC.setChecked(tripShared);
            shareAttendanceSC.setChecked(attendanceShared);
            settingLocationTrackerSC.setChecked(prefs.getBoolean("PREF_LOCATION_TRACKER_SETTING", false));
            // A result of 1 or more is shown with msg_kilo_meters and this converted value;
            // anything below 1 is shown with msg_meters and the raw distance.
            float distanceInKM = AppUtils.millisToSeconds(userInfo.getDistanceTravelled());
            String formattedDistance;
            if (distanceInKM >= 1) {
                formattedDistance = MessageHelper.getFormattedString(R.string.msg_kilo_meters, distanceInKM);
            } else {
                formattedDistance = MessageHelper.getFormattedString(R.string.msg_meters, userInfo.getDistanceTravelled());
            }
            settingDistanceTravelledFTV.setText(MessageHelper.getStringById(R.string.current_last_trip_without_default) + " " + formattedDistance);
            if (prefs.getBoolean("PREF_LOCATION_TRACKER_SETTING", false)) {
                // If the label still shows the "getting location" text from toggleLocationTracker,
                // it is left alone so the pending state is not overwritten.
                final String lasLocation = settingLocationTrackerFTV.getText().toString().trim();
                if (!MessageHelper.getStringById(R.string.getting_location).equals(lasLocation)) {
                    refreshLastLocation();
                }
            } else {
                settingLocationTrackerFTV.setText(R.string.gps_location_message1);
            }
            int buttonTitle;
            int buttonBackground;
            // Button look follows the local trip flag: blue start when no trip is running, orange
            // stop when one is.
            if (!prefs.getBoolean("PREF_TRIP_MANAGER_STATUS", false)) {
                buttonTitle = R.string.btn_start_journey_map;
                buttonBackground = R.drawable.tap_selector_button_blue;
            } else {
                buttonTitle = R.string.btn_stop_journey_map;
                buttonBackground = R.drawable.button_orange;
            }
            setStartButton(buttonTitle, buttonBackground);
            // Runs last, so with the admin setting off showLocationOffState overrides the switch
            // states set above and stops the location service.
            if (prefs.getBoolean("PREF_LOCATION_SERVICES_ADMIN_SETTING", false)) {
                showSubdivision();
            } else {
                showLocationOffState();
            }
        }
    }

    /**
     * Dismisses the picker first, then reports. Error code 1158 returns silently; other codes map
     * to a "location" message and a null error shows location_unavailable.
     */
    public void showAttendanceRegisterError(final ErrorResponse errorResponse) {
        Logger.logInfo("SettingFragment", "onRegisterAttendanceFailed");
        if (null != getActivity()) {
            if (getActivity().isFinishing()) {
                return;
            }
            if (null != addressPicker) {
                addressPicker.dismiss();
            }
            Toast toast;
            if (null != errorResponse) {
                if (1158 == errorResponse.getErrorCode()) {
                    return;
                }
                int stringResourceId = MessageHelper.getStringResourceId("location", errorResponse.getErrorCode());
                toast = Toast.makeText(WACApplication.getInstance(), stringResourceId,
                        Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(WACApplication.getInstance(), R.string.location_unavailable,
                        Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }

    /**
     * Mirrors onShareAttendanceFailed for the journey map: reverts tripShared to the state before
     * the request and resets the switch unless the code is 1158.
     */
    @Override
    public void onShareJourneyMapFailed(final ErrorResponse errorResponse, final boolean status) {
        tripShared = !status;
        tripUpdating = false;
        Logger.logInfo("SettingFragment", "onUpdateShareTripFailed enters : " + errorResponse);
        if (null != getActivity()) {
            if (getActivity().isFinishing()) {
                return;
            }
            String message = MessageHelper.getStringById(R.string.error_message);
            if (null != errorResponse) {
                if (1158 == errorResponse.getErrorCode()) {
                    return;
                }
                message = MessageHelper.getStringById(MessageHelper.getStringResourceId("location", errorResponse.getErrorCode()));
            }
            Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
            settingTripManagerSC.setChecked(!status);
        }
    }

    /**
     * Stores the confirmed sharing state, shows the matching toast and sets the switch.
     */
    @Override
    public void onShareJourneyMapDone(final boolean status) {
        tripShared = status;
        tripUpdating = false;
        Logger.logInfo("SettingFragment", "onUpdateShareTripSuccess enters : " + status);
        if (null != getActivity()) {
            if (getActivity().isFinishing()) {
                return;
            }
            if (status) {
                Toast.makeText(getContext(), R.string.journey_map_shared, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.journey_map_only_reporting_managers, Toast.LENGTH_SHORT).show();
            }
            settingTripManagerSC.setChecked(status);
        }

    }

    /**
     * Uses the thread pool executor rather than AsyncTask's default serial one, so this fetch does
     * not wait behind other queued tasks.
     */
    public void fetchUserSettings() {
        new GetUserDetailsTask(this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId);
    }

    /**
     * Keeps no stored state for the tracker; it just unchecks or rechecks the switch to the
     * opposite of the request and puts the label back to its off message, except for code 1158,
     * which returns first.
     */
    @Override
    public void onTrackLocationFailed(final ErrorResponse errorResponse, final boolean status) {
        locationUpdating = false;
        Logger.logInfo("SettingFragment", "onUpdateTrackStatusSuccess" + errorResponse);
        if (null != getActivity()) {
            if (getActivity().isFinishing()) {
                return;
            }
            String message = MessageHelper.getStringById(R.string.error_message);
            if (null != errorResponse) {
                if (1158 == errorResponse.getErrorCode()) {
                    return;
                }
                message = MessageHelper.getStringById(MessageHelper.getStringResourceId("location", errorResponse.getErrorCode()));
            }
            Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
            settingLocationTrackerSC.setChecked(!status);
            settingLocationTrackerFTV.setText(R.string.gps_location_message1);
        }
    }

    @Override
    public void onTrackLocationDone(final boolean status) {
        locationUpdating = false;
        if (null != getActivity()) {
            if (getActivity().isFinishing()) {
                return;
            }
            Logger.logInfo("SettingFragment", "onUpdateTrackStatusSuccess" + status);
            // After turning on, the label waits 20000 ms (20 seconds); if it still shows the
            // "getting location" text then, it is replaced with the unavailable message.
            if (status) {
                MessageHelper.showToastFromResource(WACApplication.getInstance(), R.string.locator_turned_on);
                settingLocationTrackerFTV.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed task can run after the view is unbound, so the label is
                        // checked for null again.
                        if (null != settingLocationTrackerFTV) {
                            final String lasLocation = settingLocationTrackerFTV.getText().toString().trim();
                            if (MessageHelper.getStringById(R.string.getting_location).equals(lasLocation)) {
                                settingLocationTrackerFTV.setText(MessageHelper.getStringById(R.string.loc_unavaiable));
                            }
                        }
                    }
                }, 20000);
            } else {
                MessageHelper.showToastFromResource(WACApplication.getInstance(), R.string.locator_turned_off);
                settingLocationTrackerFTV.setText(R.string.gps_location_message1);
            }
            settingLocationTrackerSC.setChecked(status);
        }
    }

    /**
     * Toggles only with network available, since each toggle calls the server.
     */
    @OnClick
    public void changeLocationTrackerstatus() {
        if (app.isNetworkAvailable()) {
            toggleLocationTracker();
        } else {
            Toast.makeText(getActivity(), R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Locks the location section: disables its controls except the help icons, shows the off
     * banner and resets the button, label, all three switches and the distance text to defaults.
     */
    public void showLocationOffState() {
        disableViewTree(settingSubdivisionRL);
        settingOffRL.setVisibility(View.VISIBLE);
        settingSeperater2V.setVisibility(View.VISIBLE);
        settingTripManagerStartTV.setText(R.string.btn_start_journey_map);
        settingLocationTrackerFTV.setText(R.string.gps_location_message1);
        settingTripManagerStartTV.setBackground(UiUtils.getColorDrawable(R.drawable.tap_selector_button_blue));
        settingLocationTrackerSC.setChecked(false);
        settingTripManagerSC.setChecked(false);
        shareAttendanceSC.setChecked(false);
        settingDistanceTravelledFTV.setText(R.string.current_last_trip);
        // Stops the location service on a separate thread rather than on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new AppUtils().stopLocationService();
            }
        }).start();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Same distance formatting as loadUserData, but read from the application's current user; the
     * label is null-checked because this can be called while no view is bound.
     */
    public void refreshDistance() {
        String formattedDistance;
        final User userInfo = WACApplication.getInstance().getCurrentUser();
        float distanceInKM = AppUtils.millisToSeconds(userInfo.getDistanceTravelled());
        if (distanceInKM >= 1) {
            formattedDistance = MessageHelper.getFormattedString(R.string.msg_kilo_meters, distanceInKM);
        } else {
            formattedDistance = MessageHelper.getFormattedString(R.string.msg_meters, userInfo.getDistanceTravelled());
        }
        if (null != settingDistanceTravelledFTV) {
            settingDistanceTravelledFTV.setText(MessageHelper.getStringById(R.string.current_last_trip_without_default) + " " + formattedDistance);
        }
    }

    @OnClick
    public void settingAttendanceRegisterHelpIV() {
        showHelpDialog(R.string.attendance_register_help_title, R.array.help_attendance_register_list);
    }

    /**
     * Opens the attendance register for the loaded user, so user must be set. The mobile extra
     * joins country code and number with no separator. SINGLE_TOP with CLEAR_TOP reuses an
     * existing instance at the top and clears activities above one lower in the stack.
     */
    @OnClick
    public void settingAttendanceRegisterIVHandler() {
        final Intent intent = new Intent(getActivity(), AttendanceRegisterActivity.class);
        intent.putExtra("KEY_USER_ID", user.getUserId());
        intent.putExtra("KEY_USER_NAME", user.getName());
        intent.putExtra("KEY_DESIGNATION", user.getUserProfile().getDesignation());
        intent.putExtra("KEY_STATUS", user.getCustomStatus());
        intent.putExtra("KEY_MPBILE_NO", user.getUserProfile().getMobileCountryCode() + user.getUserProfile().getMobileNumber());
        intent.putExtra("KEY_PROFILE_PHOTO", user.getUserProfile().getProfilePhoto());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Needs network; returns if the picker dialog is already showing. Once location permission is
     * granted it starts the attendance location service, then opens the picker that will receive
     * the results.
     */
    @OnClick
    public void settingAttendanceRegisterMark() {
        if (app.isNetworkAvailable()) {
            if (null != addressPicker && null != addressPicker.getDialog() && addressPicker.getDialog().isShowing()) {
                return;
            }
            System.gc();
            // check for permissions
            if (((HomeActivity) getActivity()).requestLocationPermission(1013, 1014)) {
                final Intent intent = new Intent(getActivity(), AttendenceLocationService.class);
                getActivity().startService(intent);
                showAttendancePicker();
            }
        } else {
            Toast.makeText(getActivity(), R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the full profile screen; it takes no extras.
     */
    @OnClick
    public void settingInfoRLClickHandler() {
        startActivity(new Intent(getActivity(), ViewUserProfileActivity.class));
    }

    /**
     * Same extras and flags as the attendance register handler, for the journey map screen.
     */
    @OnClick
    public void settingJourneyMapIV() {
        final Intent intent = new Intent(getActivity(), JourneyMapActivity.class);
        intent.putExtra("KEY_USER_ID", user.getUserId());
        intent.putExtra("KEY_USER_NAME", user.getName());
        intent.putExtra("KEY_DESIGNATION", user.getUserProfile().getDesignation());
        intent.putExtra("KEY_STATUS", user.getCustomStatus());
        intent.putExtra("KEY_MPBILE_NO", user.getUserProfile().getMobileCountryCode() + user.getUserProfile().getMobileNumber());
        intent.putExtra("KEY_PROFILE_PHOTO", user.getUserProfile().getProfilePhoto());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @OnClick
    public void settingLocationTrackerHelpIVHandler() {
        showHelpDialog(R.string.location_tracker_help_title, R.array.help_location_tracker_list);
    }

    @OnClick
    public void settingTripManagerHelpIV() {
        showHelpDialog(R.string.trip_manager_help_title, R.array.help_trip_manager_list);
    }

    /**
     * Shows the share dialog only with network and a non-empty trip URL on the loaded user.
     */
    @OnClick
    public void settingTripManagerShareLinkTVHandler() {
        if (app.isNetworkAvailable()) {
            if (!AppUtils.isNullOrEmpty(user.getTripUrl())) {
                showShareLinkDialog();
            } else {
                Toast.makeText(getActivity(), R.string.no_link_found, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Start or stop is decided inside startOrStopTrip from the trip preference flag.
     */
    @OnClick
    public void settingTripManagerStartTVHandler() {
        startOrStopTrip();
    }

    /**
     * Network is checked before toggling, since the toggle goes to the server.
     */
    @OnClick
    public void shareAttendanceRegister() {
        if (app.isNetworkAvailable()) {
            toggleShareAttendance();
        } else {
            Toast.makeText(getActivity(), R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same network check before toggling journey map sharing.
     */
    @OnClick
    public void shareTripManager() {
        if (app.isNetworkAvailable()) {
            toggleTripManager();
        } else {
            Toast.makeText(getActivity(), R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the application's current user again on each resume, so changes made while the screen
     * was away show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindUserInfo(WACApplication.getInstance().getCurrentUser());
    }

}
