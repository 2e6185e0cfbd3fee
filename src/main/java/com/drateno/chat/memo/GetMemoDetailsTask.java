/*
 * Fetches one memo by id from PlaceDao on a background thread and delivers it to a listener. The
 * memo id is fixed in the constructor, and the Integer arguments to execute are ignored.
 * loadMemoDetails returns the fetched Memo or null. deliverResult, on the UI thread, calls
 * onMemoDetailsLoaded for a non-null memo and onGetMemoDetailsFailed with the error field
 * otherwise.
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

import javax.inject.Inject;

public class GetMemoDetailsTask extends AsyncTask<Integer, Void, Memo> {

    /**
     * Passed to fetchMemo unchanged; it is stored as a long, so ids beyond the int range are kept
     * intact.
     */
    private long memoId;
    private ErrorResponse error;
    private boolean pending = false;

    /**
     * Tag used by both log calls in loadMemoDetails.
     */
    private String logTag = "GetMemoDetailsTask";
    private WeakReference<MemoDetailsListener> listenerRef;

    @Inject
    PlaceDao repository;

    public GetMemoDetailsTask(MemoDetailsListener listener, long memoId) {
        listenerRef = new WeakReference<>(listener);
        this.memoId = memoId;
        // Injection must finish before execute, because loadMemoDetails uses repository directly.
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected Memo doInBackground(Integer... params) {
        return loadMemoDetails(params);
    }

    @Override
    protected void onPostExecute(Memo memo) {
        deliverResult(memo);
    }

    /*
     * Task methods
     */
    protected Memo loadMemoDetails(Integer... params) {
        // A ChatException sets the error code and message, while any other exception leaves error
        // null, so onGetMemoDetailsFailed may receive null. A null memo from fetchMemo also reaches onGetMemoDetailsFailed.
        try {
            return repository.fetchMemo(memoId);
        } catch (ChatException e) {
            Logger.logError(logTag, "Get Memo Details Task : ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            error.setErrorMessageResId(R.string.error_message);
        } catch (Exception e) {
            Logger.logError(logTag, "Get Memo Details Task : ", e);
        }
        return null;
    }

    protected void deliverResult(Memo memo) {
        super.onPostExecute(memo);
        if (listenerRef != null) {
            MemoDetailsListener listener = listenerRef.get();
            if (listener != null) {
                // The memo itself is the success signal; there is no separate status flag.
                if (memo != null) {
                    listener.onMemoDetailsLoaded(memo);
                } else {
                    listener.onGetMemoDetailsFailed(error);
                }
            }
        }
    }

    /*
     * Listener
     */

    public interface MemoDetailsListener {
        void onMemoDetailsLoaded(Memo memo);

        void onGetMemoDetailsFailed(ErrorResponse e);
    }


}
