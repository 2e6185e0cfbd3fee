/*
 * Runs a directory search for one text off the main thread and reports the matches to a weakly
 * held listener. doInBackground calls searchDirectory, which queries the injected SearchIndex and
 * turns a ChatException into the error field. onPostExecute then hands the list to deliverResults
 * on the main thread. The error field is written in the background step and read at delivery, so
 * it reflects only this instance's single run.
 */
package com.drateno.chat.directory;

import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.SearchIndex;
import com.drateno.chat.model.DirectoryEntry;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

public class SearchDirectoryTask extends AsyncTask<String, Void, List<DirectoryEntry>> {

    /**
     * Package-private so SearchDirectoryTaskInjector in this package can assign it. The
     * constructor's inject call fills it.
     */
    @Inject
    SearchIndex searchService;

    private WeakReference<SearchDirectoryListener> listener;
    private ErrorResponse error;

    public SearchDirectoryTask(SearchDirectoryListener listener) {
        this.listener = new WeakReference<>(listener);
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    protected List<DirectoryEntry> searchDirectory(String... params) {
        // Only the first string is used. Called with no argument, the empty string is passed on
        // unchanged.
        String text = (params != null && params.length > 0) ? params[0] : "";
        try {
            return searchService.searchDirectory(text);
        } catch (ChatException e) {
            Logger.logError("SearchDirectoryTask", "search directory task : ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            // Only the error code comes from the exception; the message is always the same string
            // resource.
            error.setErrorMessage(R.string.error_message);
        } catch (Exception e) {
            Logger.logError("SearchDirectoryTask", "search directory task : ", e);
        }


        // A null result is what signals failure to deliverResults, even when error is still null
        // after a non-ChatException.
        return null;
    }

    protected void deliverResults(List<DirectoryEntry> response) {
        super.onPostExecute(response);

        if (listener != null) {
            SearchDirectoryListener l = listener.get();
            if (l != null) {
                // A non-null list, even an empty one, counts as success and goes to onResults.
                if (response != null) {
                    l.onResults(response);
                } else {
                    l.onError(error);
                }
            }
        }
    }

    @Override
    protected List<DirectoryEntry> doInBackground(String[] objects) {
        return searchDirectory(objects);
    }

    @Override
    protected void onPostExecute(List<DirectoryEntry> entries) {
        deliverResults(entries);
    }

    public interface SearchDirectoryListener {
        void onResults(List<DirectoryEntry> entries);

        void onError(ErrorResponse error);
    }
}
