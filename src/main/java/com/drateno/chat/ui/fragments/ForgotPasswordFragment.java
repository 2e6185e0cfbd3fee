/*
 * Collects an email address for a password reset and sends it through
 * ForgotPasswordInvitationTask, with this fragment as the task's listener. resetPassword checks
 * the network, an in-flight flag and the email format, and then requestPasswordReset sets the
 * flag, shows the progress bar and starts the task. onSuccess and onError clear the flag first,
 * even when the fragment is detached, and touch the UI only while it is attached. Success shows a
 * toast and goes back, and failure shows the mapped error. The cancel and back taps hide the
 * keyboard and go back.
 */
package com.drateno.chat.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.account.ForgotPasswordInvitationTask;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;

public class ForgotPasswordFragment
        extends Fragment implements ForgotPasswordInvitationTask.ForgotPasswordInvitationListener {
    @BindView(R.id.owbResetPasswordEmailET)
    FontEditText owbResetPasswordEmailET;
    @BindView(R.id.owbLauncherResetPasswordrogressPB)
    ProgressBar owbLauncherResetPasswordrogressPB;


    private static final String TAG = "ForgotPasswordFragment";

    /**
     * Set before the task starts and cleared by each callback. While it is true, further OK taps
     * return early.
     */
    private boolean resetInProgress;
    private Unbinder unbinder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView() runs first, then the bound views are released.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick({R.id.owbLoginResetPasswordCancelTV, R.id.resetBackIV})
    void cancelResetPasswordScreen() {
        UiUtils.hideKeyboard(owbResetPasswordEmailET);
        getActivity().onBackPressed();
    }

    @OnClick({R.id.owbLoginResetPasswordOkTV})
    void resetPassword() {
        // The network check runs before the flag check, so a tap while offline still shows the
        // toast even when a request is pending.
        if (!WACApplication.getInstance().isNetworkAvailable()) {
            MessageHelper.showToastFromResource(WACApplication.getInstance(), R.string.error_internet);
            return;
        }
        if (resetInProgress) {
            return;
        }
        String userName = owbResetPasswordEmailET.getText().toString().trim();
        // Empty input and malformed input get the same email validation message.
        if (AppUtils.isNullOrEmpty(userName)) {
            MessageHelper.showToastFromResource(WACApplication.getInstance(), R.string.err_email_validation);
        } else if (!AppUtils.isValidEmail(userName)) {
            MessageHelper.showToastFromResource(WACApplication.getInstance(), R.string.err_email_validation);
        } else {
            UiUtils.hideKeyboard(owbResetPasswordEmailET);
            requestPasswordReset(userName);
        }
    }

    /**
     * Re-checks the network and the flag itself, so it keeps to one request at a time even if it
     * is called without resetPassword's checks.
     */
    private void requestPasswordReset(String userName) {
        if (WACApplication.getInstance().isNetworkAvailable()) {
            if (!resetInProgress) {
                resetInProgress = true;
                owbLauncherResetPasswordrogressPB.setVisibility(View.VISIBLE);
                new ForgotPasswordInvitationTask(this).execute(userName);
            }
        } else {
            Toast.makeText(WACApplication.getInstance(), R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess() {
        Logger.logInfo(TAG, "onForgotPasswordInvitationSuccess");
        // Cleared before the attached check, so a result that arrives after leaving the screen
        // still lets a later request start.
        resetInProgress = false;

        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        owbLauncherResetPasswordrogressPB.setVisibility(View.INVISIBLE);
        MessageHelper.showToastWithDuration(
                WACApplication.getInstance(),
                getResources().getString(R.string.password_reset_success),
                true);
        getActivity().onBackPressed();
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        Logger.logInfo(TAG, "onForgotPasswordInvitationFailed" + errorResponse);
        resetInProgress = false;

        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        owbLauncherResetPasswordrogressPB.setVisibility(View.INVISIBLE);
        // A null response only hides the progress bar and shows no message. Any other code,
        // including zero, is mapped through MessageHelper with "login".
        if (errorResponse != null) {
            int msgId = MessageHelper.getStringResourceId("login", errorResponse.getErrorCode());
            MessageHelper.showToastFromResource(WACApplication.getInstance(), msgId);
        }
    }

}
