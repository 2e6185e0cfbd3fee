/*
 * Connects the edit-profile screen's layout to EditUserProfileActivity: each view is looked up by
 * id under a root view, cast to the expected widget type and stored in a field of the activity.
 * Twenty of those views also get click listeners that call a method on the activity, such as
 * opening a date picker, choosing a country or department, clearing a value, saving, cancelling or
 * changing the photo. The constructor does all the binding in one pass, and unbind undoes it by
 * nulling the activity's fields, detaching every listener and dropping the views kept for that
 * purpose. Calls must come in the order construct, then unbind once; a second unbind throws.
 */
package com.drateno.chat.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.custom.RoundedImageView;

/**
 * Implements ButterKnife's Unbinder so the activity can keep this object from binding time and
 * release every view reference later with a single unbind call.
 */
public class EditUserProfileActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in; it is set to null by unbind, and that null is the only
     * record that bindings were already cleared.
     */
    private EditUserProfileActivity target;

    /**
     * Views that got a click listener are kept here, apart from the activity's fields, because
     * unbind nulls those fields before it detaches listeners and would otherwise have no way back
     * to the views.
     */
    private View dobView;
    private View bloodGroupView;
    private View countryView;
    private View departmentView;
    private View subDepartmentView;
    private View saveView;
    private View cancelView;
    private View reportingManagerView;
    private View mobileCountryCodeView;
    private View emergencyCountryCodeView;
    private View landlineCountryCodeView;
    private View officeNameView;
    private View backView;
    private View departmentClearView;
    private View subDepartmentClearView;
    private View dobClearView;
    private View bloodGroupClearView;
    private View reportingManagerClearView;
    private View officeNameClearView;
    /**
     * Holds the photo container layout rather than the photo image, since the click handler for
     * changing the photo is attached to the container.
     */
    private View photoView;

    /**
     * Every lookup goes through findRequiredView, which throws IllegalStateException using the
     * quoted description when the id is missing under source, and the casts throw when the found
     * view has another type. So a successful constructor leaves every listed field and all twenty
     * retained views non-null, and a failure partway leaves earlier fields already set.
     */
    public EditUserProfileActivity_ViewBinding(final EditUserProfileActivity target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a listener, so the same instance can be
        // cast, retained and given a listener without a second lookup.
        View view;
        // findRequiredViewAsType does the lookup and the cast in one step and is used for views
        // that have no click handler; the text in quotes only feeds the error message.
        target.editUserProfileFullNameET = Utils.findRequiredViewAsType(source, R.id.editUserProfileFullNameET, "field 'editUserProfileFullNameET'", FontEditText.class);
        target.editUserProfileCompanyNameET = Utils.findRequiredViewAsType(source, R.id.editUserProfileCompanyNameET, "field 'editUserProfileCompanyNameET'", EditText.class);
        target.editUserProfileDesignationET = Utils.findRequiredViewAsType(source, R.id.editUserProfileDesignationET, "field 'editUserProfileDesignationET'", EditText.class);
        target.editUserProfileMobileNumberET = Utils.findRequiredViewAsType(source, R.id.editUserProfileMobileNumberET, "field 'editUserProfileMobileNumberET'", EditText.class);
        target.editUserProfileLandlineNumberET = Utils.findRequiredViewAsType(source, R.id.editUserProfileLandlineNumberET, "field 'editUserProfileLandlineNumberET'", EditText.class);
        target.editUserProfileCompanyWebsiteET = Utils.findRequiredViewAsType(source, R.id.editUserProfileCompanyWebsiteET, "field 'editUserProfileCompanyWebsiteET'", EditText.class);
        target.editUserProfileRoleDescriptionET = Utils.findRequiredViewAsType(source, R.id.editUserProfileRoleDescriptionET, "field 'editUserProfileRoleDescriptionET'", EditText.class);
        // Clickable views follow a four-step pattern: find the view, cast it into the activity
        // field, keep it in a retained field for unbind, then attach the listener. The description
        // names both the field and the method so a missing id points to both.
        view = Utils.findRequiredView(source, R.id.editUserProfileDOBET, "field 'editUserProfileDOBET' and method 'showDatePickerDialog'");
        target.editUserProfileDOBET = Utils.castView(view, R.id.editUserProfileDOBET, "field 'editUserProfileDOBET'", FontTextView.class);
        dobView = view;
        // ButterKnife's debouncing listener filters rapid repeat clicks before it calls doClick,
        // so a double tap opens the date picker only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls through the final constructor parameter, not this.target, so clicks still
                // reach the activity even though unbind later nulls this.target; unbind detaches
                // the listener first, so that path never runs after clearing.
                target.showDatePickerDialog();
            }
        });
        // Bound as a FontTextView and wired to editUserBloodGroup, so tapping it calls that method
        // instead of giving the field a cursor.
        view = Utils.findRequiredView(source, R.id.editUserProfileBloodGroupET, "field 'editUserProfileBloodGroupET' and method 'editUserBloodGroup'");
        target.editUserProfileBloodGroupET = Utils.castView(view, R.id.editUserProfileBloodGroupET, "field 'editUserProfileBloodGroupET'", FontTextView.class);
        bloodGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editUserBloodGroup();
            }
        });
        // Emergency contact name and number are plain EditText bindings with no handler; only
        // their country code picker further down reacts to clicks.
        target.editUserProfileEmergencyContactET = Utils.findRequiredViewAsType(source, R.id.editUserProfileEmergencyContactET, "field 'editUserProfileEmergencyContactET'", EditText.class);
        target.editUserProfileEmergencyContactNumberET = Utils.findRequiredViewAsType(source, R.id.editUserProfileEmergencyContactNumberET, "field 'editUserProfileEmergencyContactNumberET'", EditText.class);
        target.facebookET = Utils.findRequiredViewAsType(source, R.id.facebookET, "field 'facebookET'", FontEditText.class);
        target.twitterET = Utils.findRequiredViewAsType(source, R.id.twitterET, "field 'twitterET'", FontEditText.class);
        target.linkedInET = Utils.findRequiredViewAsType(source, R.id.linkedInET, "field 'linkedInET'", FontEditText.class);
        target.skypeET = Utils.findRequiredViewAsType(source, R.id.skypeET, "field 'skypeET'", FontEditText.class);
        target.landlineNumberSTDET = Utils.findRequiredViewAsType(source, R.id.landlineNumberSTDET, "field 'landlineNumberSTDET'", FontEditText.class);
        target.editUserProfileofficeAdressET = Utils.findRequiredViewAsType(source, R.id.editUserProfileofficeAdressET, "field 'editUserProfileofficeAdressET'", FontEditText.class);
        // Cast to a plain TextView, unlike the other pickers which use FontTextView; the layout
        // must declare a TextView or a subclass for the cast to pass.
        view = Utils.findRequiredView(source, R.id.editUserProfileCountryIdTV, "field 'editUserProfileCountryIdTV' and method 'editUserCountry'");
        target.editUserProfileCountryIdTV = Utils.castView(view, R.id.editUserProfileCountryIdTV, "field 'editUserProfileCountryIdTV'", TextView.class);
        countryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editUserCountry();
            }
        });
        // Department and sub-department have separate handlers and separate clear buttons below,
        // so each can be picked or reset on its own.
        view = Utils.findRequiredView(source, R.id.editUserProfileDepartmentTV, "field 'editUserProfileDepartmentTV' and method 'editUserDepartment'");
        target.editUserProfileDepartmentTV = Utils.castView(view, R.id.editUserProfileDepartmentTV, "field 'editUserProfileDepartmentTV'", TextView.class);
        departmentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editUserDepartment();
            }
        });
        view = Utils.findRequiredView(source, R.id.editUserProfileSubDepartmentTV, "field 'editUserProfileSubDepartmentTV' and method 'editUserSubDepartment'");
        target.editUserProfileSubDepartmentTV = Utils.castView(view, R.id.editUserProfileSubDepartmentTV, "field 'editUserProfileSubDepartmentTV'", TextView.class);
        subDepartmentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editUserSubDepartment();
            }
        });
        // Processing label has no listener; it is only a field the activity can update.
        target.editUserProfileProcessingTV = Utils.findRequiredViewAsType(source, R.id.editUserProfileProcessingTV, "field 'editUserProfileProcessingTV'", TextView.class);
        // Save is wired to saveUserProfile; because of debouncing, repeated taps in quick
        // succession lead to a single call.
        view = Utils.findRequiredView(source, R.id.editUserProfileSaveTV, "field 'editUserProfileSaveTV' and method 'saveUserProfile'");
        target.editUserProfileSaveTV = Utils.castView(view, R.id.editUserProfileSaveTV, "field 'editUserProfileSaveTV'", TextView.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveUserProfile();
            }
        });
        // Cancel and the back arrow bound later both call cancelEditProfile, each through its own
        // listener and its own retained view, so both must be detached in unbind.
        view = Utils.findRequiredView(source, R.id.editUserProfileCancelTV, "field 'editUserProfileCancelTV' and method 'cancelEditProfile'");
        target.editUserProfileCancelTV = Utils.castView(view, R.id.editUserProfileCancelTV, "field 'editUserProfileCancelTV'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelEditProfile();
            }
        });
        target.editUserProfileInitialTV = Utils.findRequiredViewAsType(source, R.id.editUserProfileInitialTV, "field 'editUserProfileInitialTV'", TextView.class);
        // The email id field is cast to FontEditText even though its name ends in TV; the layout
        // element must be that type or a subclass.
        target.editUserProfileEmailIdTV = Utils.findRequiredViewAsType(source, R.id.editUserProfileEmailIdTV, "field 'editUserProfileEmailIdTV'", FontEditText.class);
        view = Utils.findRequiredView(source, R.id.editUserProfileReportingManagerTV, "field 'editUserProfileReportingManagerTV' and method 'editUserReportingManager'");
        target.editUserProfileReportingManagerTV = Utils.castView(view, R.id.editUserProfileReportingManagerTV, "field 'editUserProfileReportingManagerTV'", FontTextView.class);
        reportingManagerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editUserReportingManager();
            }
        });
        // The three country code fields for mobile, emergency and landline numbers each call a
        // different activity method, so the activity can tell which number the chosen code applies
        // to.
        view = Utils.findRequiredView(source, R.id.mobileNumberCountryCodeET, "field 'mobileNumberCountryCodeET' and method 'editMobileNumberCountryCode'");
        target.mobileNumberCountryCodeET = Utils.castView(view, R.id.mobileNumberCountryCodeET, "field 'mobileNumberCountryCodeET'", FontTextView.class);
        mobileCountryCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editMobileNumberCountryCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.emergencyMobileNumberCountryCodeET, "field 'emergencyMobileNumberCountryCodeET' and method 'editEmergencyMobileNumberCountryCode'");
        target.emergencyMobileNumberCountryCodeET = Utils.castView(view, R.id.emergencyMobileNumberCountryCodeET, "field 'emergencyMobileNumberCountryCodeET'", FontTextView.class);
        emergencyCountryCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editEmergencyMobileNumberCountryCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.landlineNumberCountryCodeTV, "field 'landlineNumberCountryCodeTV' and method 'editLandlineMobileNumberCountryCode'");
        target.landlineNumberCountryCodeTV = Utils.castView(view, R.id.landlineNumberCountryCodeTV, "field 'landlineNumberCountryCodeTV'", FontTextView.class);
        landlineCountryCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editLandlineMobileNumberCountryCode();
            }
        });
        // Office name is a tappable FontTextView handled by editUserOfficeName, paired with the
        // clearOfficeNameIV button bound further down.
        view = Utils.findRequiredView(source, R.id.editUserProfileOfficeNameET, "field 'editUserProfileOfficeNameET' and method 'editUserOfficeName'");
        target.editUserProfileOfficeNameET = Utils.castView(view, R.id.editUserProfileOfficeNameET, "field 'editUserProfileOfficeNameET'", FontTextView.class);
        officeNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editUserOfficeName();
            }
        });
        // Field name and layout id differ here (officeAdressLL bound into
        // editUserProfileOfficeAddressLL); renaming either side breaks only that side, so the id
        // in this call and the activity field must be changed separately.
        target.editUserProfileOfficeAddressLL = Utils.findRequiredViewAsType(source, R.id.officeAdressLL, "field 'editUserProfileOfficeAddressLL'", LinearLayout.class);
        target.editUserProfileOfficeNameLL = Utils.findRequiredViewAsType(source, R.id.editUserProfileOfficeNamesLL, "field 'editUserProfileOfficeNameLL'", LinearLayout.class);
        // These container fields end in TR but are bound from ids ending in LL and cast to
        // LinearLayout; the quoted description uses the field name, so error messages name the
        // field, not the id.
        target.editUserProfileDepartmentTR = Utils.findRequiredViewAsType(source, R.id.editUserProfileDepartmentLL, "field 'editUserProfileDepartmentTR'", LinearLayout.class);
        target.editUserProfileSubDepartmentTR = Utils.findRequiredViewAsType(source, R.id.editUserProfileSubDepartmentLL, "field 'editUserProfileSubDepartmentTR'", LinearLayout.class);
        target.editUserProfileComapanyNameTR = Utils.findRequiredViewAsType(source, R.id.editUserProfileComapanyNameLL, "field 'editUserProfileComapanyNameTR'", LinearLayout.class);
        target.editUserProfileCompanyWebsiteTR = Utils.findRequiredViewAsType(source, R.id.editUserProfileCompanyWebsiteLL, "field 'editUserProfileCompanyWebsiteTR'", LinearLayout.class);
        target.weeklyOffLL = Utils.findRequiredViewAsType(source, R.id.weeklyOffLL, "field 'weeklyOffLL'", LinearLayout.class);
        target.emailIdLL = Utils.findRequiredViewAsType(source, R.id.emailIdLL, "field 'emailIdLL'", LinearLayout.class);
        // Back arrow image routes to the same cancelEditProfile as the cancel label, giving two
        // ways to leave without saving.
        view = Utils.findRequiredView(source, R.id.editUserProfileBackIV, "field 'editUserProfileBackIV' and method 'cancelEditProfile'");
        target.editUserProfileBackIV = Utils.castView(view, R.id.editUserProfileBackIV, "field 'editUserProfileBackIV'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelEditProfile();
            }
        });
        // Each clear icon calls a matching clear method on the activity; none of them touches the
        // view it clears directly, so what gets reset depends entirely on those methods.
        view = Utils.findRequiredView(source, R.id.editUserProfileDepartmentClearIV, "field 'editUserProfileDepartmentClearIV' and method 'clearDepartment'");
        target.editUserProfileDepartmentClearIV = Utils.castView(view, R.id.editUserProfileDepartmentClearIV, "field 'editUserProfileDepartmentClearIV'", ImageView.class);
        departmentClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearDepartment();
            }
        });
        view = Utils.findRequiredView(source, R.id.editUserProfileSubDepartmentClearIV, "field 'editUserProfileSubDepartmentClearIV' and method 'clearSubDepartment'");
        target.editUserProfileSubDepartmentClearIV = Utils.castView(view, R.id.editUserProfileSubDepartmentClearIV, "field 'editUserProfileSubDepartmentClearIV'", ImageView.class);
        subDepartmentClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearSubDepartment();
            }
        });
        // The photo image has no listener of its own; taps on it reach editProfilePhoto only
        // through the enclosing editUserProfilePhotoRL bound below, as long as the image does not
        // consume clicks.
        target.editUserProfilePhotoIV = Utils.findRequiredViewAsType(source, R.id.editUserProfilePhotoIV, "field 'editUserProfilePhotoIV'", RoundedImageView.class);
        view = Utils.findRequiredView(source, R.id.editUserProfileDOBClearIV, "field 'editUserProfileDOBClearIV' and method 'clearDOB'");
        target.editUserProfileDOBClearIV = Utils.castView(view, R.id.editUserProfileDOBClearIV, "field 'editUserProfileDOBClearIV'", ImageView.class);
        dobClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearDOB();
            }
        });
        view = Utils.findRequiredView(source, R.id.editUserProfileBloodGroupClearIV, "field 'editUserProfileBloodGroupClearIV' and method 'clearBloodGroup'");
        target.editUserProfileBloodGroupClearIV = Utils.castView(view, R.id.editUserProfileBloodGroupClearIV, "field 'editUserProfileBloodGroupClearIV'", ImageView.class);
        bloodGroupClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearBloodGroup();
            }
        });
        // Calendar icon is bound without a listener, so the date picker opens only from the date
        // of birth field at the top.
        target.editUserProfileDOBCalenderIV = Utils.findRequiredViewAsType(source, R.id.editUserProfileDOBCalenderIV, "field 'editUserProfileDOBCalenderIV'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.editUserProfileReportingManagerClearIV, "field 'editUserProfileReportingManagerClearIV' and method 'clearReportingManager'");
        target.editUserProfileReportingManagerClearIV = Utils.castView(view, R.id.editUserProfileReportingManagerClearIV, "field 'editUserProfileReportingManagerClearIV'", ImageView.class);
        reportingManagerClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearReportingManager();
            }
        });
        view = Utils.findRequiredView(source, R.id.clearOfficeNameIV, "field 'clearOfficeNameIV' and method 'clearOfficeName'");
        target.clearOfficeNameIV = Utils.castView(view, R.id.clearOfficeNameIV, "field 'clearOfficeNameIV'", ImageView.class);
        officeNameClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearOfficeName();
            }
        });
        // Processing overlay container, bound without a handler, alongside the processing label
        // bound earlier.
        target.editUserProfileProcessingRL = Utils.findRequiredViewAsType(source, R.id.editUserProfileProcessingRL, "field 'editUserProfileProcessingRL'", RelativeLayout.class);
        // Container for the country picker; the field name starts with a capital letter and is
        // bound from the longer id editUserProfileCountryPickerFragmentContainerRL.
        target.CountryPickerContainerRL = Utils.findRequiredViewAsType(source, R.id.editUserProfileCountryPickerFragmentContainerRL, "field 'CountryPickerContainerRL'", RelativeLayout.class);
        // The whole photo container is the click target for editProfilePhoto and is the view kept
        // in photoView.
        view = Utils.findRequiredView(source, R.id.editUserProfilePhotoRL, "field 'editUserProfilePhotoRL' and method 'editProfilePhoto'");
        target.editUserProfilePhotoRL = Utils.castView(view, R.id.editUserProfilePhotoRL, "field 'editUserProfilePhotoRL'", RelativeLayout.class);
        photoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editProfilePhoto();
            }
        });
        // Scroll view, save/cancel bar and upload-progress container are bound without listeners;
        // the save/cancel field is bound from the id saveCancelLL.
        target.editUserProfilescrollView1 = Utils.findRequiredViewAsType(source, R.id.editUserProfilescrollView1, "field 'editUserProfilescrollView1'", ScrollView.class);
        target.editUserProfileSaveCancelLL = Utils.findRequiredViewAsType(source, R.id.saveCancelLL, "field 'editUserProfileSaveCancelLL'", LinearLayout.class);
        target.editUserProfilePhotoUploadProgressLL = Utils.findRequiredViewAsType(source, R.id.editUserProfilePhotoUploadProgressLL, "field 'editUserProfilePhotoUploadProgressLL'", LinearLayout.class);
        target.editUserProfileReportingManagerTR = Utils.findRequiredViewAsType(source, R.id.editUserProfileReportingManagerLL, "field 'editUserProfileReportingManagerTR'", LinearLayout.class);
        // Despite the LL suffix this field is cast to RelativeLayout, so the layout must use a
        // RelativeLayout or a subclass for this id or binding throws.
        target.editUserProfileNameLL = Utils.findRequiredViewAsType(source, R.id.editUserProfileNameLL, "field 'editUserProfileNameLL'", RelativeLayout.class);
        target.skypeRL = Utils.findRequiredViewAsType(source, R.id.skypeRL, "field 'skypeRL'", RelativeLayout.class);
        target.facebookRL = Utils.findRequiredViewAsType(source, R.id.facebookRL, "field 'facebookRL'", RelativeLayout.class);
        target.twitterRL = Utils.findRequiredViewAsType(source, R.id.twitterRL, "field 'twitterRL'", RelativeLayout.class);
        target.linkedInRL = Utils.findRequiredViewAsType(source, R.id.linkedInRL, "field 'linkedInRL'", RelativeLayout.class);
        // Bound with findRequiredView and no type, so any View subclass in the layout is accepted
        // for the separator.
        target.socialViewSeperator = Utils.findRequiredView(source, R.id.socialViewSeperator, "field 'socialViewSeperator'");
    }

    /**
     * Must be called at most once after a successful constructor; afterwards the activity's bound
     * fields are null and any code still using them fails with NullPointerException.
     */
    @Override
    public void unbind() {
        EditUserProfileActivity target = this.target;
        // A second call finds target already null and throws IllegalStateException instead of
        // running the detaching code against retained fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the work below so that the throw above fires even if a later step fails
        // partway.
        this.target = null;

        // Nulling each activity field drops the activity's references to the view tree so views
        // are not kept alive through it; every field set in the constructor is listed here.
        target.editUserProfileFullNameET = null;
        target.editUserProfileCompanyNameET = null;
        target.editUserProfileDesignationET = null;
        target.editUserProfileMobileNumberET = null;
        target.editUserProfileLandlineNumberET = null;
        target.editUserProfileCompanyWebsiteET = null;
        target.editUserProfileRoleDescriptionET = null;
        target.editUserProfileDOBET = null;
        target.editUserProfileBloodGroupET = null;
        target.editUserProfileEmergencyContactET = null;
        target.editUserProfileEmergencyContactNumberET = null;
        target.facebookET = null;
        target.twitterET = null;
        target.linkedInET = null;
        target.skypeET = null;
        target.landlineNumberSTDET = null;
        target.editUserProfileofficeAdressET = null;
        target.editUserProfileCountryIdTV = null;
        target.editUserProfileDepartmentTV = null;
        target.editUserProfileSubDepartmentTV = null;
        target.editUserProfileProcessingTV = null;
        target.editUserProfileSaveTV = null;
        target.editUserProfileCancelTV = null;
        target.editUserProfileInitialTV = null;
        target.editUserProfileEmailIdTV = null;
        target.editUserProfileReportingManagerTV = null;
        target.mobileNumberCountryCodeET = null;
        target.emergencyMobileNumberCountryCodeET = null;
        target.landlineNumberCountryCodeTV = null;
        target.editUserProfileOfficeNameET = null;
        target.editUserProfileOfficeAddressLL = null;
        target.editUserProfileOfficeNameLL = null;
        target.editUserProfileDepartmentTR = null;
        target.editUserProfileSubDepartmentTR = null;
        target.editUserProfileComapanyNameTR = null;
        target.editUserProfileCompanyWebsiteTR = null;
        target.weeklyOffLL = null;
        target.emailIdLL = null;
        target.editUserProfileBackIV = null;
        target.editUserProfileDepartmentClearIV = null;
        target.editUserProfileSubDepartmentClearIV = null;
        target.editUserProfilePhotoIV = null;
        target.editUserProfileDOBClearIV = null;
        target.editUserProfileBloodGroupClearIV = null;
        target.editUserProfileDOBCalenderIV = null;
        target.editUserProfileReportingManagerClearIV = null;
        target.clearOfficeNameIV = null;
        target.editUserProfileProcessingRL = null;
        target.CountryPickerContainerRL = null;
        target.editUserProfilePhotoRL = null;
        target.editUserProfilescrollView1 = null;
        target.editUserProfileSaveCancelLL = null;
        target.editUserProfilePhotoUploadProgressLL = null;
        target.editUserProfileReportingManagerTR = null;
        target.editUserProfileNameLL = null;
        target.skypeRL = null;
        target.facebookRL = null;
        target.twitterRL = null;
        target.linkedInRL = null;
        target.socialViewSeperator = null;

        // Listeners capture the activity, so each retained view gets its listener set to null
        // before the reference is dropped; otherwise a view that outlives this binding would keep
        // the activity reachable. No null checks are needed because the constructor either set all
        // twenty or threw.
        dobView.setOnClickListener(null);
        dobView = null;
        bloodGroupView.setOnClickListener(null);
        bloodGroupView = null;
        countryView.setOnClickListener(null);
        countryView = null;
        departmentView.setOnClickListener(null);
        departmentView = null;
        subDepartmentView.setOnClickListener(null);
        subDepartmentView = null;
        // Detaching the save listener means a tap that arrives after unbind no longer reaches
        // saveUserProfile.
        saveView.setOnClickListener(null);
        saveView = null;
        // Cancel and back are detached separately because they are two views with two listeners,
        // though both call cancelEditProfile.
        cancelView.setOnClickListener(null);
        cancelView = null;
        reportingManagerView.setOnClickListener(null);
        reportingManagerView = null;
        mobileCountryCodeView.setOnClickListener(null);
        mobileCountryCodeView = null;
        emergencyCountryCodeView.setOnClickListener(null);
        emergencyCountryCodeView = null;
        landlineCountryCodeView.setOnClickListener(null);
        landlineCountryCodeView = null;
        officeNameView.setOnClickListener(null);
        officeNameView = null;
        backView.setOnClickListener(null);
        backView = null;
        // The clear buttons are released in the same order they were bound, each through the
        // retained field set for it in the constructor.
        departmentClearView.setOnClickListener(null);
        departmentClearView = null;
        subDepartmentClearView.setOnClickListener(null);
        subDepartmentClearView = null;
        dobClearView.setOnClickListener(null);
        dobClearView = null;
        bloodGroupClearView.setOnClickListener(null);
        bloodGroupClearView = null;
        reportingManagerClearView.setOnClickListener(null);
        reportingManagerClearView = null;
        officeNameClearView.setOnClickListener(null);
        officeNameClearView = null;
        // Last retained view; photoView is the container layout, matching the view that received
        // the listener in the constructor.
        photoView.setOnClickListener(null);
        photoView = null;
    }
}
