/*
 * Changes the user's password on a background thread and reports the outcome to a listener. The
 * constructor injects the UserRepository. execute takes the old and new passwords as its first two
 * strings, doInBackground runs changePassword, and onPostExecute hands the Boolean to
 * deliverResult on the UI thread. When the repository throws a ChatException, changePassword
 * leaves an ErrorResponse in the error field, and deliverResult passes it to onChangeFailed.
 */
package com.drateno.chat.account;

import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.UserRepository;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class ChangePasswordTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Written only by changePassword when the repository throws a ChatException, and read by
     * deliverResult after the background step, so it stays null for every other failure.
     */
    private ErrorResponse error;

    /**
     * Held weakly so a running task does not keep its listener alive; once the listener has been
     * collected, no callback is made.
     */
    private WeakReference<ChangePasswordListener> listenerRef;

    @Inject
    UserRepository repository;

    public ChangePasswordTask(ChangePasswordListener listener) {
        this.listenerRef = new WeakReference<>(listener);
        // Fills repository from the application's component; this must happen before execute,
        // because changePassword uses repository without a null check.
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return changePassword(params);
    }

    @Override
    protected void onPostExecute(Boolean status) {
        deliverResult(status);
    }

    //Task methods

    protected Boolean changePassword(String... params) {
        // Fewer than two arguments only logs, and a null or empty password returns false without
        // trying. In both cases error stays null, so onChangeFailed receives null.
        if (params != null && params.length >= 2) {
            // Strings after the second are ignored, so execute(old, new, extra) behaves like
            // execute(old, new).
            String oldPassword = params[0];
            String newPassword = params[1];
            if (oldPassword != null && !oldPassword.isEmpty() && newPassword != null && !newPassword
                    .isEmpty()) {
                try {
                    repository.changePassword(oldPassword, newPassword);
                    return true;
                } catch (ChatException e) {
                    Logger.logError("ChangePasswordTask",
                            "Error : ", e);
                    error = new ErrorResponse();
                    error.setErrorCode(e.getErrorCode());
                    error.setErrorMessageResId(R.string.error_message);
                } catch (Exception e) {
                    Logger.logError("ChangePasswordTask",
                            "Error : ", e);
                }
            }
        } else {
            Logger.logDebug("ChangePasswordTask",
                    "parameters should be proper");
        }
        return false;
    }

    /**
     * Delivers result to the listener
     * or error in case of failure
     */
    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        if (listenerRef != null) {
            ChangePasswordListener listener = listenerRef.get();
            if (listener != null) {
                if (result) {
                    listener.onPasswordChanged();
                } else {
                    listener.onChangeFailed(error);
                }
            }
        }
    }

    public interface ChangePasswordListener {
        void onPasswordChanged();

        void  onChangeFailed(ErrorResponse error);
    }
}
