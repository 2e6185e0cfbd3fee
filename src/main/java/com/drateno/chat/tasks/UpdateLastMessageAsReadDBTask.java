package com.drateno.chat.tasks;

import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * Marks the contact's last message as read in the local contact list and clears its unread count.
 * Only a failure is reported.
 */
public class UpdateLastMessageAsReadDBTask extends AsyncTask<Void, Void, Boolean> {

    private String logTag = "UpdateLastMessageAsReadDBTask";
    private ErrorResponse error;
    private WeakReference<UpdateLastMessageAsReadListener> listenerRef;
    private int contactId;
    private int chatType;

    @Inject
    RecordDao chatMessageDao;

    public UpdateLastMessageAsReadDBTask(UpdateLastMessageAsReadListener listener, int contactId, int chatType) {
        listenerRef = new WeakReference<>(listener);
        this.contactId = contactId;
        this.chatType = chatType;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            chatMessageDao.markContactRead(contactId, chatType);
            return true;
        } catch (ChatException e) {
            Logger.logError(logTag, "update last message as read : ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            error.setErrorMessageResId(R.string.error_message);
        } catch (Exception e) {
            Logger.logError(logTag, "update last message as read : ", e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean updated) {
        super.onPostExecute(updated);
        UpdateLastMessageAsReadListener listener = listenerRef.get();
        if (listener != null && updated) {
            listener.onFileReady();
        } else if (listener != null) {
            listener.onUpdateFailed(error);
        }
    }

    /*
     * Listener
     */

    public interface UpdateLastMessageAsReadListener {
        /**
         * The conversation is marked read; the chat screen reports its contact back to the list.
         */
        void onFileReady();

        void onUpdateFailed(ErrorResponse error);
    }
}
