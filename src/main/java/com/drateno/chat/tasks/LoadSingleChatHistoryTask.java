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

import javax.inject.Inject;

/**
 * Reads one stored message by its id and chat type, e.g. the message a draft replies to.
 */
public class LoadSingleChatHistoryTask extends AsyncTask<Void, Void, ChatHistory> {

    private String logTag = "LoadSingleChatHistoryTask";
    private ErrorResponse error;
    private WeakReference<LoadSingleChatHistoryListener> listenerRef;
    private long messageId;
    private int chatType;

    @Inject
    RecordDao chatMessageDao;

    public LoadSingleChatHistoryTask(LoadSingleChatHistoryListener listener, long messageId, int chatType) {
        listenerRef = new WeakReference<>(listener);
        this.messageId = messageId;
        this.chatType = chatType;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected ChatHistory doInBackground(Void... params) {
        try {
            return chatMessageDao.getChatMessage(messageId, chatType);
        } catch (ChatException e) {
            Logger.logError(logTag, "load single chat history : ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            error.setErrorMessageResId(R.string.error_message);
        } catch (Exception e) {
            Logger.logError(logTag, "load single chat history : ", e);
        }
        return null;
    }

    /**
     * A message that is not stored (null) is reported as a failure.
     */
    @Override
    protected void onPostExecute(ChatHistory message) {
        super.onPostExecute(message);
        LoadSingleChatHistoryListener listener = listenerRef.get();
        if (listener != null) {
            if (message != null) {
                listener.onSingleHistoryLoaded(message);
            } else {
                listener.onSingleHistoryFailed(error);
            }
        }
    }

    /*
     * Listener
     */

    public interface LoadSingleChatHistoryListener {
        void onSingleHistoryLoaded(ChatHistory message);

        void onSingleHistoryFailed(ErrorResponse error);
    }
}
