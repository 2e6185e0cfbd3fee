/*
 * Loads a page of memos from PlaceDao on a background thread and hands them to a listener. The
 * refresh flag is fixed at construction, and the first execute argument, if there is one, gives
 * the start id. loadMemos passes both values to getMemos. deliverResult, on the UI thread, calls
 * onMemosLoaded for a non-null list and onMemosLoadFailure with the error field for null.
 */
package com.drateno.chat.memo;

import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.PlaceDao;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.Memo;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

public class LoadMemoTask extends AsyncTask<Integer, Void, List<Memo>> {

    /**
     * Forwarded unchanged as the first argument to getMemos.
     */
    private boolean refresh = false;
    private ErrorResponse error;

    private String logTag = "LoadMemoTask";
    private WeakReference<MemoListListener> listenerRef;

    @Inject
    PlaceDao repository;

    public LoadMemoTask(MemoListListener listener, boolean refresh) {
        listenerRef = new WeakReference<>(listener);
        this.refresh = refresh;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected List<Memo> doInBackground(Integer... params) {
        return loadMemos(params);
    }

    @Override
    protected void onPostExecute(List<Memo> memos) {
        deliverResult(memos);
    }

    /*
     * Task methods
     */
    protected List<Memo> loadMemos(Integer... params) {
        // Default when execute gets no arguments. For example, execute() calls getMemos(refresh,
        // 0) and execute(40) calls getMemos(refresh, 40); any further arguments are ignored.
        int startId = 0;
        if (params != null && params.length > 0) {
            startId = params[0];
        }
        // A ChatException sets the error code and message, while other exceptions leave error
        // null. Both return null, so onMemosLoadFailure fires, possibly with a null error.
        try {
            return repository.getMemos(refresh, startId);
        } catch (ChatException e) {
            Logger.logError(logTag, "load memo task : ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            error.setErrorMessageResId(R.string.error_message);
        } catch (Exception e) {
            Logger.logError(logTag, "load memo task : ", e);
        }
        return null;
    }

    protected void deliverResult(List<Memo> memos) {
        super.onPostExecute(memos);
        if (listenerRef != null) {
            MemoListListener listener = listenerRef.get();
            if (listener != null) {
                // A null list returned by getMemos without an exception is also treated as
                // failure, with error still null.
                if (memos != null) {
                    listener.onMemosLoaded(memos);
                } else {
                    listener.onMemosLoadFailure(error);
                }
            }
        }
    }

    /*
     * Listener
     */

    public interface MemoListListener {
        void onMemosLoaded(List<Memo> memos);

        void onMemosLoadFailure(ErrorResponse e);
    }

}
