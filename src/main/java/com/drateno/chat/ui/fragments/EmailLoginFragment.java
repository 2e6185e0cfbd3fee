/*
 * Hosts the email and password login form. A tap on the login text validates the fields, then
 * attemptLogin builds a User and runs a LoginTask with this fragment as its listener. LoginTask
 * reports back through onLoginSuccess or onError: success starts the app data service and the
 * host's startIfLoggedIn, while an error restores the form and shows a mapped message. Other taps
 * toggle password visibility, open release details, open the phone number login screen for a
 * result, or push ForgotPasswordFragment. The bound views exist from onCreateView until
 * onDestroyView releases them, and several paths cast the host to HomeActivity.
 */
package com.drateno.chat.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.account.LoginTask;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.User;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.releaseinfo.ReleaseDetails;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.ui.activity.PhoneNumberLoginActivity;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.FragmentUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;
import com.drateno.chat.wms.services.SendAppDataService;

public class EmailLoginFragment extends Fragment implements LoginTask.LoginListener {
    /**
     * Hidden when the phone number login screen returns RESULT_OK.
     */
    @BindView(R.id.wacHomeLoginRL)
    RelativeLayout wacHomeLoginRL;
    @BindView(R.id.wacLoginShowPasswordRL)
    RelativeLayout wacLoginShowPasswordRL;
    @BindView(R.id.wacHomeLoginInputRL)
    RelativeLayout wacHomeLoginInputRL;
    @BindView(R.id.wacLoginUserNameET)
    FontEditText wacLoginUserNameET;
    @BindView(R.id.wacLoginPasswordET)
    FontEditText wacLoginPasswordET;
    @BindView(R.id.wacLoginShowPasswordCheckTV)
    BoldTextView wacLoginShowPasswordCheckTV;
    @BindView(R.id.wacLoginShowPasswordCheckIV)
    ImageView wacLoginShowPasswordCheckIV;
    @BindView(R.id.releaseInfoTV)
    BoldTextView releaseInfoTV;
    /**
     * Bound to the loginTV id. attemptLogin blanks its text while the progress bar shows, and
     * onError puts the title back.
     */
    @BindView(R.id.loginTV)
    FontTextView wacLoginActionTV;
    @BindView(R.id.loginProgressPB)
    ProgressBar loginProgressPB;
    @BindView(R.id.owbLoginResetPasswordTV)
    BoldTextView owbLoginResetPasswordTV;
    @BindView(R.id.headingLoginTV)
    FontTextView headingLoginTV;
    @BindView(R.id.mobileLoginRL)
    RelativeLayout mobileLoginRL;
    @BindView(R.id.seperator)
    View seperator;

    private Unbinder unbinder;
    /**
     * Starts false, so the first tap on the check icon switches the password field to the visible
     * input type.
     */
    private boolean passwordVisible;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo("EmailLoginFragment", "onCreateView()");

        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Binding must come before configureViews, which uses the bound views. The unbinder is
        // kept so onDestroyView() can release them.
        unbinder = ButterKnife.bind(this, view);
        configureViews();
        return view;
    }


    /**
     * The release info link is hidden here and appears only once the release code is typed as the
     * user name. The switch value is the constant 5, which reaches the case 5 branch, so the reset
     * password link is always made visible. Cases 2 to 4, which would hide it, are never taken.
     */
    private void configureViews() {
        releaseInfoTV.setVisibility(View.GONE);
        mobileLoginRL.setVisibility(View.VISIBLE);
        seperator.setVisibility(View.VISIBLE);
        switch (5) {
            case 2:
            case 3:
            case 4:
                owbLoginResetPasswordTV.setVisibility(View.GONE);
                break;
            case 5:
            default:
                owbLoginResetPasswordTV.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9 is the request code used for the phone number login screen
        if (requestCode == 9) {
            // On success the login layout is hidden and the host starts its app data service. A
            // cancel only logs. getActivity() must be a HomeActivity here, or the cast throws
            // ClassCastException.
            if (resultCode == Activity.RESULT_OK) {
                wacHomeLoginRL.setVisibility(View.GONE);
                Logger.logDebug("EmailLoginFragment", "PHONE REGISTRATION RESULT : OK");
                ((HomeActivity) getActivity()).startIfLoggedIn();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Logger.logDebug("EmailLoginFragment", "PHONE REGISTRATION RESULT : CANCEL");
            }
        }
    }




    /**
     * Starts SendAppDataService with getActivity() as context. It is called only after a successful login.
     */
    private void sendApplicationData() {
        Logger.logDebug("EmailLoginFragment", "sendApplicationData");
        Intent intent = new Intent(getActivity(), SendAppDataService.class);
        getActivity().startService(intent);
    }


    @Override
    public void onLoginSuccess() {
        Logger.logInfo("EmailLoginFragment", "Login succes");
        // The task can finish after the user has left the screen. Returning here avoids casting a
        // missing activity and touching views of a detached fragment.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        loginProgressPB.setVisibility(View.GONE);
        // Success starts SendAppDataService directly and also calls the host's
        // startIfLoggedIn.
        sendApplicationData();
        ((HomeActivity) getActivity()).startIfLoggedIn();
    }

    /**
     * Runs when the login task fails. The same attached check as onLoginSuccess comes first,
     * because getResources() throws on a detached fragment.
     */
    @Override
    public void onError(ErrorResponse errorResponse) {
        Logger.logInfo("EmailLoginFragment", "Login Failed");
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        // Puts back the label that attemptLogin blanked when it showed the progress bar.
        wacLoginActionTV.setText(R.string.title_login);
        loginProgressPB.setVisibility(View.GONE);
        // Falls back to the generic failure text when there is no response or its code is zero or
        // negative. A code of 3, for example, is looked up through MessageHelper with "login".
        int stringResId = R.string.err_login_failed;
        if (errorResponse != null && errorResponse.getErrorCode() > 0) {
            stringResId = MessageHelper.getStringResourceId("login", errorResponse.getErrorCode());
        }
        MessageHelper
                .showToast(WACApplication.getInstance(), getResources().getString(stringResId));
    }


    /**
     * Unbinding nulls the bound fields. Both the unbind and the super call run only when
     * onCreateView has stored an unbinder.
     */
    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();

            super.onDestroyView();
        }
    }

    /**
     * Each tap flips passwordVisible and swaps the field between the visible and the masked
     * password input type, and the icon between checked and unchecked. setSelection puts the
     * cursor after the last character, for example at 6 for a six-character password.
     */
    @OnClick({R.id.wacLoginShowPasswordCheckIV})
    void showPasswordCheck() {
        if (!passwordVisible) {
            wacLoginPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            wacLoginPasswordET.setSelection(wacLoginPasswordET.getText().toString().length());
            wacLoginShowPasswordCheckIV
                    .setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.checked));
            passwordVisible = true;
        } else {
            wacLoginPasswordET
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            wacLoginPasswordET.setSelection(wacLoginPasswordET.getText().toString().length());
            wacLoginShowPasswordCheckIV
                    .setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.unchecked));
            passwordVisible = false;
        }
    }




    /**
     * Reachable only while releaseInfoTV is visible, which loginAction allows after the release
     * info code is entered.
     */
    @OnClick({R.id.releaseInfoTV})
    void showReleaseInfo() {
        startActivity(new Intent(getActivity(), ReleaseDetails.class));
    }

    /**
     * The checks run in order: empty user name, the release info code, and then, only when
     * AUTH_TYPE equals "IMS" in any case, an email format check and an 8 to 20 character rule on
     * the untrimmed password. Only input that passes every check reaches attemptLogin, with both
     * values trimmed. Under IMS a 7-character password gives the invalid credentials message.
     * Under other auth types any non-blank password passes.
     */
    @OnClick({R.id.loginTV})
    void loginAction() {
        String userName = this.wacLoginUserNameET.getText().toString();
        String password = this.wacLoginPasswordET.getText().toString();
        if (userName == null || (userName.isEmpty())) {
            this.releaseInfoTV.setVisibility(View.GONE);
            MessageHelper.showToastFromResource(WACApplication.getInstance(), R.string.msg_empty_email_id);
        } else if (AppConfig.RELEASE_INFO_CODE.equals(userName.trim())) {
            // Entering the release info code as user name reveals the release info link
            this.releaseInfoTV.setVisibility(View.VISIBLE);
        } else {
            this.releaseInfoTV.setVisibility(View.GONE);
            boolean isPasswordValid = true;
            if (AppConfig.AUTH_TYPE.equalsIgnoreCase("IMS")) {
                if (!AppUtils.isValidEmail(userName)) {
                    MessageHelper.showToastFromResource(WACApplication.getInstance(), R.string.err_email_validation);
                    return;
                } else if (password.length() < 8 || password.length() > 20) {
                    isPasswordValid = false;
                }
            }
            // Blankness is judged after trimming, so a 10-space password passes the IMS length
            // check but still gets the enter-password message, because this branch is tested
            // first.
            if (AppUtils.isNullOrEmpty(password.trim())) {
                MessageHelper.showToastFromResource(WACApplication.getInstance(), R.string.msg_enter_password);
            } else if (password == null || !isPasswordValid) {
                MessageHelper.showToastFromResource(WACApplication.getInstance(), R.string.invalid_credentials);
            } else {
                attemptLogin(userName.trim(), password.trim());
            }
        }
    }

    /**
     * The result comes back through onActivityResult with the same request code 9.
     */
    @OnClick({R.id.validateMobileTV})
    void loginWithPhoneNumber() {
        if (WACApplication.getInstance().isNetworkAvailable()) {
            startActivityForResult(new Intent(getActivity(), PhoneNumberLoginActivity.class), 9);
        } else {
            Toast.makeText(WACApplication.getInstance(), R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When offline it only shows a toast. Otherwise it hides the keyboard, swaps the login label
     * for the progress bar and starts a LoginTask, whose outcome arrives in onLoginSuccess or
     * onError.
     */
    public void attemptLogin(String userName, String password) {
        if (WACApplication.getInstance().isNetworkAvailable()) {
            UiUtils.hideKeyboard(this.wacLoginPasswordET);
            this.wacLoginActionTV.setText("");
            this.loginProgressPB.setVisibility(View.VISIBLE);
            User loginUser = new User();
            loginUser.setUserName(userName);
            loginUser.setPassword(password);
            loginUser.setLastSyncDate(AppConfig.AUTH_TYPE);
            // The empty Void array passes no task parameters, because the User is handed to the
            // constructor.
            new LoginTask(this, loginUser).execute(new Void[0]);
        } else {
            Toast.makeText(WACApplication.getInstance(), R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When online, adds ForgotPasswordFragment into containerRL, using its simple class name as
     * both tag strings. When offline, only a toast is shown.
     */
    @OnClick({R.id.owbLoginResetPasswordTV})
    void showResetPasswordScreen() {
        if (WACApplication.getInstance().isNetworkAvailable()) {
            ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
            FragmentUtils.addFragmentWithTag(getActivity(), forgotPasswordFragment,
                    ForgotPasswordFragment.class.getSimpleName(), R.id.containerRL, true,
                    ForgotPasswordFragment.class.getSimpleName());
        } else {
            MessageHelper.showToastFromResource(WACApplication.getInstance(), R.string.error_internet);
        }

    }

}
