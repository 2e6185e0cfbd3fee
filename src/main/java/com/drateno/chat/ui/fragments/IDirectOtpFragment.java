/*
 * Handles the OTP login page. The OtpView reports each updated code through onMessage, which
 * stores it, and a clear through onOtpCleared; both hide the error text. Tapping verify checks
 * that the OtpView holds six characters and that the network is up. It then disables the button
 * and runs LoginWithOtpTask with the device id and the stored code. The task reports back through
 * onLoginSuccess or onError; each re-enables the button and then either starts the post-login
 * services or shows an error.
 */
package com.drateno.chat.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.custom.MessageCallback;
import com.drateno.chat.custom.OtpView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.account.LoginWithOtpTask;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.utils.DeviceUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.wms.services.SendAppDataService;

/**
 * Manage OTP related fragment of login screen
 */

public class IDirectOtpFragment extends Fragment implements LoginWithOtpTask.LoginWithOtpListener, OtpView.OtpListener, MessageCallback {
  private static final String TAG = "IDirectOtpFragment";

  @BindView(R.id.verifyOTPBtn)
  FontTextView verifyOTPBtn;

  @BindView(R.id.otpErrorMsgTV)
  FontTextView otpErrorMsgTV;

  /**
   * The latest code from onMessage. verifyOTP sends this value, while its length check reads the
   * OtpView directly.
   */
  private String otp;
  private OtpView otpView;

  /**
   * The error text is made VISIBLE here; onMessage and onOtpCleared hide it with INVISIBLE, which
   * keeps its layout space so the page does not shift.
   */
  private void showError(String message) {
    otpErrorMsgTV.setVisibility(View.VISIBLE);
    otpErrorMsgTV.setText(message);
  }

  /**
   * Starts SendAppDataService with an explicit intent; it needs an attached activity.
   */
  private void startSendAppDataService() {
    Logger.logDebug(TAG, "sendApplicationData");
    Intent intent = new Intent(getActivity(), SendAppDataService.class);
    getActivity().startService(intent);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_otp, container, false);
    // The OtpView is found by hand, and this fragment is registered as both of its listeners
    // before ButterKnife binds the other fields.
    otpView = (OtpView) view.findViewById(R.id.otpView);
    otpView.setListener(this);
    otpView.setTextChangedListener(this);
    ButterKnife.bind(this, view);
    // Enabled on each view creation; verifyOTP disables it while a request is in flight.
    verifyOTPBtn.setEnabled(true);
    return view;
  }


  @Override
  public void onError(ErrorResponse errorResponse) {
    Logger.logErrorMessage(TAG, "onLoginWithOTPTaskFailure");
    // Returns early when getActivity() is null or finishing, or when isAdded() is false, so no views are touched.
    // The button then stays as it was.
    if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
    verifyOTPBtn.setEnabled(true);
    // The message is chosen from the code: a null response or a code of 0 or below gives
    // error_message, and any positive code gives err_invalid_otp.
    int errorMessage = R.string.error_message;
    if (errorResponse != null && errorResponse.getErrorCode() > 0) {
      errorMessage = R.string.err_invalid_otp;
    }
    showError(getResources().getString(errorMessage));
  }

  @Override
  public void onMessage(String otp) {
    Logger.logInfo(TAG, "otp updated");
    this.otp = otp;
    otpErrorMsgTV.setText("");
    otpErrorMsgTV.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onOtpCleared() {
    otpErrorMsgTV.setText("");
    otpErrorMsgTV.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onLoginSuccess() {
    Logger.logInfo(TAG, "onLoginWithOTPTaskSuccess");
    if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
    verifyOTPBtn.setEnabled(true);
    // Two services are started here, this fragment's and the host's. The cast requires getActivity() to be a
    // HomeActivity.
    startSendAppDataService();
    ((HomeActivity) getActivity()).startIfLoggedIn();
  }

  /**
   * With 5 digits it shows err_invalid_otp. With 6 digits and no network it shows error_internet.
   * With 6 digits online it starts the task and returns without showing a message.
   */
  @OnClick(R.id.verifyOTPBtn)
  void verifyOTP() {
    int message = R.string.err_invalid_otp;
    if (6 == otpView.getOTP().length()) {
      if (WACApplication.getInstance().isNetworkAvailable()) {
        // Disabling the button stops a second tap from starting another task until onError or
        // onLoginSuccess re-enables it.
        verifyOTPBtn.setEnabled(false);
        String deviceId = DeviceUtils.getAndroidId();
        LoginWithOtpTask task = new LoginWithOtpTask(this, deviceId, otp);
        task.execute();
        return;
      } else {
        message = R.string.error_internet;
      }
    }
    String errorMsg = MessageHelper.getStringById(message);
    showError(errorMsg);
  }
}
