/*
 * Runs a prefix search of stored contacts on a background thread and reports the page to a weakly
 * held callback on the main thread. The constructor copies the query parameters and has the
 * application component fill the store, scheduler and converter. doInBackground then queries the
 * store and, when asked and connected, sends one unread-count request built from the results.
 * onPostExecute picks success or failure from whether a list came back, and passes along any error
 * that doInBackground recorded.
 */
package com.drateno.chat.tasks.contact;

import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.converter.ContactConverter;
import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.IQMessage;
import com.drateno.chat.model.Message;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads one page of stored contacts whose name starts with the query, with the same filters and
 * flags as ContactListTask (see ContactDBHelper.searchContacts).
 */
public class ContactSearchTask extends AsyncTask<Void, Void, List<Message>> {

    private int offset;
    private String query;
    private int filter;
    private boolean showInactive;
    private boolean requestUnreadCounts;
    /**
     * Written only by the ChatException branch of doInBackground and read in onPostExecute;
     * AsyncTask makes the background write visible on the main thread. It stays null for any other
     * failure, so the callback can receive a null error.
     */
    private ErrorResponse error;
    /**
     * Held weakly so that a pending search does not keep a closed screen in memory.
     */
    private WeakReference<ContactSearchCallback> listenerRef;

    @Inject
    ConversationStore contactStore;

    @Inject
    AlarmScheduler connectionManager;

    @Inject
    ContactConverter contactConverter;

    public ContactSearchTask(ContactSearchCallback listener, int offset, String query, int filter,
                             boolean showInactive) {
        this(listener, offset, query, filter, showInactive, false);
    }

    public ContactSearchTask(ContactSearchCallback listener, int offset, String query, int filter,
                             boolean showInactive, boolean requestUnreadCounts) {
        listenerRef = new WeakReference<>(listener);
        this.offset = offset;
        this.query = query;
        this.filter = filter;
        this.showInactive = showInactive;
        this.requestUnreadCounts = requestUnreadCounts;
        // Injection runs in the constructor, so the three fields are set before execute can start
        // doInBackground.
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected List<Message> doInBackground(Void... params) {
        try {
            List<Message> contacts = contactStore.searchContacts(query, offset, filter, showInactive);
            // The unread-count request is optional. It is skipped when not asked for or when the
            // connection is not running, and the contacts are returned either way.
            if (requestUnreadCounts && connectionManager.isRunning()) {
                IQMessage request = contactConverter.buildUnreadCountRequest(contacts);
                // A null request from the converter means nothing is sent.
                if (request != null) {
                    connectionManager.sendMessage(request);
                }
            }
            return contacts;
        } catch (ChatException e) {
            Logger.logError("ContactSearchTask", "search contacts : ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            error.setErrorMessageResId(R.string.error_message);
        } catch (Exception e) {
            Logger.logError("ContactSearchTask", "search contacts : ", e);
        }
        return null;
    }

    /**
     * Nothing is delivered if the listener has been garbage collected or the task was cancelled.
     */
    @Override
    protected void onPostExecute(List<Message> contacts) {
        super.onPostExecute(contacts);
        ContactSearchCallback listener = listenerRef.get();
        if (listener != null) {
            // A null list from the store is treated the same as a failure.
            if (contacts != null) {
                listener.onContactSearchSuccess(contacts);
            } else {
                listener.onContactSearchFailed(error);
            }
        }
    }

    /*
     * Listener
     */

    public interface ContactSearchCallback {
        void onContactSearchSuccess(List<Message> contacts);

        void onContactSearchFailed(ErrorResponse error);
    }
}
