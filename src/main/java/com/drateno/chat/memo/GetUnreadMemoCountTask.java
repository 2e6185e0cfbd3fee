/*
 * Reads the current user's unread memo count from PlaceDao on a background thread, pushes it to
 * BadgeManager and reports it to a listener. countUnreadMemos does the fetch and the badge update
 * inside one try block, and deliverResult passes the count on from the UI thread. There is no
 * failure callback: whenever the listener is still reachable it receives a number, and a failed
 * fetch shows up as 0.
 */
package com.drateno.chat.memo;

import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.PlaceDao;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.BadgeManager;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class GetUnreadMemoCountTask extends AsyncTask<Integer, Void, Integer> {

    private ErrorResponse error;
    private WeakReference<UnreadMemoCountListener> listenerRef;

    @Inject
    PlaceDao repository;

    public GetUnreadMemoCountTask(UnreadMemoCountListener listener) {
        listenerRef = new WeakReference<UnreadMemoCountListener>(listener);
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return countUnreadMemos(params);
    }

    @Override
    protected void onPostExecute(Integer count) {
        deliverResult(count);
    }

    /*
     * Task methods
     */
    protected Integer countUnreadMemos(Integer... params) {
        // Stays 0 if getCurrentUser or fetchUnreadMemoCount throws. If only the badge update throws, the
        // fetched count is still returned.
        Integer count = 0;
        try {
            // The user id comes from the application's current user at run time, so the count
            // belongs to whoever is logged in then.
            int userId = WACApplication.getInstance().getCurrentUser().getUserId();
            count = repository.fetchUnreadMemoCount(userId);

            // A new BadgeManager is created on each run, and the badge is updated before the
            // listener hears the count.
            BadgeManager badgeManager = new BadgeManager();
            badgeManager.setUnreadMemoCount(count);
        } catch (ChatException e) {
            // The exception object is not passed to the logger here, only the tag and a fixed
            // message.
            Logger.logErrorMessage("GetUnreadMemoCountTask",
                    "Get Memo Unread Count Task : ");
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            error.setErrorMessageResId(R.string.error_message);
        } catch (Exception e) {
            Logger.logErrorMessage("GetUnreadMemoCountTask",
                    "Get Memo Unread Count Task : ");
        }

        return count;
    }

    protected void deliverResult(Integer count) {
        super.onPostExecute(count);
        if (listenerRef != null) {
            UnreadMemoCountListener listener = listenerRef.get();
            if (listener != null) {
                // A null count becomes 0, so onUnreadCountLoaded never receives null.
                listener.onUnreadCountLoaded(count == null ? 0 : count);
            }
        }
    }

    /*
     * Listener
     */

    public interface UnreadMemoCountListener {
        void onUnreadCountLoaded(Integer count);
    }
}
