/*
 * Loads a contact by id and chat type through the store on a background thread and reports it to a
 * weakly held callback on the main thread. doInBackground records an ErrorResponse only for a
 * ChatException. onPostExecute chooses the callback from whether a contact came back and hands
 * over that error, which is null for any other failure.
 */
package com.drateno.chat.tasks.contact;

import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.Message;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * Fetches one contact's details from the server (GET .../contacts/{id}/v2), stores them and hands
 * them to the listener: the chat header when a chat is opened from a notification, and the single
 * reader row of a one-to-one read report.
 */
public class MessageReadInfoTask extends AsyncTask<Void, Void, Message> {

    private int contactId;
    private int chatType;
    /**
     * Set on the background thread and read in onPostExecute; AsyncTask guarantees that the write
     * is visible there.
     */
    private ErrorResponse error;
    private WeakReference<ContactDetailsCallback> listenerRef;

    @Inject
    ConversationStore contactStore;

    public MessageReadInfoTask(ContactDetailsCallback listener, int contactId, int chatType) {
        listenerRef = new WeakReference<>(listener);
        this.contactId = contactId;
        this.chatType = chatType;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected Message doInBackground(Void... params) {
        try {
            // Both arguments go to the store unchanged; a null result also leads to the failure
            // callback.
            return contactStore.fetchContact(contactId, chatType);
        } catch (ChatException e) {
            Logger.logError("MessageReadInfoTask", "load contact details : ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            // The message resource is always the generic one; only the error code varies with the
            // exception.
            error.setErrorMessageResId(R.string.error_message);
        } catch (Exception e) {
            // Other exceptions are only logged, leaving error null.
            Logger.logError("MessageReadInfoTask", "load contact details : ", e);
        }
        return null;
    }

    /**
     * Nothing is delivered if the listener has been garbage collected.
     */
    @Override
    protected void onPostExecute(Message contact) {
        super.onPostExecute(contact);
        ContactDetailsCallback listener = listenerRef.get();
        if (listener != null) {
            if (contact != null) {
                listener.onLoadContactDetailsSuccess(contact);
            } else {
                listener.onLoadContactDetailsFailed(error);
            }
        }
    }

    /*
     * Listener
     */

    public interface ContactDetailsCallback {
        void onLoadContactDetailsSuccess(Message contact);

        void onLoadContactDetailsFailed(ErrorResponse error);
    }
}
