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
 * Loads one page of a conversation from the local database: the messages older than the given
 * chat time, oldest first. Long.MAX_VALUE as the time gives the latest page.
 */
public class LoadChatHistoryFromDBTask extends AsyncTask<Void, Void, List<ChatHistory>> {

    private String logTag = "LoadChatHistoryFromDBTask";
    private ErrorResponse error;
    private WeakReference<LoadChatHistoryFromDBListener> listenerRef;
    private int contactId;
    private int chatType;
    private long beforeTime;

    @Inject
    RecordDao chatMessageDao;

    public LoadChatHistoryFromDBTask(LoadChatHistoryFromDBListener listener, int contactId, int chatType,
                                     long beforeTime) {
        listenerRef = new WeakReference<>(listener);
        this.contactId = contactId;
        this.chatType = chatType;
        this.beforeTime = beforeTime;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected List<ChatHistory> doInBackground(Void... params) {
        try {
            return chatMessageDao.getChatHistory(contactId, chatType, beforeTime);
        } catch (ChatException e) {
            Logger.logError(logTag, "load chat history from db : ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            error.setErrorMessageResId(R.string.error_message);
        } catch (Exception e) {
            Logger.logError(logTag, "load chat history from db : ", e);
        }
        return null;
    }

    /**
     * Nothing is delivered if the listener has been garbage collected. A null list reports the
     * failure, possibly with a null error.
     */
    @Override
    protected void onPostExecute(List<ChatHistory> history) {
        super.onPostExecute(history);
        LoadChatHistoryFromDBListener listener = listenerRef.get();
        if (listener != null) {
            if (history != null) {
                listener.onLoaded(history);
            } else {
                listener.onLoadFailed(error);
            }
        }
    }

    /*
     * Listener
     */

    public interface LoadChatHistoryFromDBListener {
        void onLoaded(List<ChatHistory> history);

        void onLoadFailed(ErrorResponse error);
    }
}
