/*
 * Shows one directory entry taken from intent extras: its name, description, contact person and
 * email. It adds a tappable row for each phone number that the injected SearchIndex returns for
 * the entry's id and entity type. onCreate binds views, injects directoryService, copies the
 * extras into fields and then calls showDirectoryDetails, which fills the views and builds the
 * number rows through loadPhoneNumbers. Tapping a number dials it with dashes removed. The map
 * icon passes the description to AppUtils.openGoogleMap, and tapping the email hands the address
 * to AppUtils.sendEmail.
 */
package com.drateno.chat.ui.activity;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.core.SearchIndex;
import com.drateno.chat.model.DirectoryNumber;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.UiUtils;

import java.util.List;

public class DirectoryDetailsActivity extends CommonActivity {

    @BindView(R.id.directoryDetailsBackIV)
    ImageView directoryDetailsBackIV;
    @BindView(R.id.directoryDetailsTitleTV)
    BoldTextView directoryDetailsTitleTV;
    @BindView(R.id.directoryDetailsDescTV)
    FontTextView directoryDetailsDescTV;
    @BindView(R.id.directoryDetailsNumberContainerLL)
    LinearLayout directoryDetailsNumberContainerLL;
    @BindView(R.id.contactPersonTV)
    FontTextView contactPersonTV;
    @BindView(R.id.contactEmailTV)
    FontTextView contactEmailTV;
    @BindView(R.id.mapIV)
    ImageView mapIV;
    /**
     * Filled by the app component's inject call in onCreate; it is not private, which field
     * injection needs.
     */
    SearchIndex directoryService;
    /**
     * Stays 0 when the extra is absent; phone numbers are loaded only for ids above 0.
     */
    private long directoryId = 0;
    private String directoryName = "";
    private String directoryDesc = "";
    private String contactPerson = "";
    private String contactEmail = "";
    /**
     * Null unless the extra is given, and passed to getDirectoryNumbers as it is.
     */
    private String entityType;
    private Unbinder unbinder;

    /**
     * Each text falls back to the not-available string in light grey when empty. An empty
     * description also hides the map icon, since onMapIconClick would have nothing to open.
     */
    private void showDirectoryDetails() {

        if (directoryName != null && !directoryName.isEmpty()) {
            directoryDetailsTitleTV.setText(directoryName);
        } else {
            directoryDetailsTitleTV.setText("");
        }

        if (directoryDesc != null && !directoryDesc.isEmpty()) {
            directoryDetailsDescTV.setText(directoryDesc);
            directoryDetailsDescTV.setVisibility(View.VISIBLE);
            mapIV.setVisibility(View.VISIBLE);
        } else {
            directoryDetailsDescTV.setText(getString(R.string.NotAvailble));
            directoryDetailsDescTV.setTextColor(ContextCompat.getColor(this, R.color.light_grey_font));
            directoryDetailsDescTV.setVisibility(View.VISIBLE);
            mapIV.setVisibility(View.GONE);
        }

        contactPersonTV.setText(contactPerson);
        if (AppUtils.isNullOrEmpty(contactPerson)) {
            contactPersonTV.setText(getString(R.string.NotAvailble));
            contactPersonTV.setTextColor(ContextCompat.getColor(this, R.color.light_grey_font));
        }

        contactEmailTV.setText(contactEmail);
        if (AppUtils.isNullOrEmpty(contactEmail)) {
            contactEmailTV.setText(getString(R.string.NotAvailble));
            contactEmailTV.setTextColor(ContextCompat.getColor(this, R.color.light_grey_font));
        }

        // Old number rows are removed so that a repeated call does not duplicate them.
        directoryDetailsNumberContainerLL.removeAllViews();
        if (directoryId > 0) {
            loadPhoneNumbers(directoryId, entityType);
        }

    }

    /**
     * Inflates one row per number into the container. Any exception from the lookup is logged and
     * leaves the section empty, as does a null or empty result.
     */
    public void loadPhoneNumbers(long directoryId, String entityType) {
        List<DirectoryNumber> phoneNumbers = null;
        try {
            phoneNumbers = directoryService.getDirectoryNumbers(
                    directoryId, entityType);
        } catch (Exception e) {
            Logger.logErrorMessage("DirectoryDetailsActivity",
                    "Failed to get numbers");
        }
        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            for (final DirectoryNumber directoryNumber : phoneNumbers) {
                LayoutInflater inflater = getLayoutInflater();
                // With a null parent the row's root layout params are not applied; addView later
                // gives the row the container's default params.
                View convertView = inflater.inflate(
                        R.layout.row_directory_number, null);

                FontTextView directoryNumber1 = (FontTextView) convertView
                        .findViewById(R.id.dirNumTV);
                FontTextView numberExtension = (FontTextView) convertView
                        .findViewById(R.id.dirExtTV);
                String extension = directoryNumber.getDirExtention();
                // The formatted text is rendered as HTML for display, while the raw string is what
                // gets dialed.
                final String formattedNumber = UiUtils
                        .joinNameParts(directoryNumber);
                directoryNumber1.setText(Html.fromHtml(formattedNumber));
                boolean showExtension = extension != null && !extension.isEmpty();
                if (showExtension) {
                    numberExtension.setText(extension);
                }
                numberExtension.setVisibility(showExtension ? View.VISIBLE
                        : View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only dashes are removed before dialing; for example, "12-34" becomes
                        // "1234".
                        String phoneNumber = formattedNumber.replace("-", "");
                        AppUtils.callPhone(DirectoryDetailsActivity.this, -1, phoneNumber);
                    }
                });
                directoryDetailsNumberContainerLL.addView(convertView);
            }
        }
    }

    @OnClick(R.id.directoryDetailsBackIV)
    void finishActivity() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_directory_details);
        unbinder = ButterKnife.bind(this);
        // Injection runs before showDirectoryDetails, which reaches directoryService through
        // loadPhoneNumbers.
        WACApplication.getInstance().getAppComponent().inject(this);
        // Every extra is optional; a missing one keeps the field's default.
        if (getIntent() != null) {
            if (getIntent()
                    .hasExtra("directory_id")) {
                directoryId = getIntent().getExtras().getLong(
                        "directory_id");
            }

            if (getIntent().hasExtra(
                    "directory_name")) {
                directoryName = getIntent().getExtras().getString(
                        "directory_name");
            }
            if (getIntent().hasExtra(
                    "directory_desc")) {
                directoryDesc = getIntent().getExtras().getString(
                        "directory_desc");
            }
            if (getIntent().hasExtra(
                    "dir_contact_person")) {
                contactPerson = getIntent().getExtras().getString(
                        "dir_contact_person");
            }
            if (getIntent().hasExtra(
                    "dir_contact_email")) {
                contactEmail = getIntent().getExtras().getString(
                        "dir_contact_email");
            }
            if (getIntent().hasExtra(
                    "KEY_DIRECTORY_ENTITY_TYPE")) {
                entityType = getIntent().getExtras().getString(
                        "KEY_DIRECTORY_ENTITY_TYPE");
            }
        }

        showDirectoryDetails();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Does nothing without a description; if no activity can handle the map request, it is logged
     * instead of crashing.
     */
    @OnClick(R.id.mapIV)
    public void onMapIconClick() {
        if (AppUtils.isNullOrEmpty(directoryDesc)) {
            return;
        }
        try {
            AppUtils.openGoogleMap(this, directoryDesc);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Logger.logErrorMessage("DirectoryDetailsActivity",
                    "Activity not found");
        }
    }

    @OnClick(R.id.contactEmailTV)
    void sendEmail() {
        // The subject is fixed and the body is empty.
        if (contactEmail != null && !contactEmail.isEmpty()) {
            AppUtils.sendEmail(this, contactEmail, "DrateNo:", "");
        }
    }
}
