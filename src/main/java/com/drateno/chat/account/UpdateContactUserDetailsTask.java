/*
 * Applies a contact event for a user id and contact type through a ConversationStore on a
 * background thread, then reports to a listener on the main thread. doInBackground runs
 * updateContactDetails and onPostExecute runs deliverResult. The Boolean result is the only thing
 * that passes between them, since no error object is kept.
 */
package com.drateno.chat.account;

import android.os.AsyncTask;

import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

public class UpdateContactUserDetailsTask extends
        AsyncTask<Void, Void, Boolean> {

    private WeakReference<UpdateContactUserDetailsListener> listenerRef;
    private long userId;
    private int contactType;
    /**
     * Package-private so the injector in this package can assign it before execute runs.
     */
    ConversationStore repository;

    public UpdateContactUserDetailsTask(UpdateContactUserDetailsListener listener, long userId, int contactType) {
        listenerRef = new WeakReference<UpdateContactUserDetailsListener>(listener);
        this.userId = userId;
        this.contactType = contactType;

        WACApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Update contact details.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        return updateContactDetails();
    }

    /**
     * Returns success/error
     *
     * @param result true in case success otherwise false
     */
    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    /**
     * applyContactEvent returning false and any exception both end as false. The listener cannot tell the
     * two apart, and no error detail is kept.
     */
    protected Boolean updateContactDetails() {
        try {
            // The store's own Boolean decides success; the task adds no check of its own.
            return repository.applyContactEvent(userId, contactType);
        } catch (ChatException chatException) {
            Logger.logError("UpdateContactUserDetailsTask", "failed to update contact details",
                    chatException);
        } catch (Exception e) {
            Logger.logError("UpdateContactUserDetailsTask", "failed to update contact details : ",
                    e);
        }
        return false;
    }

    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        // If the listener has been collected, the result is dropped and nothing else happens.
        if (listenerRef != null) {
            UpdateContactUserDetailsListener listener = listenerRef.get();

            if (listener != null) {
                if (result) {
                    // userId is a long but the callback takes an int, so the cast keeps only the
                    // low 32 bits; for example, 4294967297L arrives as 1.
                    listener.onContactUpdated((int) userId, contactType);
                } else {
                    listener.onUpdateFailed();
                }
            }
        }
    }

    public interface UpdateContactUserDetailsListener {
        /**
         * Contact details updated.
         */
        void onContactUpdated(int userId, int contactType);

        /**
         * error callback.
         */
        void onUpdateFailed();
    }

}
