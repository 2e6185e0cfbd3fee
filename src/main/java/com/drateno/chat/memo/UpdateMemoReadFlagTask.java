/*
 * Marks a memo as read through PlaceDao on a background thread, then gives the same memo back to a
 * listener. The memo is fixed at construction, and the execute arguments are ignored. markMemoRead
 * returns the memo however the repository call ends. deliverResult, on the UI thread, then picks
 * the callback by whether that memo is null.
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

public class UpdateMemoReadFlagTask extends AsyncTask<Integer, Void, Memo> {

    /**
     * The listener receives this same instance; no new memo is fetched after the update.
     */
    private Memo memo;
    private ErrorResponse error;

    private String logTag = "UpdateMemoReadFlagTask";
    private WeakReference<MemoReadFlagListener> listenerRef;

    @Inject
    PlaceDao repository;

    public UpdateMemoReadFlagTask(MemoReadFlagListener listener,
                                  Memo memo) {
        listenerRef = new WeakReference<>(listener);
        this.memo = memo;
        // Injection must finish before execute, because markMemoRead uses repository directly.
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected Memo doInBackground(Integer... params) {
        return markMemoRead(params);
    }

    @Override
    protected void onPostExecute(Memo memo) {
        deliverResult(memo);
    }



    /**
     * The memo is returned whether or not markMemoRead throws, so onUpdateMemoDetailsFailed runs only when the
     * task was built with a null memo.
     */
    protected Memo markMemoRead(Integer... params) {
        try {
             // A failure here is logged but does not change the returned value, so
             // onMemoMarkedRead can fire even when this call threw.
             repository.markMemoRead(memo);
        } catch (ChatException e) {
            Logger.logError(logTag, "Update Memo Read Flag Task : ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            error.setErrorMessageResId(R.string.error_message);
        } catch (Exception e) {
            Logger.logError(logTag, "Update Memo Read Flag Task : ", e);
        }
        return memo;
    }

    /**
     * Delivers the result to the listener or error in case of error
     */
    protected void deliverResult(Memo memo) {
        super.onPostExecute(memo);
        if (listenerRef != null) {
            MemoReadFlagListener listener = listenerRef.get();
            if (listener != null) {
                if (memo != null) {
                    listener.onMemoMarkedRead(memo);
                } else {
                    listener.onUpdateMemoDetailsFailed(error);
                }
            }
        }
    }

    /*
     * Listener
     */

    public interface MemoReadFlagListener {
        void onMemoMarkedRead(Memo memo);

        void onUpdateMemoDetailsFailed(ErrorResponse e);
    }


}
