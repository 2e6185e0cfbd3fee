package com.drateno.chat.account;

import android.os.AsyncTask;

import com.drateno.chat.core.UserRepository;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * Calls repository.loginWithOtp with the stored mobile number and OTP off the main thread. The
 * outcome is reported to a weakly held listener.
 */
public class LoginWithOtpTask extends AsyncTask<Void, Void, Boolean> {

    public static String TAG = "LoginWithOTPTask";
    UserRepository repository;
    private WeakReference<LoginWithOtpListener> listenerRef;
    private ErrorResponse lastError;
    private String otp, mobileNumber;

    /**
     * The constructor takes mobileNumber before otp, the same order loginWithOtp receives them.
     * Neither value is checked for null here.
     */
    public LoginWithOtpTask(LoginWithOtpListener listener, String mobileNumber, String otp) {
        this.listenerRef = new WeakReference<>(listener);
        this.otp = otp;
        this.mobileNumber = mobileNumber;

        // Supplies the repository that login() dereferences.
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Login to the application in the background.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        return login();
    }

    /**
     * Method to be called once the background login task is completed. Do not call it manually.
     *
     * @param result True if login was successful.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    /**
     * A ChatException fills lastError with its code. Other exceptions return false and leave it
     * null.
     */
    protected Boolean login() {
        try {
            repository.loginWithOtp(mobileNumber, otp);
            return true;
        } catch (ChatException chatException) {
            Logger.logError(TAG, "failed to login ", chatException);
            int errorCode = chatException.getErrorCode();
            lastError = new ErrorResponse();
            lastError.setErrorCode(errorCode);
        } catch (Exception e) {
            Logger.logError(TAG, "failed to login : ", e);
        }
        return false;
    }

    /**
     * Main-thread delivery; nothing happens if the listener has already been collected.
     */
    protected void deliverResult(Boolean result) {
        if (listenerRef != null) {
            LoginWithOtpListener listener = listenerRef.get();

            if (listener != null) {
                if (result) {
                    listener.onLoginSuccess();
                } else {
                    listener.onError(lastError);
                }
            }
        }
    }

    public interface LoginWithOtpListener {
        /**
         * Method to be called when Login is successful.
         */
        void onLoginSuccess();

        /**
         * Method to be called when login has an error.
         *
         * @param errResponse Error response.
         */
        void onError(ErrorResponse errResponse);
    }
}
