/*
 * Sends a forgot-password invitation for params[0] on a background thread and reports to a
 * listener on the main thread. doInBackground delegates to createForgotPasswordInvitation, and
 * onPostExecute delegates to deliverResult. The two share lastError: the background step writes it
 * and the delivery step reads it. lastError is filled only on a ChatException, so onError receives
 * null after any other exception or after missing parameters.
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

/**
 * Runs repository.sendForgotPasswordInvitation with the first string argument off the main thread, then reports
 * success or failure to a weakly held listener.
 */
public class ForgotPasswordInvitationTask extends
        AsyncTask<String, Void, Boolean> {
    UserRepository repository;
    /**
     * Held weakly so a pending task does not keep the listener alive; once the listener is
     * collected, the outcome is dropped without any callback.
     */
    private WeakReference<ForgotPasswordInvitationListener> listenerRef;
    private ErrorResponse lastError;

    public ForgotPasswordInvitationTask(ForgotPasswordInvitationListener listener) {
        listenerRef = new WeakReference<>(listener);

        // Sets repository before execute can run; without it the repository call throws, the
        // exception is caught below, and the task reports failure.
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Create invitation for password
     */
    @Override
    protected Boolean doInBackground(String... params) {
        return createForgotPasswordInvitation(params);
    }

    /**
     * Returns success/error
     * @param result true in case success otherwise false
     */
    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    protected Boolean createForgotPasswordInvitation(String... params) {
        // Null or empty params log and return false with lastError still null; only params[0] is
        // used, and any further strings are ignored.
        if (params != null && params.length > 0) {
            try {
                repository.sendForgotPasswordInvitation(params[0]);
                return true;
            } catch (ChatException chatException) {
                Logger.logError("ForgotPasswordInvitationTask", "failed to create forget password invitation", chatException);
                int errorCode = chatException.getErrorCode();
                lastError = new ErrorResponse();
                lastError.setErrorCode(errorCode);
                lastError.setMessageResId(R.string.error_message);
            } catch (Exception e) {
                Logger.logError("ForgotPasswordInvitationTask", "Error : ", e);
            }
        } else {
            Logger.logErrorMessage("ForgotPasswordInvitationTask", "failed to create forget password invitation : invalid parameters");
        }
        return false;
    }

    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        if (listenerRef != null) {
            ForgotPasswordInvitationListener listener = listenerRef.get();

            if (listener != null) {
                // createForgotPasswordInvitation always returns true or false, so unboxing result
                // here does not meet null.
                if (result) {
                    listener.onSuccess();
                } else {
                    listener.onError(lastError);
                }
            }
        }
    }

    public interface ForgotPasswordInvitationListener {
        /**
         * Invitation created.
         */
        void onSuccess();

        /**
         * error callback.
         */
        void onError(ErrorResponse errorReponse);
    }
}
