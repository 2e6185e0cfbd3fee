/*
 * Loads an Organization for orgIds[0] on a background thread and hands it to a listener on the
 * main thread. doInBackground calls fetchOrganisationDetails and onPostExecute calls
 * deliverOrganisationDetails; a null Organization is the failure signal between them. lastError is
 * written in the background and read on delivery, and it is set only when getOrganisationDetails
 * throws a ChatException.
 */
package com.drateno.chat.account;

import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.UserRepository;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.Organization;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

public class GetOrganisationDetailsTask extends
        AsyncTask<Integer, Void, Organization> {
    UserRepository repository;
    /**
     * Weak reference: if the listener has been collected before delivery, neither callback runs.
     */
    private WeakReference<GetOrganisationDetailsListener> listenerRef;
    private ErrorResponse lastError;

    public GetOrganisationDetailsTask(GetOrganisationDetailsListener listener) {
        listenerRef = new WeakReference<GetOrganisationDetailsListener>(listener);

        WACApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Get organisation details.
     */
    @Override
    protected Organization doInBackground(Integer... orgIds) {
        return fetchOrganisationDetails(orgIds);
    }

    /**
     * Returns success/error
     * @param organization organisation details
     */
    @Override
    protected void onPostExecute(Organization organization) {
        deliverOrganisationDetails(organization);
    }

    protected Organization fetchOrganisationDetails(Integer... orgIds) {
        // A null array skips the lookup and returns null, so the listener gets onError with
        // lastError null.
        if (orgIds != null) {
            int orgId;
            orgId = orgIds[0];
            try {
                // A null return from the repository is not told apart from a failure;
                // deliverOrganisationDetails will call onError for it.
                Organization organization = repository.getOrganisationDetails(orgId);

                Logger.logInfo("GetOrganisationDetailsTask", "organization details : " + organization);

                return organization;
            } catch (ChatException chatException) {
                Logger.logError("GetOrganisationDetailsTask", "Error : ",
                        chatException);
                // Only this branch gives the listener an error code; the message resource is the
                // generic error_message string for every code.
                lastError = new ErrorResponse();
                lastError.setErrorCode(chatException.getErrorCode());
                lastError.setMessageResId(R.string.error_message);
            } catch (Exception e) {
                Logger.logError("GetOrganisationDetailsTask", "Error : ", e);
            }
        }
        return null;
    }

    protected void deliverOrganisationDetails(Organization organization) {
        super.onPostExecute(organization);
        if (listenerRef != null) {
            GetOrganisationDetailsListener listener = listenerRef.get();

            if (listener != null) {
                // Success is judged by a non-null Organization, not by whether an exception
                // occurred.
                if (organization != null) {
                    listener.onOrganisationLoaded(organization);
                } else {
                    listener.onError(lastError);
                }
            }
        }
    }

    /**
     * Both callbacks run on the main thread, from onPostExecute.
     */
    public interface GetOrganisationDetailsListener {
        /**
         * Method to be called when Organization details are loaded successfully.
         *
         * @param organization
         *            Organization details.
         */
        void onOrganisationLoaded(Organization organization);

        /**
         * Method to be called when Organization details loading has an error.
         *
         * @param lastError
         *            Error response.
         */
        void onError(ErrorResponse lastError);
    }
}
