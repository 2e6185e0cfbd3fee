/*
 * Displays one user's profile: it fetches the user for a contact id with GetUserDetailsTask, then
 * renders the answer into the personal-details layout by repeatedly filling, inflating and
 * clearing the shared detailRows list. The task reports back through onUserLoaded or onError,
 * which swap between the loading/error panel (showErrorState) and the details scroll view
 * (showProfileDetails). For a category 2 signed-in user the edit icon starts a photo flow instead
 * of the edit screen: storage permission checks, a camera or gallery chooser, a crop app, then
 * UploadPhotoTask. onActivityResult chains those steps through request codes 1, 3 and 2, and code
 * 8 handles the edit screen's result. A GroupEvent of type 6 about the signed-in user's own shown
 * profile re-renders it from UserRepository.
 */
package com.drateno.chat.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.account.GetUserDetailsTask;
import com.drateno.chat.account.UploadPhotoTask;
import com.drateno.chat.adapters.ChooserAdapter;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.custom.LightTextView;
import com.drateno.chat.custom.RoundedImageView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UserRepository;
import com.drateno.chat.event.GroupEvent;
import com.drateno.chat.image.ImageLoadCallback;
import com.drateno.chat.image.ImageLoader;
import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.EventMessage;
import com.drateno.chat.model.User;
import com.drateno.chat.model.UserProfile;
import com.drateno.chat.ui.dialogs.ChooserDialog;
import com.drateno.chat.ui.dialogs.ImageDialog;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements both task listener interfaces, so the tasks created with this activity report back
 * through onUserLoaded/onError and onPhotoUploaded/onUploadPhotoFailed.
 */
public class ViewUserProfileActivity extends CommonActivity implements UploadPhotoTask.UploadPhotoListener, GetUserDetailsTask.GetUserDetailsListener {

    /**
     * Heading of the GPS panel. onCreate sets its text and makes it visible.
     */
    @BindView(R.id.gpsLocatorHeading) FontTextView gpsLocatorHeading;
    /**
     * Holds either a tracking-off or no-location message, or the "city, device id" text built in
     * showUserProfile.
     */
    @BindView(R.id.gpslocation) FontTextView gpsLocation;

    @BindView(R.id.userProfileDetailsSV) ScrollView userProfileDetailsSV;
    @BindView(R.id.userProfileReloadIV) ImageView userProfileReloadIV;
    /**
     * Upload progress overlay. uploadPhoto shows it, and showUserProfile, onUploadPhotoFailed and
     * the photo load callback hide it.
     */
    @BindView(R.id.viewUserProfilePhotoUploadProgressLL) LinearLayout viewUserProfilePhotoUploadProgressLL;
    @BindView(R.id.userProfileErrorLL) LinearLayout userProfileErrorLL;
    @BindView(R.id.userProfileErrorMessageTV) TextView userProfileErrorMessageTV;
    @BindView(R.id.userProfileLoadingPB) ProgressBar userProfileLoadingPB;
    @BindView(R.id.userProfileUserIV) RoundedImageView userProfileUserIV;
    @BindView(R.id.userProfileUserInitialTV) FontTextView userProfileUserInitialTV;
    @BindView(R.id.userProfileUserNameTV) BoldTextView userProfileUserNameTV;
    @BindView(R.id.userProfileUserDesignationTV) FontTextView userProfileUserDesignationTV;
    @BindView(R.id.userProfileEditIV) ImageView userProfileEditIV;
    @BindView(R.id.userProfileChangePasswordIV) ImageView userProfileChangePasswordIV;
    /**
     * Call icon beside the user's own details. showUserProfile and populateBasicDetails decide
     * whether it is visible.
     */
    @BindView(R.id.callIV) ImageView userProfileDetailsCallIV;
    /**
     * Container that receives every inflated detail row and separator. The first non-empty block
     * of a render empties it.
     */
    @BindView(R.id.userProfileLL) LinearLayout userProfilePersonalLL;
    /**
     * Hidden in onCreate. showUserProfile shows it only when the admin location setting is on and
     * another user with a non-zero id is shown.
     */
    @BindView(R.id.gpsLocatorPanelRL) RelativeLayout gpsLocatorPanelRL;
    @BindView(R.id.attendanceRegisterIV) ImageView attendanceRegisterIV;
    @BindView(R.id.userProfileBackIV) ImageView userProfileBackIV;
    @BindView(R.id.userProfileTopBarRL) RelativeLayout userProfileTopBarRL;
    @BindView(R.id.journeyMap) ImageView journeyMap;

    /**
     * Set by showUserProfile and by the own-profile fallback in onError. It stays null
     * until one of those runs.
     */
    private User userProfile = null;
    /**
     * Id of the user whose profile is shown. It comes from the "contactid" intent extra and
     * defaults to the signed-in user's id, so an intent without the extra opens the user's own
     * profile.
     */
    private long contactId;
    /**
     * Read in showUserProfile for the PREF_LOCATION_SERVICES_ADMIN_SETTING flag, which gates the
     * GPS panel.
     */
    Preferences prefs;
    private WACApplication app;
    /**
     * True only when contactId is the signed-in user and that user's category is not 2. When true,
     * empty fields still get blank rows, loadProfilePhoto reads the application's current user,
     * and onError may fall back to that cached user.
     */
    private boolean isSelfProfile;
    /**
     * Last phone chooser dialog. showCallDialog keeps it so a second chooser is not opened while
     * this one is still showing.
     */
    private Dialog popupDialog;
    /**
     * Scratch list shared by every rendering section. Each section adds rows, inflates them and
     * clears the list, so rows left behind by one section would be drawn again by the next.
     */
    ArrayList<DetailRow> detailRows =new ArrayList<>();
    /**
     * Read by eventMessageReceived to get the refreshed user after a type 6 event.
     */
    UserRepository userRepository;
    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;

    @Override
    public void onUserLoaded(User userProfile) {
        Logger.logInfo("ViewUserProfileActivity", "onGetUserSuccess enters" +userProfile);
        // A finishing activity may already have lost its views, so nothing is updated once finish
        // has begun.
        if (isFinishing()) return;
        showProfileDetails();
        userProfileEditIV.setClickable(true);
        if (userProfile != null) {
            showUserProfile(userProfile);
        }
    }

    @Override
    public void onError(ErrorResponse errorResponse ) {
        Logger.logInfo("ViewUserProfileActivity", "onGetUserfailed enters : " + errorResponse);
        // HTTP_UNAUTHORIZED is 401. A null errorResponse skips this branch and ends in the generic
        // error message below.
        if (null != errorResponse && HttpURLConnection.HTTP_UNAUTHORIZED == errorResponse.getCode()) {
            AppUtils.logout(ViewUserProfileActivity.this);
        } else {
            if (isFinishing()) return;
            // Cached fallback: the application's current user is used when it exists with an id
            // above 0. For example, id 0 or a null user falls through to the error panel.
            if (isSelfProfile) {
                userProfile = WACApplication.getInstance().getCurrentUser();
                if (userProfile != null && userProfile.getUserId() > 0) {
                    showProfileDetails();
                    userProfileEditIV.setClickable(true);
                    showUserProfile(userProfile);
                    return;
                }
            }
            String  errMsg ;
            if (errorResponse != null) {
                // Maps the "profile" context and the response code to a string resource id, whose
                // text becomes the panel message.
                int id = MessageHelper.getStringResourceId("profile",errorResponse.getCode());
                errMsg = getResources().getString(id);
            } else {
                errMsg = getResources().getString(R.string.error_message);
            }
            // Arguments false, true: no spinner, but a reload icon.
            showErrorState(errMsg, false, true);
            // Editing stays disabled because no profile is available to pass to the edit screen.
            userProfileEditIV.setClickable(false);
        }
    }

    public void showCallDialog(String title, String status, String mobileNo, String landlineNo, long contactId) {
        // Returns early while an earlier chooser is still on screen, so repeated taps do not stack
        // dialogs.
        if (null != popupDialog && popupDialog.isShowing()) return;

        // UiUtils builds and shows the chooser from the mobile and landline numbers and the
        // contact id, and the returned dialog is kept for the guard above.
        popupDialog = UiUtils.showPhoneChooser(ViewUserProfileActivity.this, contactId, title, mobileNo, landlineNo);
    }

    public void showErrorState(String message, boolean isLoading, boolean isReload) {
        // Hides the details and shows the message panel. onCreate calls it with (loading text,
        // true, false) and onError with (error text, false, true).
        userProfileDetailsSV.setVisibility(View.GONE);
        userProfileErrorLL.setVisibility(View.VISIBLE);
        userProfileErrorMessageTV.setVisibility(View.VISIBLE);
        // A null message keeps whatever text the panel already shows.
        if (message != null) {
            userProfileErrorMessageTV.setText(message);
        }
        if (isLoading) {
            userProfileLoadingPB.setVisibility(View.VISIBLE);
        } else {
            userProfileLoadingPB.setVisibility(View.GONE);
        }
        if (isReload) {
            userProfileReloadIV.setVisibility(View.VISIBLE);
        } else {
            userProfileReloadIV.setVisibility(View.GONE);
        }
    }

    // Shows the reduced detail set (customer id and mobile number) used for role 2 users
    private void populateBasicDetails(User user, LayoutInflater inflater) {
        // The designation line is hidden for this reduced layout.
        userProfileUserDesignationTV.setVisibility(View.GONE);
        detailRows.clear();

        // The account's e-mail value is displayed under the customer-id label.
        String customerId = user.getEmail();
        if (customerId != null && !customerId.isEmpty()) {
            detailRows.add(new DetailRow(MessageHelper.getStringById(R.string.title_customer_id), customerId));
        }

        // Mobile example: country code "91" and number "9876543210" become "91-9876543210".
        // Without a code the bare number is shown.
        String mobileNo = user.getUserProfile().getMobileNumber();
        String title = MessageHelper.getStringById(R.string.title_mobile_no);
        if (mobileNo != null && !mobileNo.isEmpty()) {
            String mobileCountryCode = user.getUserProfile().getMobileCountryCode();
            if (mobileCountryCode != null && !mobileCountryCode.isEmpty()) {
                mobileNo = mobileCountryCode + "-" + mobileNo;
            }
            // Checks the signed-in user's category, not the shown user's, to decide whether the
            // call icon appears.
            if (2 != WACApplication.getInstance().getCurrentUser().getUserCategory()) {
                userProfileDetailsCallIV.setVisibility(View.VISIBLE);
            } else {
                userProfileDetailsCallIV.setVisibility(View.GONE);
            }
            detailRows.add(new DetailRow(title, mobileNo));
        }

        // The container is emptied only when there is something to show. With no rows the earlier
        // content and visibility stay as they were.
        if (detailRows.size() > 0) {
            userProfilePersonalLL.removeAllViews();

            for (int i = 0; i < detailRows.size(); i++) {
                // Inflated with a null parent and then added to the container, so each row is a
                // separate view.
                final View v = inflater.inflate(R.layout.row_user_details, null);
                LightTextView userDetailsField = (LightTextView) v.findViewById(R.id.userDetailsField);
                FontTextView userDetailsValue = (FontTextView) v.findViewById(R.id.userDetailsValue);

                final DetailRow detailRow = detailRows.get(i);

                userDetailsField.setText(detailRow.label);
                userDetailsValue.setText(detailRow.value);
                userProfilePersonalLL.addView(v);

                // The label text decides whether a row is clickable. Mobile and landline rows
                // become blue and dial on tap.
                if (detailRow.label.equalsIgnoreCase(MessageHelper.getStringById(R.string.title_mobile_no)) || detailRow.label.equalsIgnoreCase(MessageHelper.getStringById(R.string.title_landline_no))) {
                    userDetailsValue.setTextColor(UiUtils.getColor(R.color.chat_blue_font));
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (detailRow.value != null) {
                                // Hyphens are removed before dialing, so "91-9876543210" is
                                // dialled as "919876543210".
                                AppUtils.callPhone(ViewUserProfileActivity.this, -1, detailRow.value.replace("-", ""));
                            }
                        }
                    });
                }
            }
            // A separator view follows the block.
            final View v = inflater.inflate(R.layout.view_seperator, null);
            userProfilePersonalLL.addView(v);
            userProfilePersonalLL.setVisibility(View.VISIBLE);
        }
        // Emptied so the manager section starts from an empty list.
        detailRows.clear();
        populateManagerDetails(user, "", inflater);
    }

    // Adds the reporting / relationship manager row for enterprise users
    private void populateManagerDetails(User user, String defaultManagerName, LayoutInflater inflater) {
        if ("EntpReg".equals(user.getOrganization().getAccountType())) {
            final User manager = user.getUserProfile().getReportingManager();
            UserProfile managerProfile;
            String managerName;
            String managerEmail;
            String managerMobile;
            // With no manager, every derived value stays null, and only the self-profile fallback
            // row below can appear.
            if (manager != null) {
                managerProfile = manager.getUserProfile();
                managerName = manager.getName();
                managerEmail = manager.getEmail();
                managerMobile = managerProfile != null ? managerProfile.getMobileNumber() : null;
            } else {
                managerProfile = null;
                managerName = null;
                managerEmail = null;
                managerMobile = null;
            }

            String title;
            // Reads the userProfile field, not the parameter, so the field must be set before this
            // runs. showUserProfile assigns it first.
            if (2 == userProfile.getUserCategory()) {
                title = MessageHelper.getStringById(R.string.title_relationship_manager);
            } else {
                title = MessageHelper.getStringById(R.string.title_reporting_manager);
            }

            // One row when the manager has a name. When the manager is unnamed on the user's own
            // profile, a row carries defaultManagerName, which both callers pass as "". Otherwise
            // the block is empty.
            if (managerName != null && !managerName.isEmpty()) {
                detailRows.add(new DetailRow(title, managerName));
            } else if (isSelfProfile) {
                detailRows.add(new DetailRow(title, defaultManagerName));
            }

            String managerPhotoUrl;
            String managerDesignation;
            String managerDepartment;
            String managerSubDepartment;
            if (managerProfile != null) {
                managerPhotoUrl = managerProfile.getProfilePhoto();
                managerDesignation = managerProfile.getDesignation();
                managerDepartment = managerProfile.getDepartmentName();
                managerSubDepartment = managerProfile.getSubDepartmentName();
            } else {
                managerSubDepartment = null;
                managerPhotoUrl = null;
                managerDesignation = null;
                managerDepartment = null;
            }

            // The list holds at most one row here, so at most one advance row and one separator
            // are added.
            if (detailRows.size() > 0) {
                for (int i = 0; i < detailRows.size(); i++) {
                    final View v = inflater.inflate(R.layout.row_user_details_advance, null);

                    LightTextView userDetailsField = (LightTextView) v.findViewById(R.id.userDetailsField);
                    FontTextView userDetailsValue = (FontTextView) v.findViewById(R.id.userDetailsValue);
                    final FontTextView managerInitialTV = (FontTextView) v.findViewById(R.id.userProfileUserInitialTV);
                    final RoundedImageView managerPhotoIV = (RoundedImageView) v.findViewById(R.id.userProfileUserIV);

                    final DetailRow detailRow = detailRows.get(i);

                    userDetailsField.setText(detailRow.label);
                    userDetailsValue.setText(detailRow.value);

                    // A non-empty managerName implies manager is non-null, so manager.getUserId()
                    // cannot fail here. The id seeds the tint of the initials background.
                    if (managerName != null && !managerName.isEmpty()) {
                        managerInitialTV.setVisibility(View.VISIBLE);
                        managerPhotoIV.setVisibility(View.GONE);
                        managerInitialTV.setText(AppUtils.getInitials(managerName));
                        managerInitialTV.setBackground(UiUtils.getTintedDrawable(R.drawable.contact_initial_background_gray, manager.getUserId(), 0));
                    }

                    // The photo replaces the initials only when a bitmap arrives. A failed load
                    // leaves the initials in place.
                    if (managerPhotoUrl != null && !managerPhotoUrl.isEmpty()) {
                        ImageLoader.loadImage(managerPhotoIV, managerPhotoUrl, new ImageLoadCallback() {
                            @Override
                            public void onImageLoaded(ImageView view, Bitmap bitmap, String url, boolean loadedFromCache) {
                                if (bitmap != null) {
                                    try {
                                        view.setImageBitmap(bitmap);
                                        managerInitialTV.setVisibility(View.GONE);
                                        managerPhotoIV.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        Logger.logError("ViewUserProfileActivity", "Error : ",e);
                                    }
                                }
                            }
                        });
                    }

                    // The manager extras are attached only to rows labelled reporting or
                    // relationship manager, which is the only kind this method adds.
                    if (detailRow.label.equalsIgnoreCase(MessageHelper.getStringById(R.string.title_reporting_manager)) || detailRow.label.equalsIgnoreCase(MessageHelper.getStringById(R.string.title_relationship_manager))) {
                        if (managerDesignation != null && !managerDesignation.isEmpty()) {
                            FontTextView designationTV = (FontTextView) v.findViewById(R.id.designationTV);
                            designationTV.setVisibility(View.VISIBLE);
                            designationTV.setText(managerDesignation);
                        }
                        if (managerDepartment != null && !managerDepartment.isEmpty()) {
                            FontTextView departmentTV = (FontTextView) v.findViewById(R.id.departmentTV);
                            departmentTV.setVisibility(View.VISIBLE);
                            departmentTV.setText(managerDepartment);
                        }
                        if (managerSubDepartment != null && !managerSubDepartment.isEmpty()) {
                            FontTextView subDepartmentTV = (FontTextView) v.findViewById(R.id.subDepartmentTV);
                            subDepartmentTV.setVisibility(View.VISIBLE);
                            subDepartmentTV.setText(managerSubDepartment);
                        }
                        // A non-null managerMobile implies the manager's profile was non-null,
                        // which makes the getUserProfile() call below non-null. Country code "91"
                        // turns "9876543210" into "91-9876543210".
                        if (managerMobile != null && !managerMobile.isEmpty()) {
                            String mobileCountryCode = manager.getUserProfile().getMobileCountryCode();
                            if (mobileCountryCode != null && !mobileCountryCode.isEmpty()) {
                                managerMobile = mobileCountryCode + "-" + managerMobile;
                            }
                            FontTextView phoneTV = (FontTextView) v.findViewById(R.id.phoneTV);
                            phoneTV.setVisibility(View.VISIBLE);
                            phoneTV.setText(managerMobile);
                            ImageView callIV = (ImageView) v.findViewById(R.id.callIV);
                            callIV.setVisibility(View.VISIBLE);
                            // Final copies let the click listener capture the values. The tap
                            // opens the phone chooser with the manager's id.
                            final String phoneNo = managerMobile;
                            final String callName = managerName;
                            callIV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showCallDialog(callName, null, phoneNo, null, manager.getUserId());
                                }
                            });
                        }
                        if (managerEmail != null && !managerEmail.isEmpty()) {
                            FontTextView emailTV = (FontTextView) v.findViewById(R.id.emailTV);
                            emailTV.setVisibility(View.VISIBLE);
                            emailTV.setText(managerEmail);
                        }
                    }
                    userProfilePersonalLL.addView(v);
                }
                final View v = inflater.inflate(R.layout.view_seperator, null);
                userProfilePersonalLL.addView(v);
            }
            // Leaves detailRows empty for whatever the caller builds next.
            detailRows.clear();
        }
    }

    /**
     * Renders a whole profile. The user is stored in userProfile first, because
     * populateManagerDetails and the click handlers read that field. Category 2 users get
     * populateBasicDetails. Other users get the designation and blocks in this order: departments,
     * company and weekly off; country and contact details; role description; manager; personal
     * details; then location and access icons. Any exception is logged, which can leave a partly
     * built screen.
     */
    public void showUserProfile(User userApp) {
        // Clears any photo-upload overlay that is still showing when new profile data arrives.
        viewUserProfilePhotoUploadProgressLL.setVisibility(View.GONE);

        try {
            userProfile = userApp;
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            // The change-password icon stays only for "Email" users viewing their own profile.
            // Every other user type hides it.
            if ("Email".equals(userApp.getUserType())) {
                if (contactId == WACApplication.getInstance().getCurrentUser().getUserId()) {

                    // The switch value is the constant 5, so the default branch runs and the icon
                    // is made visible.
                    switch (5) {
                        case 2 :
                        case 3 :
                        case 4 :
                            userProfileChangePasswordIV.setVisibility(View.GONE);
                            break;
                        default :
                            userProfileChangePasswordIV.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            } else {
                userProfileChangePasswordIV.setVisibility(View.GONE);
            }

            String userName = userApp.getName();
            if (userName != null && !userName.isEmpty()) {
                userProfileUserNameTV.setText(userName);
            }
            // userProfile was just set to userApp, so this tests the shown user's category.
            if (2 == userProfile.getUserCategory()) {
                populateBasicDetails(userApp, inflater);
            } else {
                String userDesignation = userApp.getUserProfile().getDesignation();
                // An empty designation is hidden on another user's profile. On the user's own
                // profile the view keeps its visibility and its text is set to "".
                if (userDesignation != null && !userDesignation.isEmpty()) {
                    userProfileUserDesignationTV.setVisibility(View.VISIBLE);
                    userProfileUserDesignationTV.setText(userDesignation);
                } else if (!isSelfProfile) {
                    userProfileUserDesignationTV.setVisibility(View.GONE);
                } else {
                    userProfileUserDesignationTV.setText("");
                }

                // Starts the first block from an empty list.
                detailRows.clear();

                if ("EntpReg".equals(userApp.getOrganization().getAccountType())) {

                    String department = userApp.getUserProfile().getDepartmentName();
                    String title = MessageHelper.getStringById(R.string.title_department);

                    if (department != null && !department.isEmpty()) {
                        detailRows.add(new DetailRow(title, department));
                    } else if (isSelfProfile) {
                        // On the user's own profile an empty field still gets a row with a blank
                        // value, so every editable field is listed.
                        detailRows.add(new DetailRow(title, ""));
                    }

                    String subdepartment = userApp.getUserProfile().getSubDepartmentName();
                    title = MessageHelper.getStringById(R.string.title_sub_department);

                    if (subdepartment != null && !subdepartment.isEmpty()) {
                        detailRows.add(new DetailRow(title, subdepartment));
                    } else if (isSelfProfile) {
                        detailRows.add(new DetailRow(title, ""));
                    }
                }
                String companyName = userApp.getOrganization().getOrganizationName();
                String title = MessageHelper.getStringById(R.string.title_company_name);

                if (companyName != null && !companyName.isEmpty()) {
                    detailRows.add(new DetailRow(title, companyName));
                } else if (isSelfProfile) {
                    detailRows.add(new DetailRow(title, ""));
                }

                String weeklyOff = userApp.getWeeklyOff();
                title = MessageHelper.getStringById(R.string.title_weekly_off);

                if (weeklyOff != null && !weeklyOff.isEmpty()) {
                    detailRows.add(new DetailRow(title, weeklyOff));
                } else if (isSelfProfile) {
                    detailRows.add(new DetailRow(title, ""));
                }

                // The first block empties the container, which lets a re-render, for example after
                // a type 6 event, replace the old rows instead of adding to them.
                if (detailRows.size() > 0) {
                    userProfilePersonalLL.removeAllViews();

                    for (int i = 0; i < detailRows.size(); i++) {
                        final View v = inflater.inflate(R.layout.row_user_details, null);
                        LightTextView userDetailsField = (LightTextView) v.findViewById(R.id.userDetailsField);
                        FontTextView userDetailsValue = (FontTextView) v.findViewById(R.id.userDetailsValue);

                        final DetailRow detailRow = detailRows.get(i);

                        userDetailsField.setText(detailRow.label);
                        userDetailsValue.setText(detailRow.value);
                        // title was last assigned the weekly-off label, so only that row becomes a
                        // strip of day letters instead of plain text.
                        if (detailRow.label.equalsIgnoreCase(title)) {
                            userDetailsValue.setVisibility(View.GONE);
                            String[] array = new String[] { "M", "T", "W", "T", "F", "S", "S"};

                            LinearLayout weeklyOffLL = (LinearLayout) v.findViewById(R.id.weeklyOffLL);
                            weeklyOffLL.setVisibility(View.VISIBLE);
                            int textColor;

                            // Days are numbered from 1 (Monday) in the weekly-off value
                            for (int j = 1; j <= array.length; j++) {
                                // Days run from j = 1 to 7. A day is highlighted in orange with
                                // white text when weeklyOff contains its digit, so "6,7"
                                // highlights the two S letters and all others stay grey.
                                final View viewLayout = inflater.inflate(R.layout.weekly_off_day_layout, null);
                                FontTextView weekTV = (FontTextView) viewLayout.findViewById(R.id.weekdayTV);
                                // This is a substring test on single digits, so any separator or
                                // order in weeklyOff works. For example, "17" highlights Monday
                                // and Sunday.
                                if (null != weeklyOff && weeklyOff.contains(String.valueOf(j))) {
                                    weekTV.setBackground(UiUtils.getColorDrawable(R.drawable.weekly_off_background_orange));
                                    textColor = UiUtils.getColor(R.color.pure_white);
                                } else {
                                    textColor = UiUtils.getColor(R.color.grey_font_dark);
                                }
                                weekTV.setTextColor(textColor);
                                // array[j - 1] turns the 1-based day number into the array's
                                // 0-based index.
                                weekTV.setText(array[j -1]);
                                weeklyOffLL.addView(viewLayout);
                            }
                            userProfilePersonalLL.addView(v);
                        } else {
                            userProfilePersonalLL.addView(v);
                        }
                    }

                    final View v = inflater.inflate(R.layout.view_seperator, null);
                    userProfilePersonalLL.addView(v);
                }
                // Cleared before the contact block.
                detailRows.clear();

                String countryName = userApp.getCountryName();
                title = MessageHelper.getStringById(R.string.title_country_name);

                if (countryName != null && !countryName.isEmpty()) {
                    detailRows.add(new DetailRow(title, countryName));
                } else if (isSelfProfile) {
                    detailRows.add(new DetailRow(title,""));
                }

                title = MessageHelper.getStringById(R.string.title_mobile_no);
                // A mobile number shows the call icon for other users and hides it on the user's
                // own profile. With no number the icon is hidden.
                String mobileNo = userApp.getUserProfile().getMobileNumber();
                if (mobileNo != null && !mobileNo.isEmpty()) {
                    String mobileCountryCode = userApp.getUserProfile().getMobileCountryCode();
                    if (mobileCountryCode != null && !mobileCountryCode.isEmpty()) {
                        mobileNo = mobileCountryCode + "-" + mobileNo;
                    }
                    detailRows.add(new DetailRow(title, mobileNo));
                    userProfileDetailsCallIV.setVisibility(View.VISIBLE);
                    if (isSelfProfile) {
                        userProfileDetailsCallIV.setVisibility(View.GONE);
                    }
                } else {
                    if (isSelfProfile) {
                        detailRows.add(new DetailRow(title, ""));
                    }
                    userProfileDetailsCallIV.setVisibility(View.GONE);
                }
                String landlineNo = userApp.getUserProfile().getLandlineNumber();
                title = MessageHelper.getStringById(R.string.title_landline_no);

                // Landline parts are joined STD code first, then the country code is put in front.
                // For example, "91", "22" and "12345678" give "91-22-12345678".
                if (landlineNo != null && !landlineNo.isEmpty()) {
                    String landlineSTDCode = userApp.getUserProfile().getStdCode();
                    if (landlineSTDCode != null && !landlineSTDCode.isEmpty()) {
                        landlineNo = landlineSTDCode + "-" + landlineNo;
                    }

                    String landlineCountryCode = userApp.getUserProfile().getLandlineCountryCode();
                    if (landlineCountryCode != null && !landlineCountryCode.isEmpty()) {
                        landlineNo = landlineCountryCode + "-" + landlineNo;
                    }
                    detailRows.add(new DetailRow(title, landlineNo));
                } else if (isSelfProfile) {
                    detailRows.add(new DetailRow(title, ""));
                }
                title = MessageHelper.getStringById(R.string.title_email);
                String emailID = userApp.getEmail();
                if (emailID != null && !emailID.isEmpty()) {
                    detailRows.add(new DetailRow(title,emailID));
                } else if (isSelfProfile) {
                    detailRows.add(new DetailRow(title, ""));
                }

                // The address comes from the user's profile for "Individual" accounts and from the
                // organization for "EntpReg" accounts. Other account types get no address row.
                if ("Individual".equals(userApp.getOrganization().getAccountType())) {
                    String address = userApp.getUserProfile().getAddress();
                    title = MessageHelper.getStringById(R.string.title_office_adress);
                    if (address == null || address.isEmpty()) {
                        if (isSelfProfile) {
                            detailRows.add(new DetailRow(title,""));
                        }
                    } else {
                        detailRows.add(new DetailRow(title,address));
                    }
                } else if ("EntpReg".equals(userApp.getOrganization().getAccountType())) {
                    String address = userApp.getOrganization().getOfficeAddress();
                    title = MessageHelper.getStringById(R.string.title_office_adress);
                    if (address == null || address.isEmpty()) {
                        if (isSelfProfile) {
                            detailRows.add(new DetailRow(title,""));
                        }
                    } else {
                        detailRows.add(new DetailRow(title,address));
                    }
                }

                String webSite = userApp.getOrganization().getWebUrl();
                title = MessageHelper.getStringById(R.string.title_website);

                if (webSite != null && !webSite.isEmpty()) {
                    detailRows.add(new DetailRow(title,webSite));
                } else if (isSelfProfile) {
                    detailRows.add(new DetailRow(title, ""));
                }

                // This block appends after the weekly-off block, because only the first block
                // empties the container.
                if (detailRows.size() > 0) {
                    for (int i = 0; i < detailRows.size(); i++) {
                        final View v = inflater.inflate(R.layout.row_user_details, null);
                        LightTextView userDetailsField = (LightTextView) v.findViewById(R.id.userDetailsField);
                        FontTextView userDetailsValue = (FontTextView) v.findViewById(R.id.userDetailsValue);

                        final DetailRow detailRow = detailRows.get(i);

                        userDetailsField.setText(detailRow.label);
                        userDetailsValue.setText(detailRow.value);
                        userProfilePersonalLL.addView(v);

                        // E-mail rows call sendEmail, which reads userProfile's e-mail rather than
                        // the row value.
                        if (detailRow.label.equalsIgnoreCase(MessageHelper.getStringById(R.string.title_email))) {
                            userDetailsValue.setTextColor(UiUtils.getColor(R.color.chat_blue_font));
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendEmail();
                                }
                            });
                        }

                        if (detailRow.label.equalsIgnoreCase(MessageHelper.getStringById(R.string.title_website))) {
                            userDetailsValue.setTextColor(UiUtils.getColor(R.color.chat_blue_font));
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The website row passes its shown value straight to
                                    // AppUtils.openUrl.
                                    AppUtils.openUrl(detailRow.value, ViewUserProfileActivity.this);
                                }
                            });
                        }

                        // Mobile and landline rows dial their value with the hyphens removed.
                        if (detailRow.label.equalsIgnoreCase(MessageHelper.getStringById(R.string.title_mobile_no)) || detailRow.label.equalsIgnoreCase(MessageHelper.getStringById(R.string.title_landline_no))) {
                            userDetailsValue.setTextColor(UiUtils.getColor(R.color.chat_blue_font));
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (detailRow.value != null) {
                                        AppUtils.callPhone(ViewUserProfileActivity.this, -1, detailRow.value.replace("-", ""));
                                    }
                                }
                            });
                        }
                    }
                    final View v = inflater.inflate(R.layout.view_seperator, null);
                    userProfilePersonalLL.addView(v);
                }
                detailRows.clear();

                String userRoleDescription = userApp.getUserProfile().getRoleDescription();
                title = MessageHelper.getStringById(R.string.title_role_descr);
                if (userRoleDescription != null && !userRoleDescription.isEmpty()) {
                    detailRows.add(new DetailRow(title, userRoleDescription));
                } else if (isSelfProfile) {
                    detailRows.add(new DetailRow(title,""));
                }
                if (detailRows.size() > 0) {
                    for(int i = 0; i < detailRows.size(); i++) {
                        // The role description reuses the advance layout with its photo area
                        // hidden.
                        final View v = inflater.inflate(R.layout.row_user_details_advance, null);

                        LightTextView userDetailsField = (LightTextView) v.findViewById(R.id.userDetailsField);
                        FontTextView  userDetailsValue = (FontTextView) v.findViewById(R.id.userDetailsValue);
                        RelativeLayout photoRL =  (RelativeLayout) v.findViewById(R.id.photoRL);
                        
                        photoRL.setVisibility(View.GONE);
                        
                        final DetailRow detailRow = detailRows.get(i);
                        
                        userDetailsField.setText(detailRow.label);
                        userDetailsValue.setText(detailRow.value);
                        userProfilePersonalLL.addView(v);
                    }
                    final View v = inflater.inflate(R.layout.view_seperator, null);
                    userProfilePersonalLL.addView(v);
                }
                detailRows.clear();
                // The manager block comes after the role description and before the personal
                // details.
                populateManagerDetails(userApp, "", inflater);

                // The personal block has no container reset and no separator after it.
                final UserProfile profileInfo = userApp.getUserProfile();
                if (null != profileInfo) {
                    detailRows.clear();
                    String dob = profileInfo.getDateOfBirth();
                    String dobTitle = MessageHelper.getStringById(R.string.title_dob);
                    if (dob != null && !dob.isEmpty()) {
                       // Dates stored as "05-03-1990" are shown as "05 Mar 1990" (month name in
                       // the default locale). If parsing fails, the raw string is kept.
                       final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                       final SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");

                        try {
                            Date dob2 = sdf2.parse(dob);
                            dob = sdf.format(dob2);
                        } catch (ParseException e) {} //do nothing

                        detailRows.add(new DetailRow(dobTitle, dob));
                    } else if (isSelfProfile) {
                        detailRows.add(new DetailRow(dobTitle, ""));
                    }

                    String bloodGroup = profileInfo.getBloodGroup();
                    String bloodGroupTitle = MessageHelper.getStringById(R.string.title_blood_group);
                    if (bloodGroup != null && !bloodGroup.isEmpty()) {
                        detailRows.add(new DetailRow(bloodGroupTitle, bloodGroup));
                    } else if (isSelfProfile) {
                        detailRows.add(new DetailRow(bloodGroupTitle,""));
                    }

                    String emergencyContactName = profileInfo.getEmergencyContactPerson();
                    String emergencyContactNameTitle = MessageHelper.getStringById(R.string.title_emergency_contact_name);
                    if (emergencyContactName != null && !emergencyContactName.isEmpty()) {
                        detailRows.add(new DetailRow(emergencyContactNameTitle,emergencyContactName));
                    } else if (isSelfProfile) {
                        detailRows.add(new DetailRow(emergencyContactNameTitle,""));
                    }

                    String emergencyContactNo = profileInfo.getEmergencyContactNumber();
                    String emergencyContactNoTitle = MessageHelper.getStringById(R.string.title_emergency_contact_number);
                    if (emergencyContactNo != null && !emergencyContactNo.isEmpty()) {
                        String emergencyContactCountryCode = profileInfo.getEmergencyCountryCode();
                        if (emergencyContactCountryCode != null && !emergencyContactCountryCode.isEmpty()) {
                            emergencyContactNo = emergencyContactCountryCode + "-" + emergencyContactNo;
                        }
                        detailRows.add(new DetailRow(emergencyContactNoTitle, emergencyContactNo));
                    } else if (isSelfProfile) {
                        detailRows.add(new DetailRow(emergencyContactNoTitle,""));
                    }

                    // No size check is needed: an empty list runs the loop zero times and adds
                    // nothing.
                    for (int i = 0; i < detailRows.size(); i++) {
                        final View v = inflater.inflate(R.layout.row_user_details, null);
                        LightTextView userDetailsField = (LightTextView) v.findViewById(R.id.userDetailsField);
                        FontTextView userDetailsValue = (FontTextView) v.findViewById(R.id.userDetailsValue);

                        final DetailRow detailRow = detailRows.get(i);

                        userDetailsField.setText(detailRow.label);
                        userDetailsValue.setText(detailRow.value);

                        // Among the personal rows, only the emergency contact number is clickable.
                        if (detailRow.label.equalsIgnoreCase(MessageHelper.getStringById(R.string.title_emergency_contact_number))) {
                            userDetailsValue.setTextColor(UiUtils.getColor(R.color.chat_blue_font));
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (detailRow.value != null) {
                                        AppUtils.callPhone(ViewUserProfileActivity.this, -1, detailRow.value.replace("-", ""));
                                    }
                                }
                            });
                        }
                        userProfilePersonalLL.addView(v);
                    }
                }
                detailRows.clear();
                String city        = "";
                String deviceID    = "";
                // Three outcomes: tracking off gives the off message; tracking on with no location
                // gives message2; otherwise the text is built from the city and device id.
                if (! userApp.getUserProfile().isTrackDeviceLocation()) {
                    gpsLocation.setText(R.string.gps_location_off);
                } else {
                    DeviceLocation deviceLocation = userApp.getLocation();

                    if (null == deviceLocation) {
                        gpsLocation.setText(R.string.gps_location_message2);
                    } else {
                        city     = deviceLocation.getCity();
                        // String.valueOf turns the device id into its text form, which is appended
                        // after the city.
                        deviceID = String.valueOf(deviceLocation.getDeviceId());
                        String address = "";

                        // City "Pune" with device id 42 gives "Pune, 42".
                        if (!AppUtils.isNullOrEmpty(city)) {
                            address += city + ", ";
                        }

                        if (!AppUtils.isNullOrEmpty(deviceID)) {

                            address += deviceID;
                        } else if (address.trim().endsWith(",")) {
                            address = address.trim().substring(0, address.trim().length() - 1);
                        }

                        if (!AppUtils.isNullOrEmpty(address)) {
                            gpsLocation.setText(address);
                        } else {
                            gpsLocation.setText(R.string.gps_location_message2);
                        }
                    }
                }

                if (userApp.isJourneyMapAccessible()) {
                    journeyMap.setVisibility(View.VISIBLE);
                } else {
                    journeyMap.setVisibility(View.GONE);
                }

                if (userApp.isUserAttendanceAccessible()) {
                    attendanceRegisterIV.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE, unlike GONE for the journey map, keeps the attendance icon's
                    // space in the layout.
                    attendanceRegisterIV.setVisibility(View.INVISIBLE);
                }

                // The locator panel needs the admin preference to be on, another user's profile,
                // and a non-zero user id. Any other case hides it.
                if (prefs.getBoolean("PREF_LOCATION_SERVICES_ADMIN_SETTING", false)) {
                    if (!isSelfProfile && userApp.getUserId() != 0) {
                        gpsLocatorPanelRL.setVisibility(View.VISIBLE);
                    } else {
                        gpsLocatorPanelRL.setVisibility(View.GONE);
                    }
                } else {
                    gpsLocatorPanelRL.setVisibility(View.GONE);
                }
            }

            // Initials replace the photo view first. loadProfilePhoto swaps the photo back in once
            // a bitmap loads.
            String userInitial = AppUtils.getInitials(userApp.getName());
            if (userInitial != null && !userInitial.isEmpty()) {
                userProfileUserInitialTV.setVisibility(View.VISIBLE);
                userProfileUserIV.setVisibility(View.GONE);
                userProfileUserInitialTV.setText(userInitial);
            }
            loadProfilePhoto();
        } catch (Exception e) {
            Logger.logError("ViewUserProfileActivity", "Error : ",e);
        }
    }

    @Override
    public void onUploadPhotoFailed(ErrorResponse errorResponse) {
        Logger.logInfo("ViewUserProfileActivity", "onUploadPhotofailed enters ...");
        uploadInProgress = false;
        if (isFinishing()) return;
        viewUserProfilePhotoUploadProgressLL.setVisibility(View.GONE);
        String errMsg ;
        if(errorResponse != null) {
            // Same lookup as onError: an error code is mapped to a profile string, or the generic
            // message is used when there is no response.
            int id = MessageHelper.getStringResourceId("profile", errorResponse.getCode());
            errMsg = getResources().getString(id);
        } else {
            errMsg = getResources().getString(R.string.error_message);
        }
        Toast.makeText(ViewUserProfileActivity.this, errorResponse != null ? errMsg : getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Requires a loaded userProfile. Unlike the detail rows, the country and STD codes are put
     * directly in front of the numbers without hyphens.
     */
    @OnClick void call() {
        String mobileNo = userProfile.getUserProfile().getMobileNumber();
        if(userProfile.getUserProfile().getMobileCountryCode() != null) {
            mobileNo = userProfile.getUserProfile().getMobileCountryCode() + userProfile.getUserProfile().getMobileNumber();
        }
        String landlineNo = userProfile.getUserProfile().getLandlineNumber();
        if(userProfile.getUserProfile().getStdCode() != null) {
            landlineNo = userProfile.getUserProfile().getStdCode() + landlineNo;
        }

        if(userProfile.getUserProfile().getLandlineCountryCode() != null) {
            landlineNo = userProfile.getUserProfile().getLandlineCountryCode() + landlineNo;
        }
        // The shown user's custom status and contactId go to showCallDialog together with both
        // numbers.
        showCallDialog(userProfile.getName(), userProfile.getCustomStatus(), mobileNo, landlineNo, contactId);
    }

    @OnClick void changePassword() {
        // Without a network only a toast appears. Otherwise ChangePasswordActivity is started.
        if(app.isNetworkAvailable()) {
            Intent inChangePassword = new Intent(ViewUserProfileActivity.this, ChangePasswordActivity.class);
            startActivity(inChangePassword);
        } else {
            Toast.makeText(ViewUserProfileActivity.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The image currently moving through the photo flow: a camera output, a gallery file, or a
     * crop result.
     */
    private Uri photoUri;
    /**
     * File the crop app is asked to write to. onActivityResult falls back to it when the crop
     * result carries no data URI.
     */
    private Uri cropOutputUri;
    /**
     * True only for camera captures, so cancelling the crop chooser deletes just the photos this
     * activity created.
     */
    private boolean photoIsTemp = false;


    /**
     * Needs a network and a loaded profile. Category 2 users go to the storage-permission and
     * photo-upload flow. Others open EditUserProfileActivity with request code 8, passing the
     * profile as the "EDIT_USER" extra.
     */
    @OnClick void editUserProfile() {
        if(app.isNetworkAvailable()) {
            if(2 == userProfile.getUserCategory()) {
                checkStoragePermissions();
            } else {
                Intent inEditUserProfile = new Intent(ViewUserProfileActivity.this, EditUserProfileActivity.class);
                inEditUserProfile.putExtra("EDIT_USER", userProfile);
                startActivityForResult(inEditUserProfile, 8);
            }
        } else {
            Toast.makeText(ViewUserProfileActivity.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void eventMessageReceived(GroupEvent message) {
        Logger.logDebug("ViewUserProfileActivity", "EVENT MESSAGE...............View User Profile" + message.getGroup().toString());
        EventMessage eventMessage = message.getGroup();
        // Only events with a positive id that concern the signed-in user are handled, and only
        // while that user's own profile is shown.
        if (eventMessage.getId() > 0 && eventMessage.getId()  == WACApplication.getInstance().getCurrentUser().getUserId() && eventMessage.getId() == contactId) {
            if (eventMessage.getType() == 6) {
                try {
                    // The repository is read on the thread that delivered the event, and the
                    // result is shown through runOnUiThread because the views may only be touched
                    // on the UI thread.
                    final User user = userRepository.getUser(eventMessage.getId());
                    if(user!=null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Repeats the null check inside the Runnable and also requires a
                                // positive id before rendering.
                                if(user!=null && user.getUserId()>0) {
                                    showUserProfile(user);
                                }
                            }
                        });
                    }

                }catch (Exception e){
                    Logger.logError("ViewUserProfileActivity", "Error for fetching user details :",e);
                }
            }
        }
    }

    @OnClick void finishActivity() {
        finish();
    }

    @Override
    public void onPhotoUploaded() {
        Logger.logInfo("ViewUserProfileActivity", "onUploadPhotoSuccess enters ...");
        if (isFinishing()) return;
        uploadInProgress = false;
        userProfile.getUserProfile().setThumbnailPhoto(WACApplication.getInstance().getCurrentUser().getUserProfile().getThumbnailPhoto());
        userProfile.getUserProfile().setProfilePhoto(WACApplication.getInstance().getCurrentUser().getUserProfile().getProfilePhoto());
        loadProfilePhoto();
        Toast.makeText(ViewUserProfileActivity.this, R.string.msg_photo_upload_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Option 0 captures a new photo with the camera under request code 1. Any other option opens a
     * content picker under request code 3.
     */
    private void showPhotoSourceChooser() {
        String cameraText = getResources().getString(R.string.option_camera);
        String galleryText = getResources().getString(R.string.option_gallery);

        final ChooserDialog.OptionListener ol  = new ChooserDialog.OptionListener() {
            @Override
            public void onOptionSelected(int option) {
                if (option == 0) {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        // The file name carries the current millisecond count, so each capture
                        // gets its own tmp_avatar_ file on external storage.
                        photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
                    } else {
                        photoUri = FileProvider.getUriForFile(ViewUserProfileActivity.this, "com.drateno.brandchat.nsdl.provider", new File(Environment.getExternalStorageDirectory(), "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
                    }

                    photoIsTemp = true;
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    captureIntent.putExtra("return-data", true);
                    try {
                        // Without a camera app the ActivityNotFoundException is only logged, and
                        // photoUri stays set with photoIsTemp true.
                        startActivityForResult(captureIntent, 1);
                    } catch (ActivityNotFoundException e) {
                        Logger.logError("ViewUserProfileActivity", "Error : ",e);
                    }
                } else {
                    photoIsTemp = false;
                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.title_chooser)), 3);
                }
            }
        };

        ChooserDialog addAttachmentDialog = new ChooserDialog(ol, ViewUserProfileActivity.this, cameraText, galleryText );
        addAttachmentDialog.show();
    }

    /**
     * Finds the apps answering the "com.android.camera.action.CROP" action. None gives a toast.
     * Exactly one is launched directly. Several are listed in a dialog. Each launch uses request
     * code 2 and asks for a 350x350 square crop of photoUri.
     */
    private void startCropIntent() {
        ArrayList<ChooserAdapter.ChooserItem> items = new ArrayList<>();

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
        int size = activities.size();

        // With no crop app the flow ends here, so no upload happens.
        if (size == 0) {
            Toast.makeText(this, R.string.err_no_crop_image_app, Toast.LENGTH_SHORT).show();
            return;
        }

        intent.setData(photoUri);
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        // Gives the crop app read and write access to photoUri, which from Android N on is a
        // content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // The timestamped output file is stored in cropOutputUri so request code 2 can find it if
        // the crop app returns no data.
        cropOutputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));

        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("return-data", true);

        if (size == 1 ) {
            // A copy of the intent with an explicit component targets the single crop app.
            Intent i = new Intent(intent);
            ResolveInfo res = activities.get(0);
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            startActivityForResult(i, 2);
        } else {
            ChooserAdapter adapter = new ChooserAdapter(getApplicationContext(), items);
            for (ResolveInfo resolveInfo : activities) {
                // Each list entry gets its own intent copy pinned to one app, plus that app's
                // label and icon for the dialog.
                ChooserAdapter.ChooserItem item = adapter.new ChooserItem();
                item.label = getPackageManager().getApplicationLabel(resolveInfo.activityInfo.applicationInfo);
                item.icon = getPackageManager().getApplicationIcon(resolveInfo.activityInfo.applicationInfo);
                item.intent = new Intent(intent);
                item.intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                items.add(item);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Crop Image Using");
            builder.setAdapter(adapter,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick( DialogInterface dialog, int item ) {
                    startActivityForResult(items.get(item).intent, 2);
                }
            });
            // Dismissing the list deletes a camera photo that was to be cropped and clears photoUri.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        if (photoUri != null) {
                            if (photoIsTemp) getContentResolver().delete(photoUri, null, null);
                            photoUri = null;
                        }

                    } catch (Exception e) {
                        Logger.logError("ViewUserProfileActivity", "Error : ",e);
                    }
                }
            } );
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Set when an upload starts and cleared by both upload callbacks.
     */
    private boolean uploadInProgress = false;

    /**
     * Without a network a toast appears and the chosen photo is not sent. Otherwise the overlay is
     * shown and UploadPhotoTask gets photoPath and photoName as its two string arguments.
     */
    private void uploadPhoto() {
        if ( app.isNetworkAvailable() ) {
            viewUserProfilePhotoUploadProgressLL.setVisibility(View.VISIBLE);
            uploadInProgress = true;
            new UploadPhotoTask(ViewUserProfileActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{photoPath, photoName});
        } else {
            MessageHelper.showToastFromResource(ViewUserProfileActivity.this, R.string.error_internet);
        }
    }

    /**
     * File path and name of the image to upload. onActivityResult fills them from photoUri through
     * AppUtils and resets them to "" when they cannot be resolved.
     */
    private String photoPath = "";
    private String photoName = "";

    /**
     * Permissions are checked one at a time: read storage first, with request code 2, then write
     * storage, with request code 3. The source chooser opens only when both are already granted. A
     * request raised here does not open the chooser.
     */
    private void checkStoragePermissions() {
        try {
            int storagePermissionResult = ContextCompat.checkSelfPermission(ViewUserProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermissionResult = ContextCompat.checkSelfPermission(ViewUserProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermissionResult != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(ViewUserProfileActivity.this, R.string.permission_read_storage, Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(ViewUserProfileActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            } else if (writePermissionResult != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(ViewUserProfileActivity.this, R.string.permission_write_storage, Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(ViewUserProfileActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            } else {
                showPhotoSourceChooser();
            }
        } catch (SecurityException exp) {
            Logger.logError("ViewUserProfileActivity", "Error : ",exp);
        }
    }


    /**
     * Reverse of showErrorState: hides the spinner, message, reload icon and error panel, and
     * shows the details.
     */
    public void showProfileDetails() {
        userProfileLoadingPB.setVisibility(View.GONE);
        userProfileErrorMessageTV.setVisibility(View.GONE);
        userProfileReloadIV.setVisibility(View.GONE);
        userProfileErrorLL.setVisibility(View.GONE);
        userProfileDetailsSV.setVisibility(View.VISIBLE);
    }

    public void loadProfilePhoto() {
        // On the user's own profile the application's current user is read, which upload results
        // keep up to date. Otherwise the shown profile is used. Only the thumbnail URL is loaded.
        User user = isSelfProfile?WACApplication.getInstance().getCurrentUser():userProfile;
        String image_url = user.getUserProfile().getThumbnailPhoto();
        if(image_url!=null&&!image_url.isEmpty()) {
            ImageLoader.loadImage(userProfileUserIV, image_url, new ImageLoadCallback() {
                @Override
                public void onImageLoaded(ImageView v, Bitmap bitmap, String url, boolean loadedFromCache) {
                    try {
                        // The callback hides the upload overlay whether or not a bitmap arrived. A
                        // null bitmap leaves the initials visible.
                        viewUserProfilePhotoUploadProgressLL.setVisibility(View.GONE);
                        if (null != bitmap ) {
                            userProfileUserInitialTV.setVisibility(View.GONE);
                            v.setVisibility(View.VISIBLE);
                            v.setImageBitmap(bitmap);
                        }
                    }catch (Exception e){
                        Logger.logError("ViewUserProfileActivity", "Error : ",e);
                    }
                }
            });
        }
    }

    /**
     * Opens a mail composer for the shown user's address with the subject "Messenger:" and an
     * empty body. Nothing happens when the address is empty.
     */
    void sendEmail() {
        String emailId = userProfile.getEmail();
        String subject = "Messenger:";
        if (emailId != null && !emailId.isEmpty()) {
            AppUtils.sendEmail(this, emailId, subject, "");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 3 :
                if (Activity.RESULT_OK == resultCode) {
                    try {
                        // The picked URI is resolved to a file path and name. If either is null,
                        // the flow resets its state and shows a location error toast.
                        photoUri = data.getData();
                        photoPath = AppUtils.getRealPath(ViewUserProfileActivity.this, photoUri);
                        photoName = AppUtils.getFileName(getBaseContext(), photoUri);

                        if (null == photoPath || null == photoName) {
                            photoUri = null;
                            photoName = "";
                            photoPath = "";
                            Toast.makeText(ViewUserProfileActivity.this, R.string.err_upload_photo_location, Toast.LENGTH_LONG).show();
                        } else {
                            // The file path is wrapped again as a URI the crop app can open, using
                            // the same pre-N or FileProvider choice as the camera.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                photoUri = Uri.fromFile(new File(photoPath));
                            } else {
                                photoUri = FileProvider.getUriForFile(ViewUserProfileActivity.this, "com.drateno.brandchat.nsdl.provider", new File(photoPath));
                            }
                            if(photoUri != null) {
                                startCropIntent();
                            } else {
                                Toast.makeText(ViewUserProfileActivity.this, R.string.err_upload_photo_location, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        Logger.logError("ViewUserProfileActivity", "Error : ",e);
                    }
                }

                break;

            case 1 :
                if (Activity.RESULT_OK == resultCode) {
                    // Camera results carry no URI that is read here. The crop starts from the
                    // photoUri set before the capture.
                    if (photoUri != null) {
                        startCropIntent();
                    }
                }
                break;
            case 2 :
                if (Activity.RESULT_OK == resultCode) {
                    // A crop app either returns a data URI or writes to cropOutputUri. The file is
                    // used only if its resolved path exists. If neither works, photoUri keeps the
                    // pre-crop image, which is then uploaded uncropped.
                    Uri temp = data != null ? data.getData() : null;

                    if (temp == null && cropOutputUri != null) {

                        try {
                            String realPath = AppUtils.getRealPath(ViewUserProfileActivity.this, cropOutputUri);

                            if (realPath != null && new File(realPath).exists()) {
                                photoUri = cropOutputUri;
                                // Cleared so a later crop result cannot reuse this file.
                                cropOutputUri = null;
                            }
                        } catch (Exception e) {}

                    } else {
                        photoUri = temp;
                    }

                    // A null photoUri gives an upload-failed toast. Otherwise the path and name
                    // are resolved and the upload starts.
                    if(photoUri != null) {
                        photoPath = AppUtils.getRealPath(ViewUserProfileActivity.this, photoUri);
                        photoName = AppUtils.getFileName(getBaseContext(), photoUri);
                        uploadPhoto();
                    } else {
                        Toast.makeText(ViewUserProfileActivity.this, R.string.err_upload_photo_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 8:
                Logger.logDebug("ViewUserProfileActivity", "onActivityResult : "+resultCode);
                // Results from the edit screen. 8 reloads the details and the photo, 6 reloads the
                // details, 7 refreshes only the photo, and RESULT_OK shows the loading panel and
                // reloads with the task's second argument set to true.
                switch (resultCode){
                    case 8:
                        new GetUserDetailsTask(ViewUserProfileActivity.this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (long) WACApplication.getInstance().getCurrentUser().getUserId());
                        loadProfilePhoto();
                        break;
                    case 6:
                        new GetUserDetailsTask(ViewUserProfileActivity.this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (long) WACApplication.getInstance().getCurrentUser().getUserId());
                        break;
                    case 7:
                        // The if guards only the thumbnail copy. loadProfilePhoto runs either way.
                        if(WACApplication.getInstance().getCurrentUser()!=null && !AppUtils.isNullOrEmpty(WACApplication.getInstance().getCurrentUser().getUserProfile().getThumbnailPhoto()))
                            userProfile.getUserProfile().setThumbnailPhoto(WACApplication.getInstance().getCurrentUser().getUserProfile().getThumbnailPhoto());
                        loadProfilePhoto();
                        break;
                    case Activity.RESULT_OK:
                        showErrorState(getResources().getString(R.string.msg_loading), true, false);
                        new GetUserDetailsTask(ViewUserProfileActivity.this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (long) WACApplication.getInstance().getCurrentUser().getUserId());
                        break;
                }

                break;
            default :
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_view_user_profile_new);
        unbinder = ButterKnife.bind(this);

        app = (WACApplication) getApplicationContext();

        // getLongExtra returns this default when the extra is missing, so the screen then shows
        // the signed-in user.
        contactId = WACApplication.getInstance().getCurrentUser().getUserId();
        if (getIntent() != null) {
            contactId = getIntent().getLongExtra("contactid", contactId);
        }

        // The constant 5 reaches the default branch, so the password icon starts visible and the
        // checks below may hide it.
        switch (5) {
            case 2 :
            case 3 :
            case 4 :
                userProfileChangePasswordIV.setVisibility(View.GONE);
                break;
            default :
                userProfileChangePasswordIV.setVisibility(View.VISIBLE);
                break;
        }

        // Another user's profile hides edit and password. A category 2 signed-in user on their own
        // profile keeps the edit icon, which opens the photo flow, but isSelfProfile is still
        // false.
        if(WACApplication.getInstance()!=null && WACApplication.getInstance().getCurrentUser()!=null && contactId != WACApplication.getInstance().getCurrentUser().getUserId()) {
            userProfileEditIV.setVisibility(View.GONE);
            userProfileChangePasswordIV.setVisibility(View.GONE);
            isSelfProfile = false;
        } else if (2 == WACApplication.getInstance().getCurrentUser().getUserCategory()) {
            isSelfProfile = false;
            userProfileChangePasswordIV.setVisibility(View.GONE);
            showErrorState(getResources().getString(R.string.msg_loading), true, false);
        } else {
            isSelfProfile = true;
            showErrorState(getResources().getString(R.string.msg_loading), true, false);
        }

        gpsLocatorPanelRL.setVisibility(View.GONE);

        // Only "Email" users can change a password, whichever profile is shown.
        if(!"Email".equals(WACApplication.getInstance().getCurrentUser().getUserType())) {
            userProfileChangePasswordIV.setVisibility(View.GONE);
        }

        new GetUserDetailsTask(ViewUserProfileActivity.this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, contactId);
        // Stays unclickable until onUserLoaded or the cached fallback in onError enables it, so
        // editUserProfile does not run before a profile exists.
        userProfileEditIV.setClickable(false);

        gpsLocatorHeading.setVisibility(View.VISIBLE);
        gpsLocatorHeading.setText(R.string.GPS_Location);
        // Shows the loading panel in every branch, including other users' profiles.
        showErrorState(getResources().getString(R.string.msg_loading), true, false);
        // The guard avoids the exception EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        WACApplication.getInstance().getAppComponent().inject(this);

    }


    @Override
    protected void onDestroy() {
        // Releases the ButterKnife bindings and unregisters from EventBus so later events no
        // longer reach this activity.
        super.onDestroy();
        if(unbinder!=null)
            unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Needs a network and a loaded profile. It passes the shown user's id, name, designation,
     * status, mobile number (country code put directly in front) and thumbnail to
     * AttendanceRegisterActivity.
     */
    @OnClick public void showAttendance() {
        if(app.isNetworkAvailable()) {
            Intent intent = new Intent(app, AttendanceRegisterActivity.class);
            intent.putExtra("KEY_USER_ID", userProfile.getUserId());
            intent.putExtra("KEY_USER_NAME", userProfile.getName());
            intent.putExtra("KEY_DESIGNATION", userProfile.getUserProfile().getDesignation());
            intent.putExtra("KEY_STATUS", userProfile.getCustomStatus());
            String mobileNo = userProfile.getUserProfile().getMobileNumber();
            if(userProfile.getUserProfile().getMobileCountryCode() != null) {
                mobileNo = userProfile.getUserProfile().getMobileCountryCode() + userProfile.getUserProfile().getMobileNumber();
            }
            intent.putExtra("KEY_MPBILE_NO", mobileNo);
            intent.putExtra("KEY_PROFILE_PHOTO", userProfile.getUserProfile().getThumbnailPhoto());

            // SINGLE_TOP reuses an AttendanceRegisterActivity already at the top of the task
            // instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            Toast.makeText(ViewUserProfileActivity.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the full image dialog using the thumbnail URL, or the profile photo URL when there is
     * no thumbnail. With neither, the tap does nothing.
     */
    @OnClick public void userProfileUserIVClicked() {
        if (app.isNetworkAvailable()) {
            String imageURL = userProfile.getUserProfile().getThumbnailPhoto();
            if(AppUtils.isNullOrEmpty(imageURL)) {
                imageURL = userProfile.getUserProfile().getProfilePhoto();
                if(AppUtils.isNullOrEmpty(imageURL)) {
                    return ;
                }
            }
            showImageDialog(imageURL);

        }else {
            MessageHelper.showToastFromResource(this, R.string.error_internet);
        }
    }

    private void showImageDialog(String imageURL) {
        ImageDialog imageDialog = new ImageDialog(ViewUserProfileActivity.this, imageURL);
        imageDialog.show();
    }

    /**
     * One label/value pair for a detail row. The label text also acts as the row's type, because
     * the renderers compare it with string resources to choose click behaviour.
     */
    private class DetailRow {
        public String label = "";
        public String value = "";

        public DetailRow(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }

    /**
     * Mirrors showAttendance with the same extras, but opens JourneyMapActivity.
     */
    @OnClick void journeyMapButtonHandler() {
        if(app.isNetworkAvailable()) {
            Intent intent = new Intent(app, JourneyMapActivity.class);
            intent.putExtra("KEY_USER_ID", userProfile.getUserId());
            intent.putExtra("KEY_USER_NAME", userProfile.getName());
            intent.putExtra("KEY_DESIGNATION", userProfile.getUserProfile().getDesignation());
            intent.putExtra("KEY_STATUS", userProfile.getCustomStatus());
            String mobileNo = userProfile.getUserProfile().getMobileNumber();
            if(userProfile.getUserProfile().getMobileCountryCode() != null) {
                 mobileNo = userProfile.getUserProfile().getMobileCountryCode() + userProfile.getUserProfile().getMobileNumber();
            }
            intent.putExtra("KEY_MPBILE_NO", mobileNo);
            intent.putExtra("KEY_PROFILE_PHOTO", userProfile.getUserProfile().getThumbnailPhoto());

            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            Toast.makeText(ViewUserProfileActivity.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

}
