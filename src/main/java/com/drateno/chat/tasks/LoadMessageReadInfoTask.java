package com.drateno.chat.tasks;

import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.model.Conversation;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;

/**
 * Turns the "readInfo" array of a "MsgReadInfo" reply into the rows of the read report: the
 * stored contacts named in the array, each with its read date.
 */
public class LoadMessageReadInfoTask extends AsyncTask<Void, Void, List<Conversation>> {

    private String logTag = "LoadMessageReadInfoTask";
    private ErrorResponse error;
    private WeakReference<LoadMessageReadInfoListener> listenerRef;
    private JSONArray readInfo;

    @Inject
    ConversationStore contactRepository;

    public LoadMessageReadInfoTask(LoadMessageReadInfoListener listener, JSONArray readInfo) {
        listenerRef = new WeakReference<>(listener);
        this.readInfo = readInfo;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected List<Conversation> doInBackground(Void... params) {
        try {
            return contactRepository.getContactSummaries(readInfo);
        } catch (ChatException e) {
            Logger.logError(logTag, "load message read info : ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            error.setErrorMessageResId(R.string.error_message);
        } catch (Exception e) {
            Logger.logError(logTag, "load message read info : ", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<Conversation> readers) {
        super.onPostExecute(readers);
        LoadMessageReadInfoListener listener = listenerRef.get();
        if (listener != null) {
            if (readers != null) {
                listener.onLoaded(readers);
            } else {
                listener.onLoadMessageReadInfoFailed(error);
            }
        }
    }

    /*
     * Listener
     */

    public interface LoadMessageReadInfoListener {
        void onLoaded(List<Conversation> readers);

        void onLoadMessageReadInfoFailed(ErrorResponse error);
    }
}
