/*
 * Collects the OTP, then sends it together with the login arguments through
 * SignUpMobileNumberTask. onCreateView reads the arguments and wires up the OTP field and button.
 * onResume and onPause register and unregister the SMS receiver; its code lands in the field,
 * whose watcher calls onMessage to keep otp current. verifyOTP checks the entered length and the
 * network, disables the button and starts the task, whose onSignUpSuccess or onError re-enables it
 * and either finishes the activity or shows an error.
 */
package com.drateno.chat.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.account.SignUpMobileNumberTask;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.custom.MessageCallback;
import com.drateno.chat.custom.OtpView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.FileInfo;
import com.drateno.chat.model.SyncRecord;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;

import java.util.ArrayList;

/**
 * OTP step of the phone number login. The number was verified by PhoneNumberLoginFragment or
 * BrandPhoneNumberLoginFragment, which pass it with the client key and the organisation
 * invitations as arguments. The OTP is typed in, or filled in from the SMS that SmsReceiver
 * broadcasts, and is sent with the sign-up; on success the host activity finishes with RESULT_OK.
 */
public class VerifyOtpFragment extends Fragment implements SignUpMobileNumberTask.SignUpMobileNumberListener, OtpView.OtpListener, MessageCallback {
    private static final String TAG = "VerifyOtpFragment";

    /**
     * Action and extra of the broadcast sent by SmsReceiver.
     */
    private static final String ACTION_SMS_RECEIVED = "com.drateno.chat.ui.activity.PhoneNumberLoginActivity.receivedSMS";
    private static final String EXTRA_SMS_CODE = "SMS_CODE";

    private FontTextView verifyOTPBtn;
    private FontTextView otpErrorMsgTV;
    private OtpView otpView;

    private String phoneNumber;
    private String countryCode;
    private String clientKey;
    private ArrayList<SyncRecord> invitations;
    /**
     * Starts empty and is updated only by onMessage; buildSignUpDetails sends whatever it holds
     * when the button is pressed.
     */
    private String otp = "";

    /**
     * Fills the OTP field with the code read from the SMS; the field's watcher then stores it.
     */
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra(EXTRA_SMS_CODE);
            Logger.logInfo(TAG, "otp received by sms");
            // An SMS without the extra is ignored, as is one that arrives while no view exists.
            if (code != null && otpView != null) {
                otpView.setText(code);
                // Moves the cursor to the end of the filled-in code.
                otpView.setSelection(code.length());
            }
        }
    };

    /**
     * The framework recreates fragments through this public no-argument constructor, so inputs
     * travel as arguments instead.
     */
    public VerifyOtpFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_otp, container, false);
        // Arguments are read on every view creation; missing arguments leave the fields null.
        Bundle args = getArguments();
        if (args != null) {
            phoneNumber = args.getString("KEY_PHONENUMBER");
            countryCode = args.getString("KEY_COUNTRY_CODE");
            clientKey = args.getString("KEY_CLIENT_KEY");
            invitations = args.getParcelableArrayList("KEY_ORG_INVITATION");
        }
        otpView = (OtpView) view.findViewById(R.id.otpView);
        otpView.setListener(this);
        otpView.setTextChangedListener(this);
        otpErrorMsgTV = (FontTextView) view.findViewById(R.id.otpErrorMsgTV);
        verifyOTPBtn = (FontTextView) view.findViewById(R.id.verifyOTPBtn);
        verifyOTPBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyOTP();
            }
        });
        // A recreated view starts with the button enabled, even if a task was running before.
        verifyOTPBtn.setEnabled(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on resume and unregistering on pause keep the two calls paired, since
        // unregistering a receiver that is not registered throws. A code sent while the fragment
        // is paused is missed.
        getActivity().registerReceiver(smsReceiver, new IntentFilter(ACTION_SMS_RECEIVED));
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(smsReceiver);
        super.onPause();
    }

    private void showError(String message) {
        otpErrorMsgTV.setVisibility(View.VISIBLE);
        otpErrorMsgTV.setText(message);
    }

    /**
     * The sign-up details in the FileInfo slots that UserConverter.signUpToJson reads: client key,
     * mobile number (country code and number without "+"), the first invitation's id and invitee
     * name, and the OTP. Country and time zone are left 0 for the server to derive.
     */
    private FileInfo buildSignUpDetails() {
        FileInfo signUpDetails = new FileInfo();
        signUpDetails.setFileName(clientKey);
        // This is plain string concatenation, so a missing argument becomes the text null inside
        // the number.
        signUpDetails.setMimeType(countryCode + phoneNumber);
        // Only the first invitation is sent; with none, the size and download URL keep FileInfo's
        // defaults.
        if (invitations != null && !invitations.isEmpty()) {
            SyncRecord invitation = invitations.get(0);
            signUpDetails.setSize(invitation.getRecordId());
            signUpDetails.setDownloadUrl(invitation.getCode());
        }
        signUpDetails.setLocalPath(otp);
        return signUpDetails;
    }

    void verifyOTP() {
        // Defaults to the invalid-OTP text, used when the typed length is wrong; it is replaced
        // only when the length matches but the network is down.
        int message = R.string.err_invalid_otp;
        // The length is checked on the view's current text, while the value sent is the otp field
        // last set by onMessage.
        if (OtpView.OTP_LENGTH == otpView.getOTP().length()) {
            if (WACApplication.getInstance().isNetworkAvailable()) {
                // Disabled until the task reports back, so a second tap cannot sign up twice.
                verifyOTPBtn.setEnabled(false);
                new SignUpMobileNumberTask(this, buildSignUpDetails()).execute();
                return;
            } else {
                message = R.string.error_internet;
            }
        }
        showError(MessageHelper.getStringById(message));
    }

    @Override
    public void onMessage(String otp) {
        this.otp = otp;
        otpErrorMsgTV.setText("");
        // INVISIBLE, unlike GONE, keeps the message's space in the layout.
        otpErrorMsgTV.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onOtpCleared() {
        otpErrorMsgTV.setText("");
        otpErrorMsgTV.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSignUpSuccess() {
        Logger.logInfo(TAG, "onSignUpSuccess");
        // The result may arrive after the user has left; with no attached activity there is
        // nothing to finish or update.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
        verifyOTPBtn.setEnabled(true);
        // HomeActivity started the login for result 9 and starts the app data service on RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        Logger.logErrorMessage(TAG, "onSignUpFailure");
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
        verifyOTPBtn.setEnabled(true);
        // Positive codes map to login-specific strings through getStringResourceId. A zero or
        // negative code, or a null response, falls back to the generic message.
        if (errorResponse != null && errorResponse.getErrorCode() > 0) {
            showError(getResources().getString(MessageHelper.getStringResourceId("login", errorResponse.getErrorCode())));
        } else {
            showError(getResources().getString(R.string.error_message));
        }
    }
}
