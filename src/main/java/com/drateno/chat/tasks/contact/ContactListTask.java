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
 * Loads one page of stored contacts from offset, with one of ContactDBHelper.getContactPage's
 * filters (1 chat users, 2 email users, 3 recent chats with their last message, 4 chats that can
 * receive messages). showInactive also lists inactive contacts (filter 3 only). With
 * requestUnreadCounts the page's presence and unread counts are asked from the server when the
 * chat socket is open; the reply arrives as a ReminderListEvent.
 */
public class ContactListTask extends AsyncTask<Void, Void, List<Message>> {

    private int offset;
    private int filter;
    private boolean showInactive;
    private boolean requestUnreadCounts;
    private ErrorResponse error;
    private WeakReference<ContactListCallback> listenerRef;

    @Inject
    ConversationStore contactStore;

    @Inject
    AlarmScheduler connectionManager;

    @Inject
    ContactConverter contactConverter;

    public ContactListTask(ContactListCallback listener, int offset, int filter, boolean showInactive) {
        this(listener, offset, filter, showInactive, false);
    }

    public ContactListTask(ContactListCallback listener, int offset, int filter, boolean showInactive,
                           boolean requestUnreadCounts) {
        listenerRef = new WeakReference<>(listener);
        this.offset = offset;
        this.filter = filter;
        this.showInactive = showInactive;
        this.requestUnreadCounts = requestUnreadCounts;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected List<Message> doInBackground(Void... params) {
        try {
            List<Message> contacts = contactStore.getContactPage(offset, filter, showInactive);
            if (requestUnreadCounts && connectionManager.isRunning()) {
                IQMessage request = contactConverter.buildUnreadCountRequest(contacts);
                if (request != null) {
                    connectionManager.sendMessage(request);
                }
            }
            return contacts;
        } catch (ChatException e) {
            Logger.logError("ContactListTask", "load contacts : ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            error.setErrorMessageResId(R.string.error_message);
        } catch (Exception e) {
            Logger.logError("ContactListTask", "load contacts : ", e);
        }
        return null;
    }

    /**
     * Nothing is delivered if the listener has been garbage collected or the task was cancelled.
     */
    @Override
    protected void onPostExecute(List<Message> contacts) {
        super.onPostExecute(contacts);
        ContactListCallback listener = listenerRef.get();
        if (listener != null) {
            if (contacts != null) {
                listener.onContactListLoaded(contacts);
            } else {
                listener.onContactLoadFailed(error);
            }
        }
    }

    /*
     * Listener
     */

    public interface ContactListCallback {
        void onContactListLoaded(List<Message> contacts);

        void onContactLoadFailed(ErrorResponse error);
    }
}
