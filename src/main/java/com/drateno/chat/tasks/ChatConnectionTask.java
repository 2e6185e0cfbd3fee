package com.drateno.chat.tasks;

import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.model.BaseMessage;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * Runs one action on the chat socket off the main thread. Mode 0 opens the socket (nothing happens
 * when it is already open), mode 1 closes it and mode 2 sends the message, an IQ request or a chat
 * message; a send while the socket is closed is dropped by the socket manager. Replies to IQ
 * requests do not come back here: they arrive as TaskEvent through EventBus. The listener may be
 * null.
 */
public class ChatConnectionTask extends AsyncTask<Void, Void, Boolean> {

    private int mode;
    private BaseMessage message;
    private ErrorResponse error;
    private WeakReference<ConnectionListener> listenerRef;

    @Inject
    AlarmScheduler connectionManager;

    public ChatConnectionTask(ConnectionListener listener, int mode, BaseMessage message) {
        listenerRef = new WeakReference<>(listener);
        this.mode = mode;
        this.message = message;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (mode == 0) {
                connectionManager.start();
            } else if (mode == 1) {
                connectionManager.stop();
            } else if (mode == 2 && message != null) {
                connectionManager.sendMessage(message);
            }
            return true;
        } catch (ChatException e) {
            Logger.logError("ChatConnectionTask", "socket task failed, mode " + mode, e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            error.setErrorMessageResId(R.string.error_message);
        } catch (Exception e) {
            Logger.logError("ChatConnectionTask", "socket task failed, mode " + mode, e);
            error = new ErrorResponse();
            error.setErrorMessageResId(R.string.error_message);
        }
        return false;
    }

    /**
     * Nothing is delivered if the listener has been garbage collected.
     */
    @Override
    protected void onPostExecute(Boolean done) {
        super.onPostExecute(done);
        if (listenerRef != null) {
            ConnectionListener listener = listenerRef.get();
            if (listener != null) {
                if (done) {
                    listener.onResult(mode, message);
                } else {
                    listener.onConnectionFailure(mode, error);
                }
            }
        }
    }

    /*
     * Listener
     */

    public interface ConnectionListener {
        /**
         * mode is the task's mode; result is the message sent, null for modes 0 and 1.
         */
        void onResult(int mode, Object result);

        void onConnectionFailure(int mode, ErrorResponse error);
    }
}
