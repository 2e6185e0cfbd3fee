/*
 * Saves a contacts JSON string through the store on a background thread and passes the resulting
 * count to a weakly held listener on the main thread. The constructor keeps the JSON and injects
 * the store, doInBackground makes the single saveContactList call, and onPostExecute forwards its
 * result. The listener has only the count to go on, with no error object.
 */
package com.drateno.chat.tasks.contact;

import android.os.AsyncTask;

import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * Stores a JSON array of contact objects (the "chatcontacts" of a GetContactsV2 reply) off the
 * main thread and reports how many it held, 0 after a failure.
 */
public class ContactSyncTask extends AsyncTask<Void, Void, Integer> {

    private String contactsJson;
    private WeakReference<ContactSyncListener> listenerRef;

    @Inject
    ConversationStore contactStore;

    public ContactSyncTask(ContactSyncListener listener, String contactsJson) {
        listenerRef = new WeakReference<>(listener);
        this.contactsJson = contactsJson;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            return contactStore.saveContactList(contactsJson);
        } catch (Exception e) {
            Logger.logError("ContactSyncTask", "sync contacts : ", e);
        }
        // Reached only after an exception; any exception, not just ChatException, is logged and
        // turned into 0.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer count) {
        super.onPostExecute(count);
        ContactSyncListener listener = listenerRef.get();
        if (listener != null) {
            // Skipped when the listener has been collected; by then the save itself has already
            // happened.
            listener.onContactsSynced(count);
        }
    }

    /*
     * Listener
     */

    public interface ContactSyncListener {
        void onContactsSynced(int count);
    }
}
