/*
 * Fetches the country list from the injected FeedSource on a background thread and reports it to a
 * weakly held listener. doInBackground calls fetchCountries, which stores a ChatException's code
 * and a fixed message resource in the error field. onPostExecute, on the main thread, passes the
 * list to deliverCountries, which chooses onCountries or onError by whether the list is null.
 */
package com.drateno.chat.lookup;

import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.FeedSource;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.UserInfo;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

public class GetCountriesTask extends AsyncTask<Void, Void, List<UserInfo>> {
    /**
     * The same tag labels both failure logs in this task.
     */
    private static String TAG = "GetCountriesTask";

    /**
     * Package-private so GetCountriesTaskInjector in this package can assign it. The constructor's
     * inject call fills it.
     */
    @Inject
    FeedSource countryService;

    private WeakReference<GetCountriesListener> listener;
    private ErrorResponse error;

    public GetCountriesTask(GetCountriesListener listener) {
        this.listener = new WeakReference<>(listener);
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    protected List<UserInfo> fetchCountries(Void... params) {
        List<UserInfo> countries = null;
        try {
            countries = countryService.getCountries();
        } catch (ChatException e) {
            Logger.logError(TAG, "failed to get countries  : ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            // The message is always this string resource; only the code varies with the exception.
            error.setErrorMessage(R.string.error_message);
        } catch (Exception e) {
            // Other exceptions are only logged, so error stays null and onError receives null.
            Logger.logError(TAG, "failed to get countries  ", e);
        }

        // Null after any caught exception. A null list returned by getCountries also takes the
        // error path.
        return countries;
    }

    protected void deliverCountries(List<UserInfo> response) {

        if (listener != null) {
            GetCountriesListener l = listener.get();
            // A collected listener means the result is discarded without a callback.
            if (l != null) {
                if (response != null) {
                    // An empty but non-null list still counts as success.
                    l.onCountries(response);
                } else {
                    l.onError(error);
                }
            }
        }
    }

    @Override
    protected List<UserInfo> doInBackground(Void[] voids) {
        return fetchCountries(voids);
    }

    @Override
    protected void onPostExecute(List<UserInfo> countries) {
        deliverCountries(countries);
    }

    public interface GetCountriesListener {
        void onCountries(List<UserInfo> countries);

        void onError(ErrorResponse error);
    }
}
