/*
 * Phone-number sign-in screen: the user picks a country code, types a number that is reformatted
 * during typing, and taps verify to send the code and number to a VerifyMobileNumberTask. This
 * fragment is the task's listener. On success it opens VerifyOtpFragment with the number, the
 * country code, a client key and the returned records; on failure it shows a mapped error message.
 * The country picker is a fragment placed in its own container on the activity's back stack, and
 * onCountrySelected closes it and applies the new code. A progress overlay covers the screen while
 * the request runs.
 */
package com.drateno.chat.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.drateno.chat.utils.FragmentUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;

import java.util.ArrayList;

public class BrandPhoneNumberLoginFragment extends Fragment implements VerifyMobileNumberTask.VerifyMobileNumberListener {
    private static final String logTag = "BrandPhoneNumberLoginFragment";
    /**
     * Prefix used until the user picks a country; it is displayed with a leading plus sign.
     */
    private final String defaultCountryCode = "91";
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
    @BindView(R.id.phoneNumberErrorMsgTV)
    FontTextView phoneNumberErrorMsgTV;
    /**
     * Captured in onAttach and needed by onCreateView to get the fragment manager, so attach must
     * come first, which the fragment lifecycle ensures.
     */
    private FragmentActivity activity;
    private WACApplication application;
    private FragmentManager fragmentManager;
    private Unbinder unbinder;
    private String countryCode = "";
    /**
     * Together with countryCode, this is read by sendVerificationRequest and openOtpScreen. It
     * holds the space-free input only after verifyNumber has accepted it.
     */
    private String phoneNumber = "";
    /**
     * Set from the verified group's name in onVerified and passed on to the OTP screen.
     */
    private String clientKey;
    private SyncRecord selectedOrg = null;

    public BrandPhoneNumberLoginFragment() {
    }

    /**
     * Passes the number, the country code, the client key and the record list as fragment
     * arguments under fixed keys, then adds the OTP screen into containerFL.
     */
    private void openOtpScreen(ArrayList<SyncRecord> info) {
        VerifyOtpFragment verifyOtpFragment = new VerifyOtpFragment();
        Bundle args = new Bundle();
        args.putString("KEY_PHONENUMBER", phoneNumber);
        args.putString("KEY_COUNTRY_CODE", countryCode);
        args.putString("KEY_CLIENT_KEY", clientKey);
        args.putParcelableArrayList("KEY_ORG_INVITATION", info);

        verifyOtpFragment.setArguments(args);
        FragmentUtils.addFragmentWithTag(getActivity(),
                verifyOtpFragment, VerifyOtpFragment.class.getSimpleName(),
                R.id.containerFL, true, VerifyOtpFragment.class.getSimpleName());
    }

    private void showError(String error) {
        phoneNumberErrorMsgTV.setVisibility(View.VISIBLE);
        phoneNumberErrorMsgTV.setText(error);
    }

    private void sendVerificationRequest() {
        // Progress bar.
        phoneVerifyProgressRL.setVisibility(View.VISIBLE);
        VerifyMobileNumberTask mobileNumberVerificationTask = new VerifyMobileNumberTask(this);
        // The request string is the two parts joined with no separator; for example, country code
        // 91 and number 12345 give 9112345.
        mobileNumberVerificationTask.execute(countryCode + phoneNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rooView = inflater.inflate(R.layout.fragment_brand_chat_phone_login, container, false);
        application = WACApplication.getInstance();
        // Relies on activity having already been set by onAttach.
        fragmentManager = activity.getSupportFragmentManager();
        unbinder = ButterKnife.bind(this, rooView);
        phoneLoginPhoneInputET.addTextChangedListener(new PhoneNumberFormatWatcher());
        // Each new view starts again from the default prefix, so a code picked earlier is not kept
        // when the view is recreated.
        countryCode = defaultCountryCode;
        phoneLoginCountryCodeTV.setText("+" + countryCode);
        return rooView;
    }

    @Override
    public void onAttach(Context context) {
        // A host that is not a FragmentActivity throws ClassCastException at this line.
        activity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onVerified(ProfileGroup profileGroup) {
        Logger.logInfo(logTag, "onMobileNumberVerificationSuccess ");
        // The callback may arrive after the screen is gone, so work is done only while the
        // fragment is attached to a running activity.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            clientKey = profileGroup.getGroupName();
            // The list is cast to ArrayList because Bundle's putParcelableArrayList accepts only
            // an ArrayList.
            openOtpScreen((ArrayList<SyncRecord>) profileGroup.getSyncRecordList());
            // The overlay stays up for 200 ms after the OTP screen is added, then hides itself
            // through a delayed post on its own view.
            phoneVerifyProgressRL.postDelayed(new Runnable() {
                @Override
                public void run() {
                    phoneVerifyProgressRL.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    public void onCountrySelected(UserInfo usr) {
        // The back press first pops the picker. A null selection leaves the previous code in
        // place.
        getActivity().onBackPressed();
        if (usr != null) {
            countryCode = usr.getPhone();
            phoneLoginCountryCodeTV.setText("+" + countryCode);
        }
    }

    @Override
    public void onVerifyError(ErrorResponse e) {
        Logger.logInfo(logTag, "onMobileNumberVerificationFailed ");
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            phoneVerifyProgressRL.setVisibility(View.GONE);
            String error = MessageHelper.getStringById(R.string.error_message);
            // Without an error object the generic message shows; otherwise the error code is
            // mapped through the "login" message group.
            if (e != null) {
                error = MessageHelper.getStringById(MessageHelper.getStringResourceId("login", e.getErrorCode()));
            }

            showError(error);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.phoneLoginCountryCodeTV)
    void selectCountry() {
        // The picker is added to the back stack, so a back press, including the one in
        // onCountrySelected, removes it.
        fragmentManager.beginTransaction().replace(R.id.phoneLoginCountryPickerFragmentContainerRL, new CountryPickerFragment())
                .addToBackStack(CountryPickerFragment.class.getSimpleName()).commit();
        countryPickerRL.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.phoneLoginVerifyTV)
    void verifyNumber() {
        // Spaces inserted by the formatter are stripped before validation, and an entry with fewer
        // than five remaining characters is rejected. For example, "1 2 3 4" becomes "1234" and
        // fails.
        if (application.isNetworkAvailable()) {
            String phoneNumber = phoneLoginPhoneInputET.getText().toString().replaceAll(" ", "");
            if (AppUtils.isNullOrEmpty(phoneNumber) || phoneNumber.length() < 5) {
                showError(MessageHelper.getStringById(R.string.error_msg_invalid_mobile_number));
                return;
            }
            // The field is updated only after validation, so a rejected entry never reaches the
            // request.
            this.phoneNumber = phoneNumber;
            // hide keyboard
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(phoneLoginPhoneInputET.getWindowToken(), 0);
            sendVerificationRequest();
        } else {
            showError(MessageHelper.getStringById(R.string.error_internet));
        }
    }

    /**
     * Rewrites the field as upper-case characters separated by single spaces, and clears the error
     * message on every edit.
     */
    class PhoneNumberFormatWatcher implements TextWatcher {
        /**
         * The last text this watcher wrote. A match means the change came from its own setText,
         * which stops the re-entrant callback from formatting again and again.
         */
        private String lastFormatted;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            phoneNumberErrorMsgTV.setText("");
            phoneNumberErrorMsgTV.setVisibility(View.INVISIBLE);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String original = editable.toString();

            if (original.equals(lastFormatted))
                return;

            String withoutSpace = original.replace(" ", "");
            StringBuilder sb = new StringBuilder();
            // Every character except the last is followed by one space; for example, typing "12a"
            // gives "1 2 A".
            for (int pos = 0; pos < withoutSpace.length(); pos++) {
                if (pos == withoutSpace.length() - 1) {
                    sb.append(Character.toUpperCase(withoutSpace.charAt(withoutSpace.length() - 1)));
                } else {
                    sb.append(Character.toUpperCase(withoutSpace.charAt(pos)) + " ");
                }
            }

            lastFormatted = sb.toString();

            phoneLoginPhoneInputET.setText(sb);
            // setText moves the cursor, so it is put back at the end of the formatted text.
            phoneLoginPhoneInputET.setSelection(sb.length());
        }
    }
}
