/*
 * Email-and-password sign-in screen: a tap on the login label validates both fields, then either
 * shows an inline error or starts an asynchronous LoginTask, with this fragment as its
 * LoginListener. While the task runs, the login label is blanked and a progress bar is shown;
 * onError and onLoginSuccess undo that, but touch views only while the fragment is still attached
 * to a running activity. One shared error text view carries every message, and an edit in either
 * field clears it. Typing the release-info keyword as the user name reveals a link to the release
 * details screen instead of logging in.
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
import com.drateno.chat.account.LoginTask;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.User;
import com.drateno.chat.releaseinfo.ReleaseDetails;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.FragmentUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;
import com.drateno.chat.wms.services.SendAppDataService;

public class BrandEmailLoginFragment extends Fragment implements LoginTask.LoginListener {
    private final String logTag = BrandEmailLoginFragment.class.getSimpleName();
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
    @BindView(R.id.loginTV)
    FontTextView wacLoginActionTV;
    @BindView(R.id.loginProgressPB)
    ProgressBar loginProgressPB;
    @BindView(R.id.owbLoginResetPasswordTV)
    BoldTextView owbLoginResetPasswordTV;
    @BindView(R.id.phoneNumberErrorMsgTV)
    FontTextView phoneNumberErrorMsgTV;
    @BindView(R.id.loginInfoRL)
    RelativeLayout loginInfoRL;
    @BindView(R.id.logoIV)
    ImageView logoIV;
    /**
     * Records which input type the password field currently uses. It starts as hidden and
     * showPasswordCheck flips it on each tap.
     */
    private boolean passwordVisible = false;
    /**
     * Set in onCreateView and released in onDestroyView, so the bound view fields do not outlive
     * the fragment's view.
     */
    private Unbinder unbinder;

    /**
     * Offline input is rejected before any request is built. Otherwise the keyboard closes and the
     * login label is emptied while the progress bar shows, and that state lasts until onError or
     * onLoginSuccess arrives.
     */
    private void attemptLogin(String itemId, String password) {
        if (WACApplication.getInstance().isNetworkAvailable()) {
            UiUtils.hideKeyboard(wacLoginPasswordET);
            wacLoginActionTV.setText("");
            loginProgressPB.setVisibility(View.VISIBLE);
            User inputUser = new User();
            inputUser.setUserName(itemId);
            inputUser.setPassword(password);
            inputUser.setLastSyncDate(AppConfig.brandName);
            // The task runs in the background and reports back through onError or onLoginSuccess,
            // because this fragment is its listener.
            new LoginTask(this, inputUser).execute();
        } else {
            showError(MessageHelper.getStringById(R.string.error_internet));
        }
    }

    /**
     * Every validation, network and server message is shown through this one text view.
     */
    private void showError(String error) {
        phoneNumberErrorMsgTV.setVisibility(View.VISIBLE);
        phoneNumberErrorMsgTV.setText(error);
    }

    private void updateViewVisibility() {
        releaseInfoTV.setVisibility(View.GONE);
        // Password reset is hidden for brands 2 to 4
        switch (5) {
            case 2:
            case 3:
            case 4:
                owbLoginResetPasswordTV.setVisibility(View.GONE);
                break;
            default:
                owbLoginResetPasswordTV.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void addTextWatchers() {
        // A single watcher instance serves both fields, so typing in either one clears the current
        // error.
        ErrorClearWatcher errorClearWatcher = new ErrorClearWatcher();
        wacLoginUserNameET.addTextChangedListener(errorClearWatcher);
        wacLoginPasswordET.addTextChangedListener(errorClearWatcher);
    }

    /**
     * Starts SendAppDataService from the host activity. getActivity() must be non-null here, and
     * onLoginSuccess checks that before calling.
     */
    private void sendApplicationData() {
        Logger.logDebug(logTag, "sendApplicationData");
        Intent intent = new Intent(getActivity(), SendAppDataService.class);
        getActivity().startService(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo(logTag, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_email_login, container, false);
        // Binding must happen before updateViewVisibility and addTextWatchers, because both use
        // the injected view fields.
        unbinder = ButterKnife.bind(this, view);
        updateViewVisibility();
        addTextWatchers();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(ErrorResponse error) {
        Logger.logInfo(logTag, "Login Failed");
        // The task can finish after the user has left the screen, so views are changed only while
        // the fragment is added and its activity is not finishing.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            wacLoginActionTV.setText(R.string.title_login);
            loginProgressPB.setVisibility(View.GONE);
            int error_msg = R.string.err_login_failed;
            // A null error, or a code of zero or below, keeps the generic failure text. A positive
            // code is mapped to a login-specific string resource.
            if (error != null && error.getErrorCode() > 0) {
                error_msg = MessageHelper.getStringResourceId("login", error.getErrorCode());
            }
            showError(getResources().getString(error_msg));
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
        String userId = wacLoginUserNameET.getText().toString();
        String password = wacLoginPasswordET.getText().toString();

        if (userId != null && !userId.isEmpty()) {
            // The keyword only reveals the release-info link; no login is attempted.
            if (AppConfig.releaseInfoKeyword.equals(userId.trim())) {
                releaseInfoTV.setVisibility(View.VISIBLE);
                return;
            }
            releaseInfoTV.setVisibility(View.GONE);
            boolean isValid = true;

            // Only for the IMS brand, compared case-insensitively, must the user name be an email
            // and the password 8 to 20 characters long. A 7- or 21-character password clears
            // isValid without returning here, so the blank-password check still gets to report
            // first.
            if (AppConfig.brandName.equalsIgnoreCase("IMS")) {
                if (!AppUtils.isValidEmail(userId)) {
                    showError(MessageHelper.getStringById(R.string.err_email_validation));
                    return;
                } else if (password.length() < 8 || password.length() > 20) {
                    isValid = false;
                }
            }

            // A password made only of spaces counts as empty once trimmed.
            if (AppUtils.isNullOrEmpty(password.trim())) {
                showError(MessageHelper.getStringById(R.string.msg_enter_password));
                return;
            }
            if (password == null || !isValid) {
                showError(MessageHelper.getStringById(R.string.invalid_credentials));
                return;
            }
            // Clears any earlier error before the request starts.
            phoneNumberErrorMsgTV.setVisibility(View.INVISIBLE);
            // Both values are trimmed before they go into the request.
            attemptLogin(userId.trim(), password.trim());
        } else {
            releaseInfoTV.setVisibility(View.GONE);
            String inValidEmail = MessageHelper.getStringById(R.string.msg_empty_email_id);
            showError(inValidEmail);
        }
    }

    @Override
    public void onLoginSuccess() {
        Logger.logInfo(logTag, "Login succes");
        // Uses the same attachment guard as onError, since this callback also arrives after the
        // background task finishes.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            loginProgressPB.setVisibility(View.GONE);
            // The next line casts getActivity() to HomeActivity, so any other host class throws
            // ClassCastException there.
            sendApplicationData();
            ((HomeActivity) getActivity()).startIfLoggedIn();
        }
    }

    @OnClick(R.id.wacLoginShowPasswordCheckIV)
    void showPasswordCheck() {
        // setInputType switches the field between visible and masked text, and the check icon
        // follows the same state.
        if (!passwordVisible) {
            wacLoginPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Keep the cursor always to the end
            wacLoginPasswordET.setSelection(wacLoginPasswordET.getText().toString().length());
            wacLoginShowPasswordCheckIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.checked));
            passwordVisible = true;
        } else {
            wacLoginPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Keep the cursor always to the end
            wacLoginPasswordET.setSelection(wacLoginPasswordET.getText().toString().length());
            wacLoginShowPasswordCheckIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.unchecked));
            passwordVisible = false;
        }
    }

    @OnClick(R.id.releaseInfoTV)
    void showReleaseInfo() {
        // Opens ReleaseDetails. The link is reachable only after the keyword has made it visible,
        // because updateViewVisibility hides it when the view is created.
        Intent intent = new Intent(getActivity(), ReleaseDetails.class);
        startActivity(intent);
    }

    @OnClick(R.id.owbLoginResetPasswordTV)
    void showResetPasswordScreen() {
        // The forgot-password screen is added into containerRL only when the network is available;
        // otherwise the usual no-internet error shows.
        if (WACApplication.getInstance().isNetworkAvailable()) {
            ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
            FragmentUtils.addFragmentWithTag(getActivity(), forgotPasswordFragment, ForgotPasswordFragment.class.getSimpleName(),
                    R.id.containerRL, true, ForgotPasswordFragment.class.getSimpleName());

            // Any error left on this screen is hidden once the reset screen has been added.
            phoneNumberErrorMsgTV.setVisibility(View.INVISIBLE);
        } else {
            showError(MessageHelper.getStringById(R.string.error_internet));
        }
    }

    /**
     * Only onTextChanged does any work; the other two callbacks are required by TextWatcher and
     * are left empty.
     */
    private class ErrorClearWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            phoneNumberErrorMsgTV.setText("");
            phoneNumberErrorMsgTV.setVisibility(View.INVISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
