/*
 * Runs the email login screen. loginAction reads and checks the two fields, and login starts
 * LoginTask with a User built from them. LoginTask reports back through onError or onLoginSuccess:
 * onError restores the button and shows a message, while onLoginSuccess starts SendAppDataService
 * and hands control to the HomeActivity host. showError and ErrorClearingTextWatcher share one
 * message line: failures show it, and any edit in either field hides it. Entering the release-info
 * code as the user name reveals a link to ReleaseDetails instead of logging in.
 */
package com.drateno.chat.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.User;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.releaseinfo.ReleaseDetails;
import com.drateno.chat.account.LoginTask;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.FragmentUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;
import com.drateno.chat.wms.services.SendAppDataService;

public class IDirectEmailLoginFragment extends Fragment implements LoginTask.LoginListener {

    @BindView(R.id.wacLoginUserNameET)
    FontEditText wacLoginUserNameET = null;
    @BindView(R.id.phoneNumberErrorMsgTV)
    FontTextView phoneNumberErrorMsgTV = null;
    @BindView(R.id.wacLoginPasswordET)
    FontEditText wacLoginPasswordET = null;


    @BindView(R.id.releaseInfoTV)
    BoldTextView releaseInfoTV;

    @BindView(R.id.loginInfoRL)
    RelativeLayout loginInfoRL = null;
    @BindView(R.id.loginTV)
    FontTextView wacLoginActionTV = null;
    @BindView(R.id.wacLoginShowPasswordCheckIV)
    ImageView wacLoginShowPasswordCheckIV = null;
    @BindView(R.id.wacLoginShowPasswordCheckTV)
    BoldTextView wacLoginShowPasswordCheckTV = null;
    @BindView(R.id.wacLoginShowPasswordRL)
    RelativeLayout wacLoginShowPasswordRL = null;


    @BindView(R.id.wacHomeLoginInputRL)
    RelativeLayout wacHomeLoginInputRL = null;
    @BindView(R.id.logoIV)
    ImageView logoIV;



    @BindView(R.id.owbLoginResetPasswordTV)
    BoldTextView owbLoginResetPasswordTV = null;

    @BindView(R.id.loginProgressPB)
    ProgressBar loginProgressPB = null;

    private final String tag = IDirectEmailLoginFragment.class.getSimpleName();
    /**
     * Whether the password field now shows plain text; only showPasswordCheck changes it.
     */
    private boolean passwordVisible = false;

    private Unbinder unbinder;

    /**
     * When offline it only shows an error. When online it hides the keyboard, blanks the login
     * label and shows the spinner until a LoginTask callback resets them.
     */
    private void login(String phoneNumber, String password) {
        if (WACApplication.getInstance().isNetworkAvailable()) {
            UiUtils.hideKeyboard(wacLoginPasswordET);
            wacLoginActionTV.setText("");
            loginProgressPB.setVisibility(View.VISIBLE);
            User user = new User();
            user.setUserName(phoneNumber);
            user.setPassword(password);
            user.setLastSyncDate(AppConfig.loginType);
            new LoginTask(this, user).execute();
        } else {
            showError(MessageHelper.getStringById(R.string.error_internet));
        }
    }



    private void showError(String message) {
        phoneNumberErrorMsgTV.setVisibility(View.VISIBLE);
        phoneNumberErrorMsgTV.setText(message);
    }

    private void updateLoginViews() {
        // The release-info link starts hidden; loginAction reveals it when the release-info code
        // is entered.
        releaseInfoTV.setVisibility(View.GONE);
        // Fixed configuration value; cases 2-4 hide the reset-password link
        switch (5) {
            case 2:
            case 3:
            case 4: {
                owbLoginResetPasswordTV.setVisibility(View.GONE);

                break;

            }

            default: {

                owbLoginResetPasswordTV.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Logger.logInfo(tag, "onCreateView()");

        View rootView = inflater.inflate(R.layout.fragment_idirect_email_login, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        updateLoginViews();
        addTextWatchers();

        return rootView;
    }

    private void addTextWatchers() {
        // One watcher serves both fields because it holds no state.
        ErrorClearingTextWatcher watcher = new ErrorClearingTextWatcher();
        wacLoginUserNameET.addTextChangedListener(watcher);
        wacLoginPasswordET.addTextChangedListener(watcher);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        Logger.logInfo(tag, "Login Failed");
        // Views are touched only while the host activity is alive and not finishing, and isAdded()
        // holds.
        if ((getActivity() != null) && !getActivity().isFinishing()) {
            if (isAdded()) {
                wacLoginActionTV.setText(R.string.title_login);
                loginProgressPB.setVisibility(View.GONE);

                int id;

                // A positive code maps through the "login" message lookup; a null response or a
                // code of zero or less falls back to the generic login-failed text.
                if (errorResponse != null && errorResponse.getCode() > 0) {
                    id = MessageHelper.getStringResourceId("login", errorResponse.getCode());
                } else {
                    id = R.string.err_login_failed;
                }
                showError(getResources().getString(id));
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            super.onDestroyView();
        }
    }

    @OnClick(R.id.loginTV)
    void loginAction() {
        int errResId;
        String phoneNumber = wacLoginUserNameET.getText().toString();
        String password = wacLoginPasswordET.getText().toString();
        // Checks run in order: empty user name, then an exact match of the trimmed name with the
        // release-info code (which only reveals the link), then for IMS the email format and
        // password length, then a blank password. Only the last branch clears the error and logs
        // in with trimmed values.
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            releaseInfoTV.setVisibility(View.GONE);
            errResId = R.string.msg_empty_email_id;
            showError(MessageHelper.getStringById(errResId));
        } else if (AppConfig.releaseInfoCode.equals(phoneNumber.trim())) {
            releaseInfoTV.setVisibility(View.VISIBLE);
        } else {
            releaseInfoTV.setVisibility(View.GONE);
            boolean validNumber = true;
            if (AppConfig.loginType.equalsIgnoreCase("IMS")) {
                if (!AppUtils.isValidEmail(phoneNumber)) {
                    errResId = R.string.err_email_validation;
                    showError(MessageHelper.getStringById(errResId));
                    return;
                }
                // Length is measured before trimming and must be 8 to 20. A 7-character password
                // fails here and is reported below as invalid credentials.
                if (password.length() < 8 || password.length() > 20) {
                    validNumber = false;
                }
            }
            // The blank check comes before the length result, so a password of only spaces gets
            // the enter-password message.
            if (AppUtils.isNullOrEmpty(password.trim())) {
                errResId = R.string.msg_enter_password;
                showError(MessageHelper.getStringById(errResId));
            } else if (password == null || !validNumber) {
                errResId = R.string.invalid_credentials;
                showError(MessageHelper.getStringById(errResId));
            } else {
                phoneNumberErrorMsgTV.setVisibility(View.INVISIBLE);
                login(phoneNumber.trim(), password.trim());
            }
        }
    }


    @Override
    public void onLoginSuccess() {
        Logger.logInfo(tag, "Login succes");
        // After sending app data, control passes to the host, which must be a HomeActivity for the
        // cast to succeed.
        if ((getActivity() != null) && !getActivity().isFinishing()) {
            if (isAdded()) {
                loginProgressPB.setVisibility(View.GONE);
                sendApplicationData();
                ((HomeActivity) getActivity()).startIfLoggedIn();
            }
        }
    }

    private void sendApplicationData() {

        Logger.logDebug(tag, "sendApplicationData");
        Intent serviceIntent = new Intent(getActivity(), SendAppDataService.class);
        // Uses the activity as context; it is only called from onLoginSuccess after the activity
        // was checked to be non-null.
        getActivity().startService(serviceIntent);

    }

    @OnClick(R.id.wacLoginShowPasswordCheckIV)
    void showPasswordCheck() {
        // Switches between the visible-password and password input types. setSelection puts the
        // caret back at the end after each switch, and the icon shows a checked or unchecked
        // state.
        if (passwordVisible == false) {
            this.wacLoginPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            this.wacLoginPasswordET.setSelection(this.wacLoginPasswordET.getText().toString().length());
            this.wacLoginShowPasswordCheckIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.checked));
            passwordVisible = true;
        } else {
            this.wacLoginPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.wacLoginPasswordET.setSelection(this.wacLoginPasswordET.getText().toString().length());
            this.wacLoginShowPasswordCheckIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.unchecked));
            passwordVisible = false;
        }
    }

    @OnClick(R.id.releaseInfoTV)
    void showReleaseInfo() {
        Intent intent = new Intent(getActivity(), ReleaseDetails.class);
        startActivity(intent);
    }

    @OnClick(R.id.owbLoginResetPasswordTV)
    void showResetPasswordScreen() {
        // Only when online does it open ForgotPasswordFragment in containerRL and hide the error
        // line.
        if (WACApplication.getInstance().isNetworkAvailable()) {
            FragmentUtils.addFragmentWithTag(getActivity(), new ForgotPasswordFragment(), ForgotPasswordFragment.class.getSimpleName(), R.id.containerRL, true, ForgotPasswordFragment.class.getSimpleName());
            phoneNumberErrorMsgTV.setVisibility(View.INVISIBLE);
        } else {
            showError(MessageHelper.getStringById(R.string.error_internet));
        }
    }

    /**
     * Any change in either field clears and hides the error, so an old message does not stay next
     * to edited input.
     */
    private class ErrorClearingTextWatcher implements TextWatcher {
        private ErrorClearingTextWatcher() {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            phoneNumberErrorMsgTV.setText("");
            phoneNumberErrorMsgTV.setVisibility(View.INVISIBLE);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable editable) {
        }
    }

}
