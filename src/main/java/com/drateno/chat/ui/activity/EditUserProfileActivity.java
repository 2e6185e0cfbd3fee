/*
 * Lets the user edit a profile that arrives as the "EDIT_USER" parcelable, then sends it with
 * UpdateUserTask or leaves with a result code. onCreate snapshots the incoming user into
 * originalUser, and fillProfileForm writes editUser's values into the form. Pickers for country
 * codes, organization attributes, date of birth, reporting manager and photo write straight into
 * editUser and their views as each choice comes back. scanForChanges reads the typed fields back,
 * compares them with originalUser, copies normalized values into editUser and validates them,
 * setting hasChanges and isValid. Both saving and leaving call it first, so its side effects run
 * before any decision. Photo changes take their own path: chooser, crop, then UploadPhotoTask,
 * whose callbacks refresh editUser's photo URLs.
 */
package com.drateno.chat.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.account.UpdateUserTask;
import com.drateno.chat.account.UploadPhotoTask;
import com.drateno.chat.adapters.ChooserAdapter;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.custom.RoundedImageView;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.Message;
import com.drateno.chat.model.Organization;
import com.drateno.chat.model.PageRequest;
import com.drateno.chat.model.User;
import com.drateno.chat.model.UserInfo;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.image.ImageLoadCallback;
import com.drateno.chat.image.ImageLoader;
import com.drateno.chat.ui.dialogs.ChooserDialog;
import com.drateno.chat.ui.dialogs.ConfirmationDlg;
import com.drateno.chat.ui.dialogs.DatePickerFragment;
import com.drateno.chat.ui.fragments.CountryPickerFragment;
import com.drateno.chat.ui.fragments.OrgAttributesPickerFragment;
import com.drateno.chat.ui.fragments.TimezonePickerFragment;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class EditUserProfileActivity extends CommonActivity implements UpdateUserTask.UpdateUserListener, UploadPhotoTask.UploadPhotoListener {

    private static final String TAG = "EditUserProfileActivity";
    /**
     * Holds the ButterKnife binding made in onCreate so onDestroy can release the view references.
     */
    private Unbinder unbinder = null;
    /**
     * The scrolling form body; saveProfile hides it while the update request runs, and
     * onUpdateUserFailed and showEditForm make it visible again.
     */
    @BindView(R.id.editUserProfilescrollView1)
    ScrollView editUserProfilescrollView1;
    /**
     * Tapping the photo area starts the permission check and photo chooser in editProfilePhoto.
     */
    @BindView(R.id.editUserProfilePhotoRL)
    RelativeLayout editUserProfilePhotoRL;

    @BindView(R.id.editUserProfileNameLL)
    RelativeLayout editUserProfileNameLL;

    @BindView(R.id.editUserProfileComapanyNameLL)
    LinearLayout editUserProfileComapanyNameTR;

    @BindView(R.id.editUserProfileCompanyWebsiteLL)
    LinearLayout editUserProfileCompanyWebsiteTR;

    @BindView(R.id.officeAdressLL)
    LinearLayout editUserProfileOfficeAddressLL;

    @BindView(R.id.editUserProfileCountryIdTV)
    TextView editUserProfileCountryIdTV;

    @BindView(R.id.editUserProfileOfficeNamesLL)
    LinearLayout editUserProfileOfficeNameLL;

    @BindView(R.id.editUserProfileOfficeNameET)
    FontTextView editUserProfileOfficeNameET;

    @BindView(R.id.saveCancelLL)
    LinearLayout editUserProfileSaveCancelLL;

    /**
     * One container hosts every overlay picker: country and organization-attribute fragments
     * replace each other here, and onBackPressed uses its visibility to decide whether Back closes
     * a picker or leaves the screen.
     */
    @BindView(R.id.editUserProfileCountryPickerFragmentContainerRL)
    RelativeLayout CountryPickerContainerRL;

    @BindView(R.id.editUserProfileFullNameET)
    FontEditText editUserProfileFullNameET;

    @BindView(R.id.editUserProfileLandlineNumberET)
    EditText editUserProfileLandlineNumberET;

    @BindView(R.id.editUserProfileMobileNumberET)
    EditText editUserProfileMobileNumberET;

    @BindView(R.id.editUserProfileCompanyNameET)
    EditText editUserProfileCompanyNameET;

    @BindView(R.id.clearOfficeNameIV)
    ImageView clearOfficeNameIV;

    @BindView(R.id.editUserProfileCompanyWebsiteET)
    EditText editUserProfileCompanyWebsiteET;

    @BindView(R.id.editUserProfileBackIV)
    ImageView editUserProfileBackIV;

    @BindView(R.id.editUserProfileSaveTV)
    TextView editUserProfileSaveTV;

    @BindView(R.id.editUserProfileCancelTV)
    TextView editUserProfileCancelTV;

    @BindView(R.id.editUserProfilePhotoIV)
    RoundedImageView editUserProfilePhotoIV;

    @BindView(R.id.editUserProfileInitialTV)
    TextView editUserProfileInitialTV;

    /**
     * Spinner over the photo, shown while the current photo loads and while an upload runs.
     */
    @BindView(R.id.editUserProfilePhotoUploadProgressLL)
    LinearLayout editUserProfilePhotoUploadProgressLL;

    /**
     * Email field; fillProfileForm enables or disables it by account type and then by user type,
     * and scanForChanges validates it with isValidEmail.
     */
    @BindView(R.id.editUserProfileEmailIdTV)
    FontEditText editUserProfileEmailIdTV;

    @BindView(R.id.editUserProfileDesignationET)
    EditText editUserProfileDesignationET;

    @BindView(R.id.editUserProfileRoleDescriptionET)
    EditText editUserProfileRoleDescriptionET;

    @BindView(R.id.weeklyOffLL)
    LinearLayout weeklyOffLL;

    @BindView(R.id.editUserProfileofficeAdressET)
    FontEditText editUserProfileofficeAdressET;

    /**
     * Progress panel that takes the form's place while UpdateUserTask runs.
     */
    @BindView(R.id.editUserProfileProcessingRL)
    RelativeLayout editUserProfileProcessingRL;

    @BindView(R.id.editUserProfileProcessingTV)
    TextView editUserProfileProcessingTV;

    @BindView(R.id.editUserProfileDepartmentLL)
    LinearLayout editUserProfileDepartmentTR;

    @BindView(R.id.editUserProfileDepartmentTV)
    TextView editUserProfileDepartmentTV;

    @BindView(R.id.editUserProfileDepartmentClearIV)
    ImageView editUserProfileDepartmentClearIV;

    @BindView(R.id.editUserProfileSubDepartmentLL)
    LinearLayout editUserProfileSubDepartmentTR;

    @BindView(R.id.editUserProfileSubDepartmentTV)
    TextView editUserProfileSubDepartmentTV;

    @BindView(R.id.editUserProfileSubDepartmentClearIV)
    ImageView editUserProfileSubDepartmentClearIV;

    @BindView(R.id.editUserProfileReportingManagerLL)
    LinearLayout editUserProfileReportingManagerTR;

    @BindView(R.id.editUserProfileReportingManagerTV)
    FontTextView editUserProfileReportingManagerTV;

    @BindView(R.id.editUserProfileReportingManagerClearIV)
    ImageView editUserProfileReportingManagerClearIV;

    /**
     * Shows the mobile country code; a click opens the country picker with type 1, and
     * onCountryCodeSelected writes the result back here and into editUser.
     */
    @BindView(R.id.mobileNumberCountryCodeET)
    FontTextView mobileNumberCountryCodeET;

    @BindView(R.id.landlineNumberCountryCodeTV)
    FontTextView landlineNumberCountryCodeTV;

    @BindView(R.id.landlineNumberSTDET)
    FontEditText landlineNumberSTDET;

    @BindView(R.id.editUserProfileBloodGroupET)
    FontTextView editUserProfileBloodGroupET;

    @BindView(R.id.editUserProfileBloodGroupClearIV)
    ImageView editUserProfileBloodGroupClearIV;

    @BindView(R.id.editUserProfileDOBET)
    FontTextView editUserProfileDOBET;

    @BindView(R.id.editUserProfileDOBCalenderIV)
    ImageView editUserProfileDOBCalenderIV;

    @BindView(R.id.editUserProfileDOBClearIV)
    ImageView editUserProfileDOBClearIV;

    @BindView(R.id.editUserProfileEmergencyContactET)
    EditText editUserProfileEmergencyContactET;

    @BindView(R.id.emergencyMobileNumberCountryCodeET)
    FontTextView emergencyMobileNumberCountryCodeET;

    @BindView(R.id.editUserProfileEmergencyContactNumberET)
    EditText editUserProfileEmergencyContactNumberET;

    @BindView(R.id.skypeRL)
    RelativeLayout skypeRL;

    @BindView(R.id.skypeET)
    FontEditText skypeET;

    @BindView(R.id.facebookRL)
    RelativeLayout facebookRL;

    @BindView(R.id.facebookET)
    FontEditText facebookET;

    @BindView(R.id.twitterRL)
    RelativeLayout twitterRL;

    @BindView(R.id.twitterET)
    FontEditText twitterET;

    @BindView(R.id.linkedInRL)
    RelativeLayout linkedInRL;

    @BindView(R.id.linkedInET)
    FontEditText linkedInET;

    @BindView(R.id.socialViewSeperator)
    View socialViewSeperator;

    @BindView(R.id.emailIdLL)
    LinearLayout emailIdLL;

    /**
     * Working copy that pickers and scanForChanges write into and that UpdateUserTask sends.
     */
    private User editUser = null;
    /**
     * Snapshot taken with copy() in onCreate; scanForChanges measures every change against it.
     */
    private User originalUser = null;
    private WACApplication app = null;
    private CountryPickerFragment countryPickerFragment = null;
    android.support.v4.app.FragmentManager fragmentManager;
    private TimezonePickerFragment timezonePickerFragment = null;
    /**
     * Rebuilt on each attribute pick; the type sent in KEY_ORG_ATTR_TYPE (1 department, 2
     * sub-department, 3 office, 4 blood group) uses the same numbers onOrgAttributeSelected
     * branches on through attr.getPage().
     */
    private OrgAttributesPickerFragment orgAttributesPickerFragment = null;
    /**
     * Recomputed from false on every scanForChanges call; true when any field differs from
     * originalUser.
     */
    private boolean hasChanges = false;
    private boolean dataChanged = false;
    /**
     * Set once a photo upload succeeds, so confirmExit can report result 7 or 8 even though the
     * photo is not part of scanForChanges.
     */
    private boolean photoUpdated = false;
    /**
     * The image being processed: first the camera output target or the gallery pick rebuilt as a
     * file or provider URI, then the crop result that gets uploaded.
     */
    private Uri imageUri;
    /**
     * Filesystem path and display name of the image to upload, both resolved from imageUri by
     * AppUtils and passed to UploadPhotoTask in that order.
     */
    private String imagePath = "";
    private String imageName = "";
    /**
     * File URI the crop app is told to write to; onActivityResult falls back to it when the crop
     * result carries no data URI, and clears it once adopted.
     */
    private Uri cropUri;
    /**
     * True when imageUri is this screen's own camera capture, so cancelling the crop chooser may
     * delete it; gallery picks set it false so the user's own file is kept.
     */
    private boolean imageIsTemporary = false;
    /**
     * Cleared by showFieldError during a scan; saveProfile starts the update only while it stays
     * true.
     */
    private boolean isValid = true;
    /**
     * Organization handed to each attribute picker; starts null and is replaced by whatever
     * organization onOrgAttributeSelected receives.
     */
    private Organization organization = null;
    /**
     * True from upload start until onPhotoUploaded or onUploadPhotoFailed; saveUserProfile refuses
     * to save meanwhile.
     */
    private boolean isUploadingPhoto = false;
    /**
     * Weekly-off days as day-number strings, 1 to 7 in the M to S order used by fillProfileForm;
     * seeded from editUser's comma list and toggled by the day views. An empty stored value leaves
     * an empty entry here, which getWeeklyOffDays skips.
     */
    final List<String> weeklyOffDays = new ArrayList<String>();
    /**
     * Date of birth in the service format; the form and editUser hold the display format instead,
     * and saveProfile swaps this value into editUser just before sending.
     */
    private String dobIsoString = "";
    /**
     * Display pattern, e.g. 05 Mar 1990 in an English locale; inputDateFormat matches the stored
     * form, e.g. 05-03-1990.
     */
    private SimpleDateFormat displayDateFormat;
    private SimpleDateFormat inputDateFormat;


    /**
     * Only ever enables; disabling is done directly with setEnabled(false).
     */
    private void enableView(View view) {
        view.setEnabled(true);
    }

    /**
     * Marks the whole form invalid for this scan, shows the message on the field, moves focus
     * there and adds the failure icon at the end. When several fields fail in one scan, the field
     * checked last keeps the focus; callers remove the icon themselves once a field passes.
     */
    private void showFieldError(EditText editText, String errorMsg) {
        isValid = false;
        editText.setError(errorMsg);
        editText.requestFocus();
        Drawable errorIcon = UiUtils.getColorDrawable(R.mipmap.validation_fail);
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorIcon, null);
    }



    /**
     * Shows the clear icon only for a manager with a non-empty name; a null user or blank name
     * hides it and leaves the text view's current text as it is.
     */
    private void updateReportingManager(User user) {
        int visibility = View.GONE;
        if (user != null) {
            String userName = user.getName();
            if (userName != null && !userName.isEmpty()) {
                visibility = View.VISIBLE;
                editUserProfileReportingManagerTV.setText(userName);
            }
        }
        editUserProfileReportingManagerClearIV.setVisibility(visibility);
        enableView(editUserProfileReportingManagerTV);
    }



    public static boolean isValidEmail(String email_Id) {
        return Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE).matcher(email_Id).find();
    }

    /**
     * Needs a leading letter, then letters, digits, whitespace or apostrophes; "Ann O'Neil"
     * passes, while "1Ann" and "Ann-Marie" fail.
     */
    public static boolean isValidName(String firstName) {
        String regex = new String("^[a-zA-Z]+[a-zA-Z0-9\\s\\']*$");
        return Pattern.compile(regex).matcher(firstName).find();
    }

    /**
     * Cancel and the header back icon take the same route as the system Back key when no picker is
     * open.
     */
    @OnClick({R.id.editUserProfileCancelTV, R.id.editUserProfileBackIV})
    void cancelEditProfile() {
        confirmExit();
    }


    /**
     * Empties the model value and the field; the blood-group picker opened from the field is the
     * way to set it again.
     */
    @OnClick(R.id.editUserProfileBloodGroupClearIV)
    void clearBloodGroup() {
        editUser.getUserProfile().setBloodGroup("");
        editUserProfileBloodGroupET.setText("");

        editUserProfileBloodGroupClearIV.setVisibility(View.GONE);
    }

    /**
     * Clears all three copies of the date (model, view and dobIsoString) so saveProfile sends an
     * empty date, and brings back the calendar icon in place of the clear icon.
     */
    @OnClick(R.id.editUserProfileDOBClearIV)
    void clearDOB() {
        editUser.getUserProfile().setDateOfBirth("");
        editUserProfileDOBET.setText("");
        dobIsoString = "";
        editUserProfileDOBCalenderIV.setVisibility(View.VISIBLE);
        editUserProfileDOBClearIV.setVisibility(View.GONE);
    }

    /**
     * A sub-department belongs to its department, so both are reset; the -1 department id then
     * makes editUserSubDepartment refuse to open until a new department is picked.
     */
    @OnClick(R.id.editUserProfileDepartmentClearIV)
    void clearDepartment() {
        editUser.getUserProfile().setDepartmentId(-1);
        editUser.getUserProfile().setDepartmentName("");
        editUserProfileDepartmentTV.setText("");

        editUser.getUserProfile().setSubDepartmentId(-1);
        editUser.getUserProfile().setSubDepartmentName("");
        editUserProfileSubDepartmentTV.setText("");

        editUserProfileDepartmentClearIV.setVisibility(View.GONE);
        editUserProfileSubDepartmentClearIV.setVisibility(View.GONE);
    }

    /**
     * Office id, office address and office name are reset together; -1 marks no office, and
     * scanForChanges then sees the id differ from the baseline.
     */
    @OnClick(R.id.clearOfficeNameIV)
    void clearOfficeName() {
        editUser.getUserProfile().setOfficeId(-1);
        editUser.getUserProfile().setOfficeAddress("");
        editUser.getOrganization().setOfficeName("");
        editUserProfileOfficeNameET.setText("");
        clearOfficeNameIV.setVisibility(View.GONE);
    }

    /**
     * A null manager is what scanForChanges compares with the baseline: if the original had a
     * manager, this counts as a change.
     */
    @OnClick(R.id.editUserProfileReportingManagerClearIV)
    void clearReportingManager() {
        editUser.getUserProfile().setReportingManager((User) null);
        editUserProfileReportingManagerTV.setText("");

        editUserProfileReportingManagerClearIV.setVisibility(View.GONE);
    }

    /**
     * Only the sub-department is reset; the department and its clear icon stay.
     */
    @OnClick(R.id.editUserProfileSubDepartmentClearIV)
    void clearSubDepartment() {
        editUser.getUserProfile().setSubDepartmentId(-1);
        editUser.getUserProfile().setSubDepartmentName("");
        editUserProfileSubDepartmentTV.setText("");

        editUserProfileSubDepartmentClearIV.setVisibility(View.GONE);
    }

    /**
     * Country-picker types: 1 mobile, 2 landline, 3 emergency contact and 4 the user's country,
     * matching the cases in onCountryCodeSelected.
     */
    @OnClick(R.id.emergencyMobileNumberCountryCodeET)
    void editEmergencyMobileNumberCountryCode() {
        showCountryPicker(3);
    }

    @OnClick(R.id.landlineNumberCountryCodeTV)
    void editLandlineMobileNumberCountryCode() {
        showCountryPicker(2);
    }

    @OnClick(R.id.mobileNumberCountryCodeET)
    void editMobileNumberCountryCode() {
        showCountryPicker(1);
    }

    /**
     * Opens the photo chooser only when both read and write storage access are granted; otherwise
     * it explains with a toast and requests one permission, read first (request code 2), then
     * write (request code 3).
     */
    @OnClick(R.id.editUserProfilePhotoRL)
    void editProfilePhoto() {
        try {
            int hasReadStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (hasReadStoragePermission == PackageManager.PERMISSION_GRANTED) {
                if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                    showPhotoChooser();
                } else {
                    Toast.makeText(this, R.string.permission_write_storage, Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(EditUserProfileActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            3);
                }
            } else {
                Toast.makeText(this, R.string.permission_read_storage, Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(EditUserProfileActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        2);
            }
        } catch (SecurityException e) {
            Logger.logError(TAG, "Error : ", e);
        }
    }

    /**
     * Blood group needs no network check, unlike the other attribute pickers; it sends type 4 with
     * department 0.
     */
    @OnClick(R.id.editUserProfileBloodGroupET)
    void editUserBloodGroup() {
        UiUtils.hideKeyboard(editUserProfileSaveTV);
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_ORGANIZATION", organization);
        bundle.putInt("KEY_ORGANIZATION_ID", editUser.getOrganization().getOrganizationId());
        bundle.putInt("KEY_DEPARTMENT_ID", 0);
        bundle.putInt("KEY_ORG_ATTR_TYPE", 4);
        // A new fragment replaces whatever the container held, so opening a picker twice does not
        // stack fragments.
        orgAttributesPickerFragment = (OrgAttributesPickerFragment) android.support.v4.app.Fragment.instantiate(this, OrgAttributesPickerFragment.class.getName());
        orgAttributesPickerFragment.setArguments(bundle);
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.editUserProfileCountryPickerFragmentContainerRL, orgAttributesPickerFragment);
        fragmentTransaction.commit();
        CountryPickerContainerRL.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.editUserProfileCountryIdTV)
    void editUserCountry() {
        showCountryPicker(4);
    }

    /**
     * Department picker, type 1; a pick resets the sub-department in onOrgAttributeSelected.
     */
    @OnClick(R.id.editUserProfileDepartmentTV)
    void editUserDepartment() {
        UiUtils.hideKeyboard(editUserProfileSaveTV);
        if (app.isNetworkAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_ORGANIZATION", organization);
            bundle.putInt("KEY_ORGANIZATION_ID", editUser.getOrganization().getOrganizationId());
            bundle.putInt("KEY_DEPARTMENT_ID", 0);
            bundle.putInt("KEY_ORG_ATTR_TYPE", 1);
            orgAttributesPickerFragment = (OrgAttributesPickerFragment) android.support.v4.app.Fragment.instantiate(this, OrgAttributesPickerFragment.class.getName());
            orgAttributesPickerFragment.setArguments(bundle);
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.editUserProfileCountryPickerFragmentContainerRL, orgAttributesPickerFragment);
            fragmentTransaction.commit();
            CountryPickerContainerRL.setVisibility(View.VISIBLE);
        } else {
            MessageHelper.showToastFromResource(app, R.string.error_internet);
        }
    }

    /**
     * Office picker, type 3; its row is shown only for EntpReg accounts, where it replaces the
     * free-text office address.
     */
    @OnClick(R.id.editUserProfileOfficeNameET)
    void editUserOfficeName() {
        UiUtils.hideKeyboard(editUserProfileSaveTV);
        if (app.isNetworkAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_ORGANIZATION", organization);
            bundle.putInt("KEY_ORGANIZATION_ID", editUser.getOrganization().getOrganizationId());
            bundle.putInt("KEY_DEPARTMENT_ID", 0);
            bundle.putInt("KEY_ORG_ATTR_TYPE", 3);
            orgAttributesPickerFragment = (OrgAttributesPickerFragment) android.support.v4.app.Fragment.instantiate(this, OrgAttributesPickerFragment.class.getName());
            orgAttributesPickerFragment.setArguments(bundle);
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.editUserProfileCountryPickerFragmentContainerRL, orgAttributesPickerFragment);
            fragmentTransaction.commit();
            CountryPickerContainerRL.setVisibility(View.VISIBLE);
        } else {
            MessageHelper.showToastFromResource(app, R.string.error_internet);
        }
    }

    /**
     * The result arrives in onActivityResult under request code 6, where the chosen contact
     * becomes the reporting manager.
     */
    @OnClick(R.id.editUserProfileReportingManagerTV)
    void editUserReportingManager() {
        UiUtils.hideKeyboard(editUserProfileSaveTV);
        Intent contactPickerIntent = new Intent(EditUserProfileActivity.this, ContactPickerActivity.class);
        contactPickerIntent.putExtra("pick_type", 1);
        startActivityForResult(contactPickerIntent, 6);
    }

    /**
     * The network is checked before the department, so an offline user gets the network toast even
     * with no department chosen.
     */
    @OnClick(R.id.editUserProfileSubDepartmentTV)
    void editUserSubDepartment() {
        UiUtils.hideKeyboard(editUserProfileSaveTV);
        if (!app.isNetworkAvailable()) {
            MessageHelper.showToastFromResource(app, R.string.error_internet);
            return;
        }
        // Only a department id above 0 counts as chosen; clearDepartment leaves -1. Unlike the
        // other pickers, this one is given the chosen department id rather than 0.
        if (editUser.getUserProfile().getDepartmentId() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_ORGANIZATION", organization);
            bundle.putInt("KEY_ORGANIZATION_ID", editUser.getOrganization().getOrganizationId());
            bundle.putInt("KEY_DEPARTMENT_ID", editUser.getUserProfile().getDepartmentId());
            bundle.putInt("KEY_ORG_ATTR_TYPE", 2);
            orgAttributesPickerFragment = (OrgAttributesPickerFragment) android.support.v4.app.Fragment.instantiate(this, OrgAttributesPickerFragment.class.getName());
            orgAttributesPickerFragment.setArguments(bundle);
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.editUserProfileCountryPickerFragmentContainerRL, orgAttributesPickerFragment);
            fragmentTransaction.commit();
            CountryPickerContainerRL.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(EditUserProfileActivity.this, R.string.err_select_department, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request codes tie the photo flow together: 1 (camera) and 3 (gallery) both lead to
     * startCropIntent, whose result returns as 2 and starts the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // photo taken with the camera
            case 1:
                // imageUri was set to the capture target before the camera started; null means
                // there is nothing to crop.
                if ((Activity.RESULT_OK == resultCode) && (imageUri != null)) {
                    imageIsTemporary = true;
                    startCropIntent();
                }
                break;
            // photo returned by the crop app
            case 2:
                if (Activity.RESULT_OK == resultCode) {
                    // Some crop apps return the result as data; others only write the EXTRA_OUTPUT
                    // file, which is why cropUri is checked next.
                    Uri pickphotoUri = intent != null ? intent.getData() : null;
                    // If neither a data URI nor cropUri exists, the else branch copies the null
                    // data URI into imageUri and the failure toast below fires.
                    if (pickphotoUri == null && cropUri != null) {
                        try {
                            String cropFilePath = AppUtils.getRealPath(EditUserProfileActivity.this, cropUri);
                            if (cropFilePath != null) {
                                File file = new File(cropFilePath);
                                // The crop file is adopted only if it was written; otherwise
                                // imageUri keeps the image from before the crop, and that one is
                                // uploaded.
                                if (file.exists()) {
                                    imageUri = cropUri;
                                    cropUri = null;
                                }
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        imageUri = pickphotoUri;
                    }
                    if (imageUri != null) {
                        imagePath = AppUtils.getRealPath(EditUserProfileActivity.this, imageUri);
                        imageName = AppUtils.getFileName(getBaseContext(), imageUri);
                        uploadProfilePhoto();
                    } else {
                        Toast.makeText(EditUserProfileActivity.this, R.string.err_upload_photo_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // photo picked from the gallery
            case 3:
                if (Activity.RESULT_OK == resultCode) {
                    try {

                        // The gallery URI is resolved to a real file path first; a null path or
                        // name means the pick cannot be read as a file, so everything is reset and
                        // a toast is shown.
                        imageUri = intent.getData();
                        imagePath = AppUtils.getRealPath(EditUserProfileActivity.this, imageUri);
                        imageName = AppUtils.getFileName(getBaseContext(), imageUri);
                        if (imagePath != null && imageName != null) {
                            // Before Android N a file URI can be handed to the crop app; from N
                            // on, file URIs may not be shared with other apps, so a FileProvider
                            // URI under this app's authority is used.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                imageUri = Uri.fromFile(new File(imagePath));
                            } else {
                                imageUri = FileProvider.getUriForFile(EditUserProfileActivity.this, "com.drateno.brandchat.nsdl.provider", new File(imagePath));

                            }
                            if (imageUri != null) {
                                // A gallery file belongs to the user, so it must not be deleted if
                                // the crop chooser is cancelled.
                                imageIsTemporary = false;
                                startCropIntent();
                            } else {
                                Toast.makeText(EditUserProfileActivity.this, R.string.err_upload_photo_location, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            imageUri = null;
                            imageName = "";
                            imagePath = "";
                            Toast.makeText(EditUserProfileActivity.this, R.string.err_upload_photo_location, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Logger.logError(TAG, "Error : ", e);
                    }
                }
                break;
            // reporting manager picked from contacts
            case 6:
                if (RESULT_OK == resultCode) {
                    // The picker returns a Message: its sender is used as the manager's name and
                    // its timestamp, cast to int, as the manager's user id, which scanForChanges
                    // compares with the baseline manager's id.
                    Message message = intent != null ? intent.getParcelableExtra("KEY_CONTACT") : null;
                    String username = message != null ? message.getSender() : null;
                    if (username != null) {
                        User reportingManager = new User();
                        reportingManager.setUserId((int) message.getTimestamp());
                        reportingManager.setName(message.getSender());
                        editUser.getUserProfile().setReportingManager(reportingManager);
                        updateReportingManager(reportingManager);
                    }
                }
                break;
            // custom status changed
            case 1000:
                if (RESULT_OK == resultCode) {
                    // Copies the status from the application's current user into editUser, so the
                    // change goes out with the next save.
                    editUser.setCustomStatus(WACApplication.getInstance().getCurrentUser().getCustomStatus());
                }
                break;
        }
        // Called last, so fragments hosted here still receive results addressed to them.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Sets the upload flag so saveUserProfile blocks saving, then runs UploadPhotoTask on the
     * shared thread pool with path and name; the outcome lands in onPhotoUploaded or
     * onUploadPhotoFailed. Offline, nothing starts and the flag stays false.
     */
    private void uploadProfilePhoto() {
        if (app.isNetworkAvailable()) {
            editUserProfilePhotoUploadProgressLL.setVisibility(View.VISIBLE);
            isUploadingPhoto = true;
            new UploadPhotoTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath,
                    imageName);
        } else {
            MessageHelper.showToastFromResource(this, R.string.error_internet);
        }
    }

    /**
     * Builds one crop intent and either launches the only matching app directly or lets the user
     * pick one; both paths use request code 2.
     */
    private void startCropIntent() {
        final ArrayList<ChooserAdapter.ChooserItem> items = new ArrayList<>();

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");

        // Matching apps are found by action and type alone; with none, nothing is launched and
        // imageUri keeps the uncropped image.
        final List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(intent, 0);
        final int size = activityList.size();

        if (size == 0) {
            Toast.makeText(this, R.string.err_no_crop_image_app, Toast.LENGTH_SHORT).show();
        } else {
            intent.setData(imageUri);

            // Asks for a square 350 by 350 result; aspectX and aspectY at 1:1 lock the crop frame.
            intent.putExtra("outputX", 350);
            intent.putExtra("outputY", 350);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            // The grant flags let the crop app read the source URI and write its output.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // A fresh timestamped file on external storage receives the crop, so successive crops
            // do not overwrite each other; onActivityResult reads it when no data URI comes back.
            cropUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                    "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));

            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            intent.putExtra("return-data", true);

            if (size == 1) { // There is only one app available , no need to choose
                // With a single match, a copy of the intent gets that app's explicit component and
                // launches without asking.
                final Intent i = new Intent(intent);
                ResolveInfo res = activityList.get(0);

                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                startActivityForResult(i, 2);
            } else {
                // items is filled after the adapter is built on it, and the click listener indexes
                // the same list, so a dialog position maps straight to its intent.
                final ChooserAdapter adapter = new ChooserAdapter(getApplicationContext(), items);
                for (ResolveInfo resolveInfo : activityList) {
                    ChooserAdapter.ChooserItem item = adapter.new ChooserItem();
                    item.label = getPackageManager().getApplicationLabel(resolveInfo.activityInfo.applicationInfo);
                    item.icon = getPackageManager().getApplicationIcon(resolveInfo.activityInfo.applicationInfo);
                    item.intent = new Intent(intent);
                    item.intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                    items.add(item);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Crop Image Using");
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        startActivityForResult(items.get(item).intent, 2);
                    }
                });
                // Backing out of the chooser deletes a temporary camera capture through the
                // content resolver; a gallery image is only dropped from imageUri, not deleted.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        try {
                            if (imageUri != null) {
                                if (imageIsTemporary) {
                                    EditUserProfileActivity.this.getContentResolver().delete(imageUri, null, null);
                                }
                                imageUri = null;
                            }
                        } catch (Exception e) {
                            Logger.logError(TAG, "Error : ", e);
                        }
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * With a picker open, the first Back clears a non-empty search filter and the next closes the
     * picker; the filter views are looked up by id because they live in the picker fragments'
     * layouts. When neither filter view is present, the container is just hidden. With no picker
     * open, Back goes through confirmExit.
     */
    @Override
    public void onBackPressed() {
        if (CountryPickerContainerRL.getVisibility() == View.VISIBLE) {
            EditText countrySearchFilterET = (EditText) findViewById(R.id.countryPickerFilterInputET);
            EditText timezoneSearchFilterET = (EditText) findViewById(R.id.timezonePickerFilterInputET);
            if (countrySearchFilterET != null) {
                if (!countrySearchFilterET.getText().toString().isEmpty()) {
                    countrySearchFilterET.setText("");
                } else {
                    showEditForm();
                }
            } else if (timezoneSearchFilterET != null) {
                if (!timezoneSearchFilterET.getText().toString().isEmpty()) {
                    timezoneSearchFilterET.setText("");
                } else {
                    showEditForm();
                }
            } else {
                CountryPickerContainerRL.setVisibility(View.GONE);
            }
        } else {
            confirmExit();
        }
    }

    /**
     * requestWindowFeature has to come before setContentView, and ButterKnife.bind after it,
     * because binding looks the views up in the inflated layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_edit_user_profile);

        unbinder = ButterKnife.bind(this);
        app = (WACApplication) getApplication();
        fragmentManager = getSupportFragmentManager();
        if (getIntent() != null) {
            editUser = getIntent().getParcelableExtra("EDIT_USER");
        }
        // Without a user to edit there is nothing to show, so the activity finishes at once;
        // onDestroy still releases the binding made above.
        if (editUser == null) {
            Logger.logInfo(TAG, "edit info is null");
            finish();
            return;
        }
        // This is the baseline every scanForChanges pass compares against. It is taken before
        // fillProfileForm starts writing display values into editUser.
        originalUser = editUser.copy();

        // Both formats must exist before fillProfileForm runs, since it parses and
        // reformats the stored date of birth.
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy");
        inputDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Social rows are hidden before the form is filled; fillProfileForm still writes their
        // text, but scanForChanges never reads them back.
        hideSocialLinks();
        fillProfileForm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.editUserProfileSaveTV)
    void saveUserProfile() {
        UiUtils.hideKeyboard(editUserProfileSaveTV);
        // The toast defaults to the network message; only the upload-in-progress case changes it,
        // and the save path returns before any toast.
        int messageId = R.string.error_internet;
        if (app.isNetworkAvailable()) {
            // Saving is refused while an upload runs, because onPhotoUploaded writes the new
            // photo URLs into editUser.
            if (isUploadingPhoto) {
                messageId = R.string.msg_photo_upload_in_progress;
            } else {
                saveProfile();
                return;
            }
        }
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The picker is seeded with the date as it now stands in editUser, which fillProfileForm has
     * already turned into display format; null becomes an empty string.
     */
    @OnClick(R.id.editUserProfileDOBET)
    void showDatePickerDialog() {
        String date_of_birth = editUser.getUserProfile().getDateOfBirth();
        DatePickerFragment datePickerFragment = null;
        if (date_of_birth == null) {
            datePickerFragment = new DatePickerFragment("");
        } else {
            datePickerFragment = new DatePickerFragment(date_of_birth);
        }
        datePickerFragment.setListener(new DatePickerFragment.DateSelectedListener() {
            @Override
            public void onDateChosen(String displayDate, String serviceDate) {
                // Skips the update when the date arrives while the activity is finishing.
                if (EditUserProfileActivity.this == null || EditUserProfileActivity.this.isFinishing()) {
                    return;
                }
                editUser.getUserProfile().setDateOfBirth(displayDate);
                editUserProfileDOBET.setText(displayDate);
                dobIsoString = serviceDate;
                editUserProfileDOBCalenderIV.setVisibility(View.GONE);
                editUserProfileDOBClearIV.setVisibility(View.VISIBLE);
            }
        });

        datePickerFragment.show(getSupportFragmentManager(), "datePicker");

    }

    /**
     * Social rows and their separator are hidden in onCreate and not shown again by this class.
     */
    private void hideSocialLinks() {
        skypeRL.setVisibility(View.GONE);
        facebookRL.setVisibility(View.GONE);
        twitterRL.setVisibility(View.GONE);
        linkedInRL.setVisibility(View.GONE);
        socialViewSeperator.setVisibility(View.GONE);
    }

    /**
     * The photo is read from the application's current user, the same source onPhotoUploaded
     * copies URLs from. Initials are shown when there is no photo or it fails to load.
     */
    private void loadProfilePhoto() {
        // The overlay stays visible while the image loads and is hidden in the load callback or in
        // the no-photo branch.
        editUserProfilePhotoUploadProgressLL.setVisibility(View.VISIBLE);
        String profilePhoto = WACApplication.getInstance().getCurrentUser().getUserProfile().getProfilePhoto();
        if (profilePhoto != null && !profilePhoto.isEmpty()) {
            ImageLoader.loadImage(editUserProfilePhotoIV, profilePhoto, new ImageLoadCallback() {
                @Override
                public void onImageLoaded(ImageView imageView, final Bitmap bitmap, String uri, boolean isFromDisk) {
                    editUserProfilePhotoUploadProgressLL.setVisibility(View.GONE);
                    // A null bitmap means the load failed; initials from editUser's name take the
                    // photo's place.
                    if (bitmap != null) {
                        editUserProfileInitialTV.setVisibility(View.GONE);
                        editUserProfilePhotoIV.setVisibility(View.VISIBLE);
                        editUserProfilePhotoIV.setImageBitmap(bitmap);
                    } else {
                        String initials = AppUtils.getInitials(editUser.getName());
                        editUserProfilePhotoUploadProgressLL.setVisibility(View.GONE);
                        if (initials != null && !initials.isEmpty()) {
                            editUserProfilePhotoIV.setVisibility(View.GONE);
                            editUserProfileInitialTV.setVisibility(View.VISIBLE);
                            editUserProfileInitialTV.setText(initials);
                        }
                    }
                }
            });
        } else {
            // With no initials, neither the photo nor the initials view is changed, so the
            // layout's default state remains.
            String initials = AppUtils.getInitials(editUser.getName());
            editUserProfilePhotoUploadProgressLL.setVisibility(View.GONE);
            if (initials != null && !initials.isEmpty()) {
                editUserProfilePhotoIV.setVisibility(View.GONE);
                editUserProfileInitialTV.setVisibility(View.VISIBLE);
                editUserProfileInitialTV.setText(initials);
            }
        }
    }

    /**
     * Writes editUser into the form once, from onCreate. It also adjusts editUser (country id) and
     * both users (date of birth), and its last account-type and user-type blocks decide which rows
     * are shown and editable.
     */
    private void fillProfileForm() {

        String fullName = editUser.getName();
        if (fullName != null && !fullName.isEmpty()) {
            editUserProfileFullNameET.setText(fullName);
        }
        enableView(editUserProfileFullNameET);

        // An empty country name resets editUser's country id to 0; originalUser was copied
        // earlier, so a nonzero stored id with no name is then seen as a change by scanForChanges.
        String displayCountry = editUser.getCountryName();
        if (displayCountry != null && !displayCountry.isEmpty()) {
            editUserProfileCountryIdTV.setText(displayCountry);
        } else {
            editUser.setCountryId(0);
        }

        String currentMobileNumber = editUser.getUserProfile().getMobileNumber();
        if (currentMobileNumber != null) {
            editUserProfileMobileNumberET.setText(currentMobileNumber);
        }

        // An empty code shows the default "+91" in the field without writing it to editUser; it
        // reaches editUser only when a code is picked or scanForChanges accepts a changed mobile
        // number.
        String CurrentMobileCountryCode = editUser.getUserProfile().getMobileCountryCode();
        if (CurrentMobileCountryCode != null && !CurrentMobileCountryCode.isEmpty()) {
            mobileNumberCountryCodeET.setText(CurrentMobileCountryCode);
        } else {
            mobileNumberCountryCodeET.setText("+91");
        }

        String landLineNumber = editUser.getUserProfile().getLandlineNumber();
        if (landLineNumber != null) {
            editUserProfileLandlineNumberET.setText(landLineNumber);
        }
        enableView(editUserProfileLandlineNumberET);

        String landLineCountryCode = editUser.getUserProfile().getLandlineCountryCode();
        if (landLineCountryCode != null && !landLineCountryCode.isEmpty()) {
            landlineNumberCountryCodeTV.setText(landLineCountryCode);
        } else {
            landlineNumberCountryCodeTV.setText("+91");
        }
        enableView(landlineNumberCountryCodeTV);

        String stdCode = editUser.getUserProfile().getStdCode();
        if (stdCode != null && !stdCode.isEmpty()) {
            landlineNumberSTDET.setText(stdCode);
        }
        enableView(landlineNumberSTDET);

        String userEmailId = editUser.getEmail();
        if (userEmailId != null) {
            editUserProfileEmailIdTV.setText(userEmailId);
        }

        String userDesignation = editUser.getUserProfile().getDesignation();
        if (userDesignation != null && !userDesignation.isEmpty()) {
            editUserProfileDesignationET.setText(userDesignation);
        }
        enableView(editUserProfileDesignationET);

        // Splits the stored comma list into day numbers; an empty value yields a single empty
        // entry.
        String weeklyOff = "";
        if (editUser.getWeeklyOff() != null)
            weeklyOff = editUser.getWeeklyOff();
        if (weeklyOff != null) {
            String[] split = weeklyOff.split(",");
            weeklyOffDays.addAll(Arrays.asList(split));
            Logger.logInfo(TAG,"weeakly off days : "+weeklyOff+" : list :  "+weeklyOffDays);

            // Letters run Monday to Sunday; the loop is 1-based, so each day's tag and stored
            // number run from 1 (M) to 7 (S). Example: a stored "6,7" highlights the last two
            // letters.
            String[] weekDays = {"M", "T", "W", "T", "F", "S", "S"};
            weeklyOffLL.setVisibility(View.VISIBLE);
            for (int index = 1; index <= weekDays.length; index++) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View weekday = inflater.inflate(R.layout.weekly_off_day_layout, null);
                FontTextView weekdayTV = (FontTextView) weekday.findViewById(R.id.weekdayTV);
                int colorCode = R.color.grey_font_dark;
                if (weeklyOff.contains(String.valueOf(index))) {
                    colorCode = R.color.pure_white;
                    weekdayTV.setBackground(UiUtils.getColorDrawable(R.drawable.weekly_off_background_orange));
                }

                weekdayTV.setTextColor(UiUtils.getColor(colorCode));
                weekdayTV.setText(weekDays[index - 1]);
                // The tag carries the day number for the click listener, which toggles its string
                // form in weeklyOffDays and recolors the view.
                weekdayTV.setTag(index);
                weekdayTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tag 3 becomes "3"; adding or removing that string is all scanForChanges
                        // sees, through getWeeklyOffDays.
                        String day = String.valueOf(((int) view.getTag())).trim();
                        if (weeklyOffDays.contains(day)) {
                            weeklyOffDays.remove(day);
                            UiUtils.setBackgroundDrawable(view, R.drawable.weekly_off_background_gray);
                            ((FontTextView) view).setTextColor(UiUtils.getColor(R.color.grey_font_dark));
                        } else {
                            weeklyOffDays.add(day);
                            UiUtils.setBackgroundDrawable(view, R.drawable.weekly_off_background_orange);
                            ((FontTextView) view).setTextColor(UiUtils.getColor(R.color.pure_white));
                        }
                        Logger.logInfo(TAG,"weeakly off days : "+weeklyOffDays);
                    }
                });
                weeklyOffLL.addView(weekday);
            }
        }

        String companyName = editUser.getOrganization().getOrganizationName();
        if (companyName != null) {
            editUserProfileCompanyNameET.setText(companyName);
        }

        String userRoleDes = editUser.getUserProfile().getRoleDescription();
        if (userRoleDes != null) {
            editUserProfileRoleDescriptionET.setText(userRoleDes);
        }

        String bloodGroup = editUser.getUserProfile().getBloodGroup();
        if (bloodGroup != null && !bloodGroup.isEmpty()) {
            editUserProfileBloodGroupET.setText(bloodGroup);
            editUserProfileBloodGroupClearIV.setVisibility(View.VISIBLE);
        } else {
            editUserProfileBloodGroupClearIV.setVisibility(View.GONE);
        }

        // The stored date is expected as dd-MM-yyyy. Example: 05-03-1990 is shown as 05 Mar 1990,
        // and dobIsoString gets 1990-03-05T00:00:00.000 followed by the device's zone offset.
        String date = editUser.getUserProfile().getDateOfBirth();
        if (date != null && !date.isEmpty()) {
            Date fromUser = null;
            try {
                fromUser = inputDateFormat.parse(date);
            } catch (ParseException e) {
            }
            String ui_date = displayDateFormat.format(fromUser);
            SimpleDateFormat serviceDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            dobIsoString = serviceDateFormat.format(fromUser);
            editUserProfileDOBET.setText(ui_date);
            // Both users get the same display string instance, so scanForChanges' comparison of
            // the date of birth finds no change until the user picks or clears a date.
            editUser.getUserProfile().setDateOfBirth(ui_date);
            originalUser.getUserProfile().setDateOfBirth(ui_date);
            editUserProfileDOBCalenderIV.setVisibility(View.GONE);
            editUserProfileDOBClearIV.setVisibility(View.VISIBLE);

        } else {
            editUserProfileDOBCalenderIV.setVisibility(View.VISIBLE);
            editUserProfileDOBClearIV.setVisibility(View.GONE);
        }

        String emergencyContactPerson = editUser.getUserProfile().getEmergencyContactPerson();
        if (emergencyContactPerson != null && !emergencyContactPerson.isEmpty()) {
            editUserProfileEmergencyContactET.setText(emergencyContactPerson);
        }

        String emergencyContactNumber = editUser.getUserProfile().getEmergencyContactNumber();
        if (emergencyContactNumber != null && !emergencyContactNumber.isEmpty()) {
            // The emergency country code is shown only alongside a stored emergency number;
            // otherwise the field keeps its layout text.
            emergencyMobileNumberCountryCodeET.setText(editUser.getUserProfile().getEmergencyCountryCode());
            editUserProfileEmergencyContactNumberET.setText(emergencyContactNumber);
        }

        String fbf = editUser.getUserProfile().getFacebookMessenger();
        if (fbf != null && !fbf.isEmpty()) {
            facebookET.setText(fbf);
        }

        String twitter = editUser.getUserProfile().getTwitter();
        if (twitter != null && !twitter.isEmpty()) {
            twitterET.setText(twitter);
        }

        String linkedinId = editUser.getUserProfile().getLinkedInMessenger();
        if (linkedinId != null && !linkedinId.isEmpty()) {
            linkedInET.setText(linkedinId);
        }

        String skypeId = editUser.getUserProfile().getSkypeMessenger();
        if (skypeId != null && !skypeId.isEmpty()) {
            skypeET.setText(skypeId);
        }

        // EntpReg accounts get office, department, sub-department and manager pickers, and the
        // email is disabled here; other accounts get free-text company, website and office
        // address.
        String accountType = editUser.getOrganization().getAccountType();
        if ("EntpReg".equals(accountType)) {
            editUserProfileComapanyNameTR.setVisibility(View.GONE);
            editUserProfileCompanyWebsiteTR.setVisibility(View.GONE);
            editUserProfileOfficeNameLL.setVisibility(View.VISIBLE);
            editUserProfileOfficeAddressLL.setVisibility(View.GONE);
            editUserProfileDepartmentTR.setVisibility(View.VISIBLE);
            editUserProfileSubDepartmentTR.setVisibility(View.VISIBLE);
            editUserProfileReportingManagerTR.setVisibility(View.VISIBLE);

            String officeName = editUser.getOrganization().getOfficeName();
            if (officeName != null && !officeName.isEmpty()) {
                editUserProfileOfficeNameET.setText(officeName);
                clearOfficeNameIV.setVisibility(View.VISIBLE);
            } else {
                clearOfficeNameIV.setVisibility(View.GONE);
            }
            enableView(editUserProfileOfficeNameET);

            String programmer = editUser.getUserProfile().getDepartmentName();
            if (programmer != null && !programmer.isEmpty()) {
                editUserProfileDepartmentTV.setText(programmer);
                editUserProfileDepartmentClearIV.setVisibility(View.VISIBLE);
            } else {
                editUserProfileDepartmentTV.setText("");
                editUserProfileDepartmentClearIV.setVisibility(View.GONE);

            }
            enableView(editUserProfileDepartmentTV);
            String subDepartment = editUser.getUserProfile().getSubDepartmentName();
            if (subDepartment != null && !subDepartment.isEmpty()) {
                editUserProfileSubDepartmentTV.setText(subDepartment);
                editUserProfileSubDepartmentClearIV.setVisibility(View.VISIBLE);
            } else {
                editUserProfileSubDepartmentTV.setText("");
                editUserProfileSubDepartmentClearIV.setVisibility(View.GONE);

            }
            enableView(editUserProfileSubDepartmentTV);
            // updateReportingManager shows the name and the clear icon only when the stored
            // manager has a name.
            User reportingManager = editUser.getUserProfile().getReportingManager();
            updateReportingManager(reportingManager);
            // The user-type block below runs later and sets the email field's enabled state again
            // for every account, so this setting does not last.
            editUserProfileEmailIdTV.setEnabled(false);
        } else {
            editUserProfileComapanyNameTR.setVisibility(View.VISIBLE);
            editUserProfileCompanyWebsiteTR.setVisibility(View.VISIBLE);
            editUserProfileOfficeAddressLL.setVisibility(View.VISIBLE);
            editUserProfileOfficeNameLL.setVisibility(View.GONE);
            editUserProfileDepartmentTR.setVisibility(View.GONE);
            editUserProfileSubDepartmentTR.setVisibility(View.GONE);
            editUserProfileReportingManagerTR.setVisibility(View.GONE);

            editUserProfileEmailIdTV.setEnabled(true);
            // Repeats the company name set earlier, but writes an empty string when the name is
            // null.
            if (editUser.getOrganization().getOrganizationName() != null) {
                editUserProfileCompanyNameET.setText(editUser.getOrganization().getOrganizationName());
            } else {
                editUserProfileCompanyNameET.setText("");
            }

            String url = editUser.getOrganization().getWebUrl();
            if (url != null) {
                editUserProfileCompanyWebsiteET.setText(url);
            }

            String currentAddress = editUser.getUserProfile().getOfficeAddress();
            if (currentAddress != null) {
                editUserProfileofficeAdressET.setText(currentAddress);
            }
            enableView(editUserProfileofficeAdressET);
        }

        // Users of type "Email" can edit their mobile number while the email is locked; every
        // other type gets an editable email, a locked mobile number and a hidden mobile country
        // code.
        String userType = WACApplication.getInstance().getCurrentUser().getUserType();
        if (!"Email".equals(userType)) {
            editUserProfileEmailIdTV.setEnabled(true);
            emailIdLL.setVisibility(View.VISIBLE);
            mobileNumberCountryCodeET.setEnabled(false);
            mobileNumberCountryCodeET.setVisibility(View.GONE);
            editUserProfileMobileNumberET.setEnabled(false);
        } else {
            editUserProfileEmailIdTV.setEnabled(false);
            emailIdLL.setVisibility(View.VISIBLE);
            mobileNumberCountryCodeET.setEnabled(true);
            mobileNumberCountryCodeET.setVisibility(View.VISIBLE);
            editUserProfileMobileNumberET.setEnabled(true);
            enableView(mobileNumberCountryCodeET);
            enableView(editUserProfileMobileNumberET);
        }

        // Loaded last, so the initials fallback uses the name already in editUser.
        loadProfilePhoto();
    }

    /**
     * Option 0 captures a new photo to a timestamped file on external storage (request code 1);
     * any other option opens a document chooser for any type (request code 3). Both lead to
     * startCropIntent through onActivityResult.
     */
    private void showPhotoChooser() {
        String takeFromCamera = getResources().getString(R.string.option_camera);
        String takeFromGallery = getResources().getString(R.string.option_gallery);
        new ChooserDialog(new ChooserDialog.OptionListener() {
            @Override
            public void onOptionSelected(int selection) {
                if (selection == 0) {
                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Same split between file and provider URI as the gallery path, so the camera
                    // app can write the output on N and later.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
                    } else {
                        imageUri = FileProvider.getUriForFile(EditUserProfileActivity.this, "com.drateno.brandchat.nsdl.provider",
                                new File(Environment.getExternalStorageDirectory(), "tmp_avatar_" + String.valueOf(
                                        System.currentTimeMillis()) + ".jpg"));
                    }

                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    takePhotoIntent.putExtra("return-data", true);
                    // A missing camera app is only logged; imageUri still points at the unused
                    // target file.
                    try {
                        startActivityForResult(takePhotoIntent, 1);
                    } catch (ActivityNotFoundException e) {
                        Logger.logError(TAG, "Error : ", e);
                    }
                } else {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    photoPickerIntent.setType("*/*");
                    startActivityForResult(Intent.createChooser(photoPickerIntent, getResources().getString(R.string.title_chooser)), 3);
                }
            }
        }, this, takeFromCamera, takeFromGallery).show();
    }

    /**
     * Needs network; the type reaches the fragment as KEY_COUNTRY_PICKER_TYPE, and
     * onCountryCodeSelected receives a type with the same numbering.
     */
    private void showCountryPicker(int type) {
        if (app.isNetworkAvailable()) {
            countryPickerFragment = new CountryPickerFragment();
            Bundle data = new Bundle();
            data.putInt("KEY_COUNTRY_PICKER_TYPE", type);
            countryPickerFragment.setArguments(data);
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.editUserProfileCountryPickerFragmentContainerRL, countryPickerFragment);
            fragmentTransaction.commit();
            CountryPickerContainerRL.setVisibility(RelativeLayout.VISIBLE);
        } else {
            MessageHelper.showToastFromResource(app, R.string.error_internet);
        }
    }

    /**
     * Restores the form views and hides the picker container; onBackPressed calls it once a
     * picker's filter is already empty.
     */
    private void showEditForm() {
        editUserProfilescrollView1.setVisibility(View.VISIBLE);
        editUserProfileNameLL.setVisibility(View.VISIBLE);
        editUserProfileSaveCancelLL.setVisibility(View.VISIBLE);
        CountryPickerContainerRL.setVisibility(RelativeLayout.GONE);

    }

    /**
     * Scanning first both validates and fills editUser from the form. With changes and no field
     * errors, the form gives way to a progress view and UpdateUserTask sends editUser; with
     * errors, the fields show them and nothing is sent. With no changes the screen finishes with
     * RESULT_OK and the saved-profile message.
     */
    private void saveProfile() {
        if (scanForChanges()) {
            if (isValid) {
                editUserProfilescrollView1.setVisibility(View.GONE);
                editUserProfileProcessingRL.setVisibility(View.VISIBLE);
                editUserProfileProcessingTV.setText(MessageHelper.getStringById(R.string.profile_1102));
                User userProfile = editUser;
                // userProfile is the same object as editUser, so this replaces the display date
                // with the service-format string from dobIsoString in the data being sent.
                userProfile.getUserProfile().setDateOfBirth(dobIsoString);
                new UpdateUserTask(this, editUser).execute();
            }
        } else {
            MessageHelper.showToastFromResource(this, R.string.profile_1089);
            // Having nothing to save still finishes with RESULT_OK, the same result as a
            // successful update.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Leaving with unsaved changes asks first, and declining keeps the user on the form. Without
     * changes, the result code is taken from photoUpdated and dataChanged.
     */
    private void confirmExit() {
        if (scanForChanges()) {
            ConfirmationDlg confirmationDlg = new ConfirmationDlg(EditUserProfileActivity.this);
            confirmationDlg.setTitle(R.string.title_edit_profile);
            confirmationDlg.setMessageResId(R.string.msg_edit_profile);
            confirmationDlg.setListener(new ConfirmationDlg.ConfirmationListener() {
                @Override
                public void onPositiveClick() {
                    // Confirming discards the edits and finishes with result 0, the same code used
                    // when nothing changed.
                    setResult(0);
                    finish();
                }

                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onMessageClick() {

                }
            });
            confirmationDlg.show();
        } else {
            // 0: nothing changed, 6: data changed, 7: only photo changed, 8: data and photo changed
            int resultCode = 0;
            if (dataChanged) {
                if (photoUpdated) {
                    resultCode = 8;
                } else {
                    resultCode = 6;
                }
            } else if (photoUpdated) {
                resultCode = 7;
            }
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Sorts the day strings numerically and joins the non-empty ones with commas. Example: "7",
     * "1", "3" become "1,3,7"; with no days the result is an empty string.
     */
    private String getWeeklyOffDays() {
        StringBuilder strBuilder = new StringBuilder();
        String result = "";
        Collections.sort(weeklyOffDays, new Comparator<String>() {
            @Override
            public int compare(String obj0, String obj1) {
                int id0 = 0;
                int id1 = 0;
                try {
                    id0 = Integer.parseInt(obj0);
                    id1 = Integer.parseInt(obj1);
                } catch (NumberFormatException e) {
                }
                if (id0 > id1) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        for (String day : weeklyOffDays) {
            if (!day.isEmpty())
                strBuilder.append(day + ",");
        }
        // Drops the trailing comma: "1,3," becomes "1,3".
        if (strBuilder.length() > 1) {
            result = strBuilder.substring(0, strBuilder.length() - 1);
        }
        Logger.logInfo(TAG,"getweeklyOffDays : "+ result);
        return result;
    }

    /**
     * Resets both flags, then checks the fields in turn: each form value is compared with
     * originalUser and written into editUser in normalized form, and a changed value runs that
     * field's validation, where a failure goes through showFieldError. Most fields count only when
     * the baseline is non-null or the new value is non-empty, so a null baseline and an empty
     * field match. Any exception is logged and reported as a change.
     */
    private boolean scanForChanges() {
        try {
            Logger.logInfo(TAG, "scanForChanges before edit.......... " + originalUser);
            hasChanges = false;
            isValid = true;
            // An empty selection against a null baseline is stored but not counted; otherwise any
            // string difference counts, e.g. baseline "6,7" against "7".
            String weeklyOff = getWeeklyOffDays();
            if (weeklyOff != null) {
                if (originalUser.getWeeklyOff() == null && weeklyOff.isEmpty()) {
                    editUser.setWeeklyOff(weeklyOff);
                } else {
                    editUser.setWeeklyOff(weeklyOff);
                    if (!weeklyOff.equals(originalUser.getWeeklyOff())) {
                        hasChanges = true;
                    }
                }
            }

            // The name is read untrimmed and validated only when it differs from the baseline:
            // empty fails with one message, 2 to 20 characters go through the HTML and pattern
            // checks, and other lengths fail with the length message. Example: "J" has 1 character
            // and fails on length.
            String name = editUserProfileFullNameET.getText().toString();
            if (name != null) {
                if (!name.equals(originalUser.getName())) {
                    hasChanges = true;
                    editUser.setName(name);

                    int nameLength = name.length();
                    if (nameLength == 0) {
                        String errorMsg = MessageHelper.getStringById(R.string.profile_1024);
                        showFieldError(editUserProfileFullNameET, errorMsg);
                    } else if ((nameLength >= 2) && (nameLength <= 20)) {
                        if (AppUtils.containsHtmlTag(name)) {
                            String errorMsg = MessageHelper.getStringById(R.string.profile_1026);
                            showFieldError(editUserProfileFullNameET, errorMsg);
                        } else if (!isValidName(name)) {
                            String errorMsg = MessageHelper.getStringById(R.string.msg_user_name_invalid);
                            showFieldError(editUserProfileFullNameET, errorMsg);
                        } else {
                            editUserProfileFullNameET.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    } else {
                        String errorMsg = MessageHelper.getStringById(R.string.profile_1025);
                        showFieldError(editUserProfileFullNameET, errorMsg);
                    }
                } else {
                    editUser.setName(name);
                }
            }

            if (originalUser.getCountryId() != editUser.getCountryId()) {
                hasChanges = true;
            }

            if (originalUser.getUserProfile().getMobileCountryCode() != editUser.getUserProfile().getMobileCountryCode()) {
                hasChanges = true;
            }

            // The code is read here but stored in editUser only when a changed number passes
            // validation.
            String mobileCountryCode = mobileNumberCountryCodeET.getText().toString();
            String mobileNumber = editUserProfileMobileNumberET.getText().toString().trim();
            if (mobileNumber != null) {
                // Inner spaces are removed too, so "98765 43210" is checked as "9876543210": 10
                // characters, within 5 to 15, and it must match the platform phone pattern. An
                // emptied number is stored without an error.
                mobileNumber = mobileNumber.replace(" ", "");
                if ((originalUser.getUserProfile().getMobileNumber() != null) || (!mobileNumber.isEmpty())) {
                    if (!mobileNumber.equals(originalUser.getUserProfile().getMobileNumber())) {
                        if (!mobileNumber.isEmpty()) {
                            int length = mobileNumber.length();
                            if ((length >= 5) && (length <= 15) && Patterns.PHONE.matcher(mobileNumber).matches()) {
                                editUserProfileMobileNumberET.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                editUser.getUserProfile().setMobileCountryCode(mobileCountryCode);
                            } else {
                                String errorMsg = MessageHelper.getStringById(R.string.profile_1027);
                                showFieldError(editUserProfileMobileNumberET, errorMsg);
                            }
                        }
                        editUser.getUserProfile().setMobileNumber(mobileNumber);
                        hasChanges = true;
                    } else {
                        editUser.getUserProfile().setMobileNumber(mobileNumber);
                    }
                }
            }

            String landlineCountryCode = landlineNumberCountryCodeTV.getText().toString().trim();
            if (originalUser.getUserProfile().getLandlineCountryCode() != editUser.getUserProfile().getLandlineCountryCode()) {
                hasChanges = true;
            }
            String landlineNumber = editUserProfileLandlineNumberET.getText().toString().trim().replace(" ", "");
            String landlineStdCode = landlineNumberSTDET.getText().toString().trim().replace(" ", "");

            // Both landline parts empty clears them; a baseline with either part present makes
            // that a change.
            if (landlineNumber.isEmpty() && landlineStdCode.isEmpty()) {
                if (originalUser.getUserProfile().getLandlineNumber() != null || originalUser.getUserProfile().getStdCode() != null) {
                    hasChanges = true;
                }
                editUser.getUserProfile().setLandlineNumber(landlineNumber);
                editUser.getUserProfile().setStdCode(landlineStdCode);

            } else {
                if (landlineNumber != null) {
                    if ((originalUser.getUserProfile().getLandlineNumber() != null) || (!landlineNumber.isEmpty())) {
                        if (!landlineNumber.equals(originalUser.getUserProfile().getLandlineNumber())) {
                            int length = landlineNumber.length();
                            // A changed landline needs 4 to 14 characters and the phone pattern;
                            // the landline country code is copied only when an STD code is also
                            // present, and otherwise the STD field gets the error. Example:
                            // "2345678" with no STD code fails on the STD field.
                            if ((length >= 4) && (length <= 14) &&
                                    Patterns.PHONE.matcher(landlineNumber).matches()) {
                                editUserProfileLandlineNumberET.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                if (!landlineStdCode.isEmpty())
                                    editUser.getUserProfile().setLandlineCountryCode(landlineCountryCode);
                                else {
                                    String errorMsg = MessageHelper.getStringById(R.string.std_code_err);
                                    showFieldError(landlineNumberSTDET, errorMsg);

                                }

                            } else {
                                String errorMsg = MessageHelper.getStringById(R.string.profile_1029);
                                showFieldError(editUserProfileLandlineNumberET, errorMsg);
                            }
                            editUser.getUserProfile().setLandlineNumber(landlineNumber);
                            hasChanges = true;
                        } else {
                            editUser.getUserProfile().setLandlineNumber(landlineNumber);
                        }
                    }
                }
                if (landlineStdCode != null) {
                    if ((originalUser.getUserProfile().getStdCode() != null) || (!landlineStdCode.isEmpty())) {
                        // A changed STD code must be digits only and needs a landline number
                        // beside it; e.g. "022" with an empty number marks the number field.
                        if (!landlineStdCode.equals(originalUser.getUserProfile().getStdCode())) {
                            int length = landlineStdCode.length();
                            if (length == 0) {
                                String errorMsg = MessageHelper.getStringById(R.string.std_code_err);
                                showFieldError(landlineNumberSTDET, errorMsg);
                            } else {
                                if (!landlineStdCode.matches("[0-9]+")) {
                                    String errorMsg = MessageHelper.getStringById(R.string.std_code_invalid_err);
                                    showFieldError(landlineNumberSTDET, errorMsg);
                                } else {
                                    landlineNumberSTDET.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                    if ((landlineNumber == null) || (landlineNumber.length() != 0)) {
                                        editUserProfileLandlineNumberET.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                    } else {
                                        String errorMsg = MessageHelper.getStringById(R.string.landline_blank_err);
                                        showFieldError(editUserProfileLandlineNumberET, errorMsg);
                                    }
                                }
                            }
                            editUser.getUserProfile().setStdCode(landlineStdCode);
                            hasChanges = true;
                        } else {
                            editUser.getUserProfile().setStdCode(landlineStdCode);
                        }
                    }
                }
            }


            String emailId = editUserProfileEmailIdTV.getText().toString().trim();
            if (emailId != null) {
                emailId = emailId.replace(" ", "");
                if ((originalUser.getEmail() != null) || (!emailId.isEmpty())) {
                    if (!emailId.equalsIgnoreCase(originalUser.getEmail())) {
                        hasChanges = true;
                        if (emailId.isEmpty()) {
                            editUserProfileEmailIdTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        } else if (!isValidEmail(emailId)) {
                            String errorMsg = MessageHelper.getStringById(R.string.msg_invalid_email);
                            showFieldError(editUserProfileEmailIdTV, errorMsg);
                        } else {
                            editUserProfileEmailIdTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    }
                }
                editUser.setEmail(emailId);
            }

            // Designation and role description share a rule: once changed, they must hold no HTML
            // tag and, when non-empty, only ASCII.
            String designation = editUserProfileDesignationET.getText().toString().trim();
            if (designation != null) {
                if ((originalUser.getUserProfile().getDesignation() != null) || (!designation.isEmpty())) {
                    if (!designation.equals(originalUser.getUserProfile().getDesignation())) {
                        hasChanges = true;
                        if (AppUtils.containsHtmlTag(designation)) {
                            String errorMsg = MessageHelper.getStringById(R.string.profile_1034);
                            showFieldError(editUserProfileDesignationET, errorMsg);
                        } else if (!designation.isEmpty() && !AppUtils.isAscii(designation)) {
                            String errorMsg = MessageHelper.getStringById(R.string.error_msg_unicode_designation);
                            showFieldError(editUserProfileDesignationET, errorMsg);
                        } else {
                            editUserProfileDesignationET.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    }
                    editUser.getUserProfile().setDesignation(designation);
                }
            }

            String roleDescr = editUserProfileRoleDescriptionET.getText().toString().trim();
            if (roleDescr != null) {
                if ((originalUser.getUserProfile().getRoleDescription() != null) || (!roleDescr.isEmpty())) {
                    if (!roleDescr.equals(originalUser.getUserProfile().getRoleDescription())) {
                        hasChanges = true;
                        if (AppUtils.containsHtmlTag(roleDescr)) {
                            String errorMsg = MessageHelper.getStringById(R.string.profile_1033);
                            showFieldError(editUserProfileRoleDescriptionET, errorMsg);
                        } else if (!roleDescr.isEmpty() && !AppUtils.isAscii(roleDescr)) {
                            String errorMsg = MessageHelper.getStringById(R.string.error_msg_unicode_role_descr);
                            showFieldError(editUserProfileRoleDescriptionET, errorMsg);
                        } else {
                            editUserProfileRoleDescriptionET.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    }
                    editUser.getUserProfile().setRoleDescription(roleDescr);

                }
            }


            // Blood group and date of birth are set by pickers and clear buttons rather than
            // typed, so here they are only compared with the baseline.
            if (originalUser.getUserProfile().getBloodGroup() != editUser.getUserProfile().getBloodGroup()) {
                hasChanges = true;
            }

            if (originalUser.getUserProfile().getDateOfBirth() != editUser.getUserProfile().getDateOfBirth()) {
                hasChanges = true;
            }

            String emergencyContactPerson = editUserProfileEmergencyContactET.getText().toString().trim();

            String emergencyContactNumber = editUserProfileEmergencyContactNumberET.getText().toString().trim().replace(" ", "");

            String emergencyMobileNumberCountryCode = emergencyMobileNumberCountryCodeET.getText().toString();

            if (originalUser.getUserProfile().getEmergencyCountryCode() != editUser.getUserProfile().getEmergencyCountryCode()) {
                hasChanges = true;
            }

            // Both emergency fields empty clears them; when the baseline had either, the stored
            // emergency country code is cleared too and this counts as a change.
            if (emergencyContactPerson.isEmpty() && emergencyContactNumber.isEmpty()) {

                if ((originalUser.getUserProfile().getEmergencyContactPerson() != null) ||
                        (originalUser.getUserProfile().getEmergencyContactNumber() != null)) {
                    hasChanges = true;
                    editUser.getUserProfile().setEmergencyCountryCode("");
                }
                editUser.getUserProfile().setEmergencyContactPerson(emergencyContactPerson);
                editUser.getUserProfile().setEmergencyContactNumber(emergencyContactNumber);
            } else {
                if (emergencyContactPerson != null) {
                    if ((originalUser.getUserProfile().getEmergencyContactPerson() != null) || (!emergencyContactPerson.isEmpty())) {
                        if (!emergencyContactPerson.equals(originalUser.getUserProfile().getEmergencyContactPerson())) {
                            hasChanges = true;

                            // A changed contact name of 2 to 20 characters must pass the HTML and
                            // name checks and then needs a number; other non-empty lengths fail
                            // with the length message.
                            if (emergencyContactPerson.length() > 0) {

                                if ((emergencyContactPerson.length() >= 2) && (emergencyContactPerson.length() <= 20)) {
                                    if (AppUtils.containsHtmlTag(emergencyContactPerson)) {
                                        String errorMsg = MessageHelper.getStringById(R.string.msg_html_tag_contact_person);
                                        showFieldError(editUserProfileEmergencyContactET, errorMsg);
                                    } else if (!isValidName(emergencyContactPerson)) {
                                        String errorMsg = MessageHelper.getStringById(R.string.msg_cemergency_contact_name_invalid);
                                        showFieldError(editUserProfileEmergencyContactET, errorMsg);
                                    } else {
                                        editUserProfileEmergencyContactET.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                        if (emergencyContactNumber.isEmpty()) {
                                            String errorMsg = MessageHelper.getStringById(R.string.error_msg_invalid_contact_number);
                                            showFieldError(editUserProfileEmergencyContactNumberET, errorMsg);
                                        }
                                    }
                                } else {
                                    String errorMsg = MessageHelper.getStringById(R.string.msg_name_max_limt);
                                    showFieldError(editUserProfileEmergencyContactET, errorMsg);
                                }
                            }
                            editUser.getUserProfile().setEmergencyContactPerson(emergencyContactPerson);
                        } else {
                            editUser.getUserProfile().setEmergencyContactPerson(emergencyContactPerson);
                        }
                    }
                }

                if (emergencyContactNumber != null) {
                    if ((originalUser.getUserProfile().getEmergencyContactNumber() != null) || (!emergencyContactNumber.isEmpty())) {
                        if (!emergencyContactNumber.equals(originalUser.getUserProfile().getEmergencyContactNumber())) {
                            int length = emergencyContactNumber.length();
                            // A changed emergency number follows the mobile rule, 5 to 15
                            // characters and the phone pattern, and only then is the picked
                            // emergency country code stored.
                            if ((length >= 5) && (length <= 15) &&
                                    Patterns.PHONE.matcher(emergencyContactNumber).matches()) {
                                editUserProfileEmergencyContactNumberET.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                editUser.getUserProfile().setEmergencyCountryCode(emergencyMobileNumberCountryCode);

                            } else {
                                String errorMsg = MessageHelper.getStringById(R.string.error_msg_invalid_contact_number);
                                showFieldError(editUserProfileEmergencyContactNumberET, errorMsg);
                            }
                            editUser.getUserProfile().setEmergencyContactNumber(emergencyContactNumber);
                            hasChanges = true;
                        } else {
                            editUser.getUserProfile().setEmergencyContactNumber(emergencyContactNumber);

                        }
                    }
                }

            }

            // EntpReg values come from pickers, so only the ids, office name and manager id are
            // compared; a manager on just one side counts as a change.
            if ("EntpReg".equals(editUser.getOrganization().getAccountType())) {
                if (originalUser.getUserProfile().getOfficeId() != editUser.getUserProfile().getOfficeId()) {
                    hasChanges = true;
                }
                if (originalUser.getOrganization().getOfficeName() != editUser.getOrganization().getOfficeName()) {
                    hasChanges = true;
                }
                if (originalUser.getUserProfile().getDepartmentId() != editUser.getUserProfile().getDepartmentId()) {
                    hasChanges = true;
                }
                if (originalUser.getUserProfile().getSubDepartmentId() != editUser.getUserProfile().getSubDepartmentId()) {
                    hasChanges = true;
                }
                if ((originalUser.getUserProfile().getReportingManager() != null) && (editUser.getUserProfile().getReportingManager() != null)) {
                    if (originalUser.getUserProfile().getReportingManager().getUserId() != editUser.getUserProfile().getReportingManager().getUserId()) {
                        hasChanges = true;
                    }
                } else if ((originalUser.getUserProfile().getReportingManager() != null) || (editUser.getUserProfile().getReportingManager() != null)) {
                    hasChanges = true;
                }
            } else {
                // Company name must have 2 to 40 characters and no HTML; an emptied name gives no
                // error. When it differs it is written from the field.
                String companyName = editUserProfileCompanyNameET.getText().toString();
                if (companyName != null) {
                    if ((originalUser.getOrganization().getOrganizationName() != null) || (!companyName.isEmpty())) {
                        if (!companyName.equals(originalUser.getOrganization().getOrganizationName())) {
                            hasChanges = true;
                            if ((companyName.length() >= 2) && (companyName.length() <= 40)) {
                                if (AppUtils.containsHtmlTag(companyName)) {
                                    String errorMsg = MessageHelper.getStringById(R.string.profile_1031);
                                    showFieldError(editUserProfileCompanyNameET, errorMsg);
                                } else {
                                    editUserProfileCompanyNameET.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                }
                            } else {
                                if (companyName.length() > 0) {
                                    String errorMsg = MessageHelper.getStringById(R.string.profile_1030);
                                    showFieldError(editUserProfileCompanyNameET, errorMsg);
                                }

                            }
                            editUser.getOrganization().setOrganizationName((editUserProfileCompanyNameET.getText().toString()));
                        }

                    }
                }
                // The website has no null-baseline guard, unlike the other fields. It is stored in
                // editUser only when empty or accepted by AppUtils.isValidUrl; an invalid entry
                // shows an error and stays out of editUser.
                String companyWebsite = editUserProfileCompanyWebsiteET.getText().toString();
                if (companyWebsite != null) {
                    if (!companyWebsite.equals(originalUser.getOrganization().getWebUrl())) {
                        hasChanges = true;
                        if (!companyWebsite.isEmpty() && !AppUtils.isValidUrl(companyWebsite)) {
                            String errorMsg = "Enter a valid URL";
                            showFieldError(editUserProfileCompanyWebsiteET, errorMsg);
                        } else {
                            editUserProfileCompanyWebsiteET.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            editUser.getOrganization().setWebUrl(companyWebsite);
                        }
                    }
                }
                // Office address is compared case-insensitively and, when non-empty, must have 2
                // to 128 characters and no HTML; it is written to editUser either way.
                String officeAddress = editUserProfileofficeAdressET.getText().toString().trim();
                if (officeAddress != null) {
                    if (!officeAddress.equalsIgnoreCase(originalUser.getUserProfile().getOfficeAddress())) {
                        hasChanges = true;

                        if ((officeAddress.length() >= 2) && (officeAddress.length() <= 128)) {
                            if (AppUtils.containsHtmlTag(officeAddress.toString())) {
                                String errorMsg = MessageHelper.getStringById(R.string.profile_1032);
                                showFieldError(editUserProfileofficeAdressET, errorMsg);
                            } else {
                                editUserProfileofficeAdressET.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }
                        } else {
                            if (officeAddress.length() > 0) {
                                String errorMsg = getString(R.string.office_address_length);
                                showFieldError(editUserProfileofficeAdressET, errorMsg);
                            }

                        }
                        editUser.getUserProfile().setOfficeAddress(officeAddress);
                    } else {
                        editUser.getUserProfile().setOfficeAddress(officeAddress);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "Error : ", e);
            // Reporting a change sends callers down the changed path instead of closing silently.
            return true;
        }
        Logger.logInfo(TAG, "scanForChanges aftr edit .......... " + editUser);
        return hasChanges;
    }

    /**
     * Clears the upload flag even while finishing, so saving is possible again; the server error
     * code picks a profile message through MessageHelper, and the generic message is used when no
     * response came.
     */
    @Override
    public void onUploadPhotoFailed(ErrorResponse message) {
        Logger.logInfo(TAG, "onUploadPhotofailed enters ...");
        isUploadingPhoto = false;
        if (!isFinishing()) {
            editUserProfilePhotoUploadProgressLL.setVisibility(View.GONE);

            String errorMsg = getResources().getString(R.string.error_message);
            if (message != null) {
                int messageResId = MessageHelper.getStringResourceId("profile", message.getErrorCode());
                errorMsg = getResources().getString(messageResId);
            }

            Toast.makeText(EditUserProfileActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the new photo and thumbnail URLs from the application's current user, the same source
     * loadProfilePhoto shows, and copies them into editUser so a later save carries them.
     */
    @Override
    public void onPhotoUploaded() {
        Logger.logInfo(TAG, "onUploadPhotoSuccess enters ...");
        if (!isFinishing()) {
            isUploadingPhoto = false;
            photoUpdated = true;
            loadProfilePhoto();
            editUser.getUserProfile().setProfilePhoto(WACApplication.getInstance().getCurrentUser().getUserProfile().getProfilePhoto());
            editUser.getUserProfile().setThumbnailPhoto(WACApplication.getInstance().getCurrentUser().getUserProfile().getThumbnailPhoto());
            Toast.makeText(this, R.string.msg_photo_upload_success, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A 401 code logs the user out; other failures and a null response bring the form back from
     * the progress view with a message, and the screen stays open for another try.
     */
    @Override
    public void onUpdateUserFailed(ErrorResponse message) {
        Logger.logInfo(TAG, "onUpdateUserFailed");
        if (message == null) {
            // Unknown error
            if (!isFinishing()) {
                editUserProfilescrollView1.setVisibility(View.VISIBLE);
                editUserProfileProcessingRL.setVisibility(View.GONE);
                Toast.makeText(EditUserProfileActivity.this, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (401 == message.getErrorCode()) {
                AppUtils.logout(EditUserProfileActivity.this);
            } else {
                if (!isFinishing()) {
                    editUserProfilescrollView1.setVisibility(View.VISIBLE);
                    editUserProfileProcessingRL.setVisibility(View.GONE);
                    int messageResId = MessageHelper.getStringResourceId("profile", message.getErrorCode());
                    Toast.makeText(EditUserProfileActivity.this, getResources().getString(messageResId), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * The result is set and the screen finished even while already finishing; only the toast
     * depends on that check.
     */
    @Override
    public void onUpdateUserSuccess() {
        Logger.logInfo(TAG, "onUpdateUserSuccess");
        if (!isFinishing()) {
            MessageHelper.showToastFromResource(this, R.string.profile_1089);
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Receives the country-picker choice and the type passed to showCountryPicker, and restores
     * the form whatever the result. Phone codes are stored with a leading +, e.g. "44" becomes
     * "+44". Type 4 takes the country name from getNickname and the id from getLevel. A null
     * result only closes the picker.
     */
    public void onCountryCodeSelected(UserInfo indexResult, int type) {
        CountryPickerContainerRL.setVisibility(View.GONE);

        editUserProfilescrollView1.setVisibility(View.VISIBLE);
        editUserProfileNameLL.setVisibility(View.VISIBLE);
        editUserProfileSaveCancelLL.setVisibility(View.VISIBLE);

        if (indexResult != null) {
            String countryCode = indexResult.getPhone();
            switch (type) {
                // mobile number country code
                case 1:
                    mobileNumberCountryCodeET.setText("+" + countryCode);
                    editUser.getUserProfile().setMobileCountryCode("+" + countryCode);
                    break;
                // landline country code
                case 2:
                    landlineNumberCountryCodeTV.setText("+" + countryCode);
                    editUser.getUserProfile().setLandlineCountryCode("+" + countryCode);
                    break;
                // emergency contact country code
                case 3:
                    emergencyMobileNumberCountryCodeET.setText("+" + countryCode);
                    editUser.getUserProfile().setEmergencyCountryCode("+" + countryCode);
                    break;
                // user's country
                case 4:
                    editUserProfileCountryIdTV.setText(indexResult.getNickname());
                    editUser.setCountryId(indexResult.getLevel());
                    editUser.setCountryName(indexResult.getNickname());
                    break;
            }
        }
    }

    /**
     * Both arguments null means the attribute picker closed without a choice. Blood group (page 4)
     * is handled before the organization check, so it applies even without an organization; the
     * other pages need one, and take the id from getPageSize and the name from getKeyword.
     */
    public void onOrgAttributeSelected(Organization org, PageRequest attr) {
        if ((org == null) && (attr == null)) {
            CountryPickerContainerRL.setVisibility(View.GONE);
            return;
        }
        CountryPickerContainerRL.setVisibility(View.GONE);
        // blood group
        if (4 == attr.getPage()) {
            editUser.getUserProfile().setBloodGroup(attr.getKeyword());
            editUserProfileBloodGroupET.setText(attr.getKeyword());
            editUserProfileBloodGroupClearIV.setVisibility(View.VISIBLE);
            return;
        }
        if (org != null) {
            organization = org;
            if (attr != null) {
                switch (attr.getPage()) {
                    // department
                    case 1:
                        editUser.getUserProfile().setDepartmentId(attr.getPageSize());
                        editUser.getUserProfile().setDepartmentName(attr.getKeyword());
                        editUserProfileDepartmentTV.setText(attr.getKeyword());

                        // A new department resets the sub-department to id 0 so a stale one cannot
                        // remain; editUserSubDepartment then sends the new department id.
                        editUser.getUserProfile().setSubDepartmentId(0);
                        editUser.getUserProfile().setSubDepartmentName("");
                        editUserProfileSubDepartmentTV.setText("");

                        editUserProfileSubDepartmentClearIV.setVisibility(View.GONE);
                        editUserProfileDepartmentClearIV.setVisibility(View.VISIBLE);
                        break;
                    // sub department
                    case 2:
                        editUser.getUserProfile().setSubDepartmentId(attr.getPageSize());
                        editUser.getUserProfile().setSubDepartmentName(attr.getKeyword());
                        editUserProfileSubDepartmentTV.setText(attr.getKeyword());
                        editUserProfileSubDepartmentClearIV.setVisibility(View.VISIBLE);
                        break;
                    // office name
                    case 3:
                        editUser.getOrganization().setOfficeName(attr.getKeyword());
                        editUser.getUserProfile().setOfficeId(attr.getPageSize());
                        editUserProfileOfficeNameET.setText(attr.getKeyword());
                        clearOfficeNameIV.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }
}
