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
 * Fetches a User off the main thread. The source depends on network availability, and a null
 * result is reported as an error.
 */
public class GetUserDetailsTask extends
        AsyncTask<Long, Void, User> {

    UserRepository repository;
    private WeakReference<GetUserDetailsListener> listenerRef;
    private ErrorResponse lastError;
    private boolean byId;

    public GetUserDetailsTask(GetUserDetailsListener listener, boolean byId) {
        listenerRef = new WeakReference<>(listener);
        this.byId = byId;
        // Supplies the repository; byId is stored before injection but not read by the shown
        // methods.
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Get user details.
     * @param ids user id
     */
    @Override
    protected User doInBackground(Long... ids) {
        return fetchUserDetails(ids);
    }

    /**
     * Returns success/error
     */
    @Override
    protected void onPostExecute(User user) {
        deliverUserDetails(user);
    }

    protected User fetchUserDetails(Long... ids) {
        try {
            User user;
            String message;
            // When the network is unavailable, the signed-in user's own details come from
            // getCurrentUser; another user's id is still looked up and fails offline.
            if (WACApplication.getInstance().isNetworkAvailable()
                    || ids[0].longValue() != WACApplication.getInstance().getCurrentUser().getUserId()) {
                // A null or empty array, or a null first element, throws here. The throw is caught
                // below and yields null with lastError unset.
                user = repository.getUser(ids[0].longValue());
                message = "GetUserDetailsTask case 1 : " + user;
            } else {
                user = repository.getCurrentUser();
                message = "GetUserDetailsTask case 2 : " + user;
            }
            Logger.logInfo("GetUserDetailsTask", message);
            return user;
        } catch (ChatException chatException) {
            Logger.logError("GetUserDetailsTask", "GetUserDetailsTask failed : ", chatException);
            lastError = new ErrorResponse();
            // Only the error code is set; no message resource id is added.
            lastError.setErrorCode(chatException.getErrorCode());
        } catch (Exception e) {
            Logger.logError("GetUserDetailsTask", "GetUserDetailsTask failed : ", e);
        }
        return null;
    }

    /**
     * A null user, from a failure or from the repository itself, is delivered through onError.
     */
    protected void deliverUserDetails(User user) {
        super.onPostExecute(user);
        if (listenerRef != null) {
            GetUserDetailsListener listener = listenerRef.get();

            if (listener != null) {
                if (user != null) {
                    listener.onUserLoaded(user);
                } else {
                    listener.onError(lastError);
                }
            }
        }
    }

    public interface GetUserDetailsListener {
        /**
         * Method to be called when User details are loaded successfully.
         *
         * @param user Current user details.
         */
        void onUserLoaded(User user);

        /**
         * Method to be called when User details loading has an error.
         *
         * @param lastError Error response.
         */
        void onError(ErrorResponse lastError);
    }
}
