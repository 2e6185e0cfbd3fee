/*
 * Writes one contact's presence into the store on a background thread and then tells a weakly held
 * listener on the main thread. The presence is wrapped in a one-element Message list for
 * updateContactMetadata. The Message fields carry values by position rather than by their names:
 * timestamp holds the contact id, priority is 0 and version holds the presence.
 */
package com.drateno.chat.tasks.contact;

import android.os.AsyncTask;

import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.Message;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Stores the presence reported for a one-to-one contact. The unread count and the last location
 * are kept, as ContactDBHelper.updateContactMetadata does for a status of -1 and no header. The
 * listener may be null.
 */
public class ContactUpdateTask extends AsyncTask<Void, Void, Boolean> {

    private int contactId;
    private int presence;
    private WeakReference<ContactUpdateListener> listenerRef;

    @Inject
    ConversationStore contactStore;

    public ContactUpdateTask(ContactUpdateListener listener, int contactId, int presence) {
        listenerRef = new WeakReference<>(listener);
        this.contactId = contactId;
        this.presence = presence;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            Message contact = new Message();
            // The contact id goes in the timestamp slot; ContactPickerActivity likewise reads the
            // user id from getTimestamp.
            contact.setTimestamp(contactId);
            // Priority 0 marks the one-to-one chat type, matching the id * 10 + type encoding that
            // ContactSelectionActivity builds.
            contact.setPriority(0);
            contact.setVersion(presence);
            List<Message> contacts = new ArrayList<>(1);
            contacts.add(contact);
            // One call with a single-element list; an exception from the store makes the task
            // report false instead of true.
            contactStore.updateContactMetadata(contacts);
            return true;
        } catch (Exception e) {
            Logger.logError("ContactUpdateTask", "update contact presence : ", e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean updated) {
        super.onPostExecute(updated);
        ContactUpdateListener listener = listenerRef.get();
        // The listener hears only of successful updates; a failure is logged and otherwise silent.
        if (listener != null && updated) {
            listener.onPresenceUpdated(contactId, presence);
        }
    }

    /*
     * Listener
     */

    public interface ContactUpdateListener {
        void onPresenceUpdated(int contactId, int presence);
    }
}
