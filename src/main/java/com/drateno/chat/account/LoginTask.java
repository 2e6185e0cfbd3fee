package com.drateno.chat.account;

import android.os.AsyncTask;

import com.drateno.chat.core.UserRepository;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.User;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * Saves the supplied User through the repository off the main thread. Success means only that
 * login returned without throwing.
 */
public class LoginTask extends AsyncTask<Void, Void, Boolean> {

    public static String TAG = "LoginTask";
    UserRepository repository;
    /**
     * Weakly held, so a collected listener silently misses the result.
     */
    private WeakReference<LoginListener> listenerRef;
    private ErrorResponse lastError;
    private User userDetails;

    public LoginTask(LoginListener listener, User user) {
        listenerRef = new WeakReference<LoginListener>(listener);
        // Stored as given; null is not checked here and reaches login unchanged.
        userDetails = user;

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
     * @param result
     *         True if login was successful.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    /**
     * A ChatException yields lastError with its code. Any other exception returns false with
     * lastError null.
     */
    protected Boolean login() {
        try {
            repository.login(userDetails);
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
     * Called on the main thread from onPostExecute. login() never returns null, so unboxing result
     * is safe.
     */
    protected void deliverResult(Boolean result) {
        if (listenerRef != null) {
            LoginListener listener = listenerRef.get();

            if (listener != null) {
                if (result) {
                    listener.onLoginSuccess();
                } else {
                    listener.onError(lastError);
                }
            }
        }
    }

    public interface LoginListener {
        /**
         * Method to be called when Login is successful.
         */
        void onLoginSuccess();

        /**
         * Method to be called when login has an error.
         *
         * @param errResponse
         *            Error response.
         */
        void onError(ErrorResponse errResponse);
    }
}
