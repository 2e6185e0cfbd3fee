/*
 * Loads one page of directory entries off the main thread and reports the outcome to a weakly held
 * listener. doInBackground calls loadDirectory, which asks the injected SearchIndex for the page
 * and records a ChatException in the error field. onPostExecute runs on the main thread and passes
 * the list to deliverDirectory, which chooses onLoaded or onError by whether the list is null.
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

public class LoadDirectoryTask extends AsyncTask<Integer, Void, List<DirectoryEntry>> {

    /**
     * Package-private so LoadDirectoryTaskInjector in this package can assign it. The
     * constructor's inject call fills it.
     */
    @Inject
    SearchIndex directoryService;

    private WeakReference<LoadDirectoryListener> listener;
    private ErrorResponse error;

    public LoadDirectoryTask(LoadDirectoryListener listener) {
        this.listener = new WeakReference<>(listener);
        // Fills directoryService from the application component; LoadDirectoryTaskInjector can
        // replace it before execute is called.
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    protected List<DirectoryEntry> loadDirectory(Integer... params) {
        // With no argument, page 0 is requested, so execute() and execute(0) load the same page,
        // and execute(3) loads page 3.
        int page = (params != null && params.length > 0) ? params[0] : 0;
        try {
            return directoryService.getDirectoryPage(page);
        } catch (ChatException e) {
            Logger.logError("LoadDirectoryTask", "load directory task : ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            error.setErrorMessage(R.string.error_message);
        } catch (Exception e) {
            Logger.logError("LoadDirectoryTask", "load directory task : ", e);
        }


        // Reached only after a caught exception. For any exception other than ChatException, error
        // stays null, so onError receives null.
        return null;
    }

    protected void deliverDirectory(List<DirectoryEntry> response) {
        super.onPostExecute(response);

        if (listener != null) {
            // If the listener has already been garbage collected, the result is dropped without a
            // callback.
            LoadDirectoryListener l = listener.get();
            if (l != null) {
                if (response != null) {
                    l.onLoaded(response);
                } else {
                    l.onError(error);
                }
            }
        }
    }

    @Override
    protected List<DirectoryEntry> doInBackground(Integer[] objects) {
        return loadDirectory(objects);
    }

    @Override
    protected void onPostExecute(List<DirectoryEntry> entries) {
        deliverDirectory(entries);
    }

    public interface LoadDirectoryListener {
        void onLoaded(List<DirectoryEntry> entries);

        void onError(ErrorResponse error);
    }
}
