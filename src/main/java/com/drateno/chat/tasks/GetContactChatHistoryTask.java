package com.drateno.chat.tasks;

import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

/**
 * Fetches the messages older than lastMsgDate from the server (one-to-one history for chat type
 * 0, group history otherwise); the repository stores them locally before they are delivered.
 */
public class GetContactChatHistoryTask extends AsyncTask<Void, Void, List<ChatHistory>> {

    private String logTag = "GetContactChatHistoryTask";
    private ErrorResponse error;
    private WeakReference<GetContactChatHistoryListener> listenerRef;
    private int contactId;
    private int chatType;
    private long lastMsgDate;

    @Inject
    RecordDao chatMessageDao;

    public GetContactChatHistoryTask(GetContactChatHistoryListener listener, int contactId, int chatType,
                                     long lastMsgDate) {
        listenerRef = new WeakReference<>(listener);
        this.contactId = contactId;
        this.chatType = chatType;
        this.lastMsgDate = lastMsgDate;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected List<ChatHistory> doInBackground(Void... params) {
        try {
            return chatMessageDao.fetchChatHistory(contactId, chatType, lastMsgDate);
        } catch (ChatException e) {
            Logger.logError(logTag, "get contact chat history : ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            error.setErrorMessageResId(R.string.error_message);
        } catch (Exception e) {
            Logger.logError(logTag, "get contact chat history : ", e);
        }
        return null;
    }

    /**
     * Nothing is delivered if the listener has been garbage collected.
     */
    @Override
    protected void onPostExecute(List<ChatHistory> history) {
        super.onPostExecute(history);
        GetContactChatHistoryListener listener = listenerRef.get();
        if (listener != null) {
            if (history != null) {
                listener.onChatHistoryLoaded(history);
            } else {
                listener.onChatHistoryFailed(error);
            }
        }
    }

    /*
     * Listener
     */

    public interface GetContactChatHistoryListener {
        void onChatHistoryLoaded(List<ChatHistory> history);

        void onChatHistoryFailed(ErrorResponse error);
    }
}
