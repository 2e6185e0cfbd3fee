/*
 * Sends a status string for a user id to the repository on a background thread and reports the
 * outcome to a listener on the main thread. doInBackground runs updateUserStatus and onPostExecute
 * runs deliverResult. They share lastError, which is set only when updateUserStatus throws a
 * ChatException. Any other exception makes onUpdateStatusFailed receive null.
 */
package com.drateno.chat.account;

import android.os.AsyncTask;

import com.drateno.chat.core.UserRepository;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

public class UpdateUserStatusTask extends AsyncTask<Void, Void, Boolean> {
    UserRepository repository;
    /**
     * Weakly held, so a collected listener means the result is silently dropped.
     */
    private WeakReference<UpdateUserStatusListener> listenerRef;
    private ErrorResponse lastError;
    /**
     * Passed to the repository unchanged; null is not checked here.
     */
    private String status;
    private long userId;

    public UpdateUserStatusTask(UpdateUserStatusListener listener, String status, long userId) {
        listenerRef = new WeakReference<>(listener);
        this.status = status;
        this.userId = userId;

        WACApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * update user status
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        return updateUserStatus();
    }

    /**
     * Returns success/error
     * @param result true in case success otherwise false
     */
    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    protected Boolean updateUserStatus() {
        try {
            repository.updateUserStatus(status, userId);
            // Success means only that the repository call returned without throwing.
            return true;
        } catch (ChatException chatException) {
            Logger.logError("UpdateUserStatus", "Error : ", chatException);
            lastError = new ErrorResponse();
            lastError.setErrorCode(chatException.getErrorCode());
        } catch (Exception e) {
            Logger.logError("UpdateUserStatus", "Error : ", e);
        }
        return false;
    }

    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        if (listenerRef != null) {
            UpdateUserStatusListener listener = listenerRef.get();

            if (listener != null) {
                // updateUserStatus always returns true or false, so unboxing result here does not
                // meet null.
                if (result) {
                    listener.onUpdateStatusDone();
                } else {
                    listener.onUpdateStatusFailed(lastError);
                }
            }
        }
    }

    /**
     * Both methods are called on the main thread from onPostExecute.
     */
    public interface UpdateUserStatusListener {
        /**
         * Method to be called when User status successfully updated.
         */
        void onUpdateStatusDone();

        /**
         * Method to be called when User status failed to update.
         */
        void onUpdateStatusFailed(ErrorResponse error);
    }
}
