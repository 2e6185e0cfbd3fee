/*
 * Collects a phone number with a country code, defaulting to 91, and asks the server through
 * VerifyMobileNumberTask to verify it. A country picker fragment opens in a container on the same
 * screen and returns its choice through onCountrySelected. On success, the returned profile group
 * supplies the client key and invitation records. These are passed to VerifyOtpFragment along with
 * the number and code, while a failure shows a toast, and either callback hides the progress
 * overlay shown before the request.
 */
package com.drateno.chat.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.account.VerifyMobileNumberTask;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.ProfileGroup;
import com.drateno.chat.model.SyncRecord;
import com.drateno.chat.model.UserInfo;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.FragmentUtils;

import java.util.ArrayList;

public class PhoneNumberLoginFragment extends Fragment implements VerifyMobileNumberTask.VerifyMobileNumberListener {

    @BindView(R.id.logoIV)
    ImageView logoIV;
    @BindView(R.id.phoneLoginCountryCodeTV)
    FontTextView phoneLoginCountryCodeTV;
    @BindView(R.id.phoneLoginCountryPickerFragmentContainerRL)
    RelativeLayout countryPickerRL;
    @BindView(R.id.phoneLoginPhoneInputET)
    FontEditText phoneLoginPhoneInputET;
    @BindView(R.id.phoneVerifyProgressRL)
    RelativeLayout phoneVerifyProgressRL;
    private static final String TAG = PhoneNumberLoginFragment.class.getSimpleName();
    /**
     * Set in onAttach, before onCreateView uses it for the fragment manager; the cast requires a
     * FragmentActivity host.
     */
    private FragmentActivity host;
    private Unbinder unbinder;
    private WACApplication app;
    private String countryCode = "";
    private String phoneNumber = "";
    /**
     * Taken from the verified profile group's name and forwarded to the OTP step.
     */
    private String clientKey;
    private SyncRecord invitation = null;

    private final String defaultCountryCode = "91";
    private CountryPickerFragment countryPickerFragment;
    private FragmentManager fragmentManager;

    /**
     * Packs the number, country code, client key and invitation records into arguments, then adds
     * VerifyOtpFragment to containerFL tagged with its class simple name.
     */
    private void openVerifyOtp(ArrayList<SyncRecord> invitation) {
        VerifyOtpFragment verifyOtpFragment = new VerifyOtpFragment();
        Bundle args = new Bundle();
        args.putString("KEY_PHONENUMBER", phoneNumber);
        args.putString("KEY_COUNTRY_CODE", countryCode);
        args.putString("KEY_CLIENT_KEY", clientKey);
        args.putParcelableArrayList("KEY_ORG_INVITATION", invitation);
        verifyOtpFragment.setArguments(args);
        FragmentUtils.addFragmentWithTag(getActivity(), verifyOtpFragment, VerifyOtpFragment.class.getSimpleName(), R.id.containerFL, true, VerifyOtpFragment.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_phone_login, container, false);
        app = WACApplication.getInstance();
        fragmentManager = host.getSupportFragmentManager();
        unbinder = ButterKnife.bind(this, view);
        // Each new view starts at the default code, so a country picked before the view was
        // recreated is reset.
        countryCode = defaultCountryCode;
        phoneLoginCountryCodeTV.setText("+" + countryCode);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        host = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onVerified(ProfileGroup profileGroup) {
        Logger.logInfo(TAG, "onMobileNumberVerificationSuccess ");

        // The reply can arrive after the fragment is detached or while the activity is closing;
        // isAdded is checked first, so getActivity is non-null for the isFinishing call.
        if (isAdded() && !(getActivity().isFinishing())) {
            clientKey = profileGroup.getGroupName();
            // The record list is cast, so the task must deliver an ArrayList for the parcelable
            // argument.
            openVerifyOtp((ArrayList<SyncRecord>) profileGroup.getSyncRecordList());
            // The overlay is hidden 200 ms later rather than at once, after the OTP fragment has
            // been requested.
            phoneVerifyProgressRL.postDelayed(new Runnable() {
                @Override
                public void run() {
                    phoneVerifyProgressRL.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    public void onCountrySelected(UserInfo userInfo) {
        // Pops the picker off the back stack first; a null userInfo only closes it and keeps the
        // current code.
        getActivity().onBackPressed();
        if (userInfo != null) {
            // The chosen country's dialling code arrives in the UserInfo phone field.
            countryCode = userInfo.getPhone();
            phoneLoginCountryCodeTV.setText("+" + countryCode);
        }
    }

    @Override
    public void onVerifyError(ErrorResponse errorResponse) {
        Logger.logInfo(TAG, "onMobileNumberVerificationFailed ");

        if (isAdded() && !(getActivity().isFinishing())) {
            phoneVerifyProgressRL.setVisibility(View.GONE);
            if (errorResponse != null) {
                // Maps the error code to a login-specific message resource.
                MessageHelper.showToastFromResource(app, MessageHelper.getStringResourceId("login", errorResponse.getCode()));
            } else {
                MessageHelper.showToastFromResource(app, R.string.error_message);
            }

        }

    }

    public void sendVerificationRequest() {
        phoneVerifyProgressRL.setVisibility(View.VISIBLE);
        // Code and number are joined with no separator, so 91 and 9876543210 are sent as
        // 919876543210.
        new VerifyMobileNumberTask(this).execute(countryCode + phoneNumber);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Null when the view was never bound; unbinding releases the view references and click
        // listeners.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.phoneLoginBackIV)
    void onBackPressed() {
        getActivity().onBackPressed();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.phoneLoginCountryCodeTV)
    void selectCountry() {
        // Replaces the container's content and records the change on the back stack, so the back
        // press in onCountrySelected removes the picker.
        countryPickerFragment = new CountryPickerFragment();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.phoneLoginCountryPickerFragmentContainerRL, countryPickerFragment);
        ft.addToBackStack(CountryPickerFragment.class.getSimpleName());
        ft.commit();
        countryPickerRL.setVisibility(View.VISIBLE);
    }


    @SuppressWarnings("unused")
    @OnClick(R.id.phoneLoginVerifyTV)
    void verifyNumber() {
        if (app.isNetworkAvailable()) {
            final String phoneNumber = phoneLoginPhoneInputET.getText().toString();
            // Empty input and input shorter than 5 characters both get the invalid-number message;
            // the length is counted on the raw text.
            if (AppUtils.isNullOrEmpty(phoneNumber)) {
                MessageHelper.showToastFromResource(app, R.string.error_msg_invalid_mobile_number);
            } else if (phoneNumber.length() < 5) {
                MessageHelper.showToast(app, getString(R.string.error_msg_invalid_mobile_number));
            } else {
                // Stored only once valid, because openVerifyOtp reads this field when the
                // asynchronous reply arrives.
                this.phoneNumber = phoneNumber;
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is dismissed before the progress overlay is shown.
                imm.hideSoftInputFromWindow(phoneLoginPhoneInputET.getWindowToken(), 0);
                sendVerificationRequest();
            }
        } else {
            MessageHelper.showToastFromResource(getActivity(), R.string.error_internet);
        }
    }


}
