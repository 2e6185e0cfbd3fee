/*
 * Sends an edited User to the repository on a background thread and reports success or failure to
 * a listener. The constructor stores the user and injects repository. doInBackground calls
 * updateUser, and onPostExecute forwards the Boolean to deliverResult on the UI thread. Failure
 * details come from the error field, and only a ChatException fills it.
 */
package com.drateno.chat.account;

import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.UserRepository;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.User;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class UpdateUserTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Passed to repository.updateUser unchanged; it is never null-checked, so a null user still
     * reaches the repository.
     */
    private User user;
    private ErrorResponse error;

    private WeakReference<UpdateUserListener> listenerRef;

    @Inject
    UserRepository repository;

    public UpdateUserTask(UpdateUserListener listener, User user) {
        this.listenerRef = new WeakReference<UpdateUserListener>(listener);
        this.user = user;
        // Injection must finish before execute, because updateUser uses repository directly.
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return updateUser(params);
    }

    @Override
    protected void onPostExecute(Boolean status) {
        deliverResult(status);
    }

    /*
     * Task methods
     */
    protected Boolean updateUser(Void... params) {

        // Success means updateUser returned without throwing. A ChatException records code and
        // message, while any other exception leaves error null, so onUpdateUserFailed may receive null.
        try {

            repository.updateUser(user);
            return true;
        } catch (ChatException e) {
            Logger.logError("UpdateUserTask",
                    "Error : ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            error.setErrorMessageResId(R.string.error_message);
        } catch (Exception e) {
            Logger.logError("UpdateUserTask",
                    "Error : ", e);
        }

        return false;
    }

    /**
     * Delivers result to the listener
     * or error in case of failure
     */
    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        // The constructor always sets listenerRef, so only a collected listener suppresses the
        // callback.
        if (listenerRef != null) {
            UpdateUserListener listener = listenerRef.get();
            if (listener != null) {
                if (result) {
                    listener.onUpdateUserSuccess();
                } else {
                    listener.onUpdateUserFailed(error);
                }
            }
        }
    }

    /*
     * Listener
     */

    public interface UpdateUserListener {
        void onUpdateUserSuccess();

        void onUpdateUserFailed(ErrorResponse e);
    }
}
