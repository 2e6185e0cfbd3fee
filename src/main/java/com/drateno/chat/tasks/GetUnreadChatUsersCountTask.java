package com.drateno.chat.tasks;

import android.os.AsyncTask;

import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * Counts the contacts with unread chat messages while the chat socket is not running, the same
 * count the "GetUnreadMsgCount" IQ returns over the socket, and stores it as PREF_UNREAD_COUNT for
 * the badge. The server is asked when the network is up, the local contact list otherwise.
 */
public class GetUnreadChatUsersCountTask extends AsyncTask<Void, Void, Integer> {

    private String logTag = "GetUnreadChatUsersCountTask";
    private WeakReference<GetUnreadChatUsersCountListener> listenerRef;

    @Inject
    RecordDao chatMessageDao;

    @Inject
    Preferences preferences;

    public GetUnreadChatUsersCountTask(GetUnreadChatUsersCountListener listener) {
        listenerRef = new WeakReference<>(listener);
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Returns null when counting failed.
     */
    @Override
    protected Integer doInBackground(Void... params) {
        try {
            int count;
            if (WACApplication.getInstance().isNetworkAvailable()) {
                count = chatMessageDao.fetchUnreadChatCount();
            } else {
                count = chatMessageDao.getUnreadContactCount();
            }
            preferences.putInt("PREF_UNREAD_COUNT", count);
            return count;
        } catch (Exception e) {
            Logger.logError(logTag, "get unread chat users count : ", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer count) {
        super.onPostExecute(count);
        GetUnreadChatUsersCountListener listener = listenerRef.get();
        if (listener != null) {
            if (count != null) {
                listener.onCount(count);
            } else {
                listener.onError();
            }
        }
    }

    /*
     * Listener
     */

    public interface GetUnreadChatUsersCountListener {
        void onCount(Integer count);

        void onError();
    }
}
