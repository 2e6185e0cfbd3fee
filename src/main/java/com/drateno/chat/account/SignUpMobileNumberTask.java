package com.drateno.chat.account;

import android.os.AsyncTask;

import com.drateno.chat.core.UserRepository;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.FileInfo;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * Passes the sign-up FileInfo to repository.signUp off the main thread. Success means the
 * call did not throw; its return value is discarded.
 */
public class SignUpMobileNumberTask extends AsyncTask<Void, Void, Boolean> {

    UserRepository repository;
    private WeakReference<SignUpMobileNumberListener> listenerRef;
    private ErrorResponse lastError;
    private FileInfo signUpDetails;

    public SignUpMobileNumberTask(SignUpMobileNumberListener listener, FileInfo signUpDetails) {
        this.listenerRef = new WeakReference<>(listener);
        // Stored without a null check and forwarded unchanged.
        this.signUpDetails = signUpDetails;

        // Supplies the repository used by signUp().
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Signup to the application in the background.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        return signUp();
    }

    /**
     * Method to be called once the background signup task is completed. Do not call it manually.
     *
     * @param result True if signup was successful.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    /**
     * Only a ChatException produces a non-null lastError; any other failure reaches onError with
     * null.
     */
    protected Boolean signUp() {
        try {
            repository.signUp(signUpDetails);
            return true;
        } catch (ChatException chatException) {
            Logger.logError("SignUpMobileNumberTask", "failed to signup ", chatException);
            int errorCode = chatException.getErrorCode();
            lastError = new ErrorResponse();
            lastError.setErrorCode(errorCode);
        } catch (Exception e) {
            Logger.logError("SignUpMobileNumberTask", "failed to signup : ", e);
        }
        return false;
    }

    /**
     * Main-thread delivery after the background work. result is always true or false here.
     */
    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        if (listenerRef != null) {
            SignUpMobileNumberListener listener = listenerRef.get();

            if (listener != null) {
                if (result) {
                    listener.onSignUpSuccess();
                } else {
                    listener.onError(lastError);
                }
            }
        }
    }

    public interface SignUpMobileNumberListener {
        /**
         * Method to be called when SignUp is successful.
         */
        void onSignUpSuccess();

        /**
         * Method to be called when SignUp has an error.
         *
         * @param error Error response.
         */
        void onError(ErrorResponse error);
    }
}
