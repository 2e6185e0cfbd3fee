/*
 * Loads the time zone list from the injected FeedSource on a background thread and reports it to a
 * weakly held listener on the main thread. fetchTimeZones turns a ChatException into the error
 * field. onPostExecute passes the list to deliverTimeZones, which calls onTimeZones for a non-null
 * list and onError otherwise.
 */
package com.drateno.chat.lookup;

import android.os.AsyncTask;

import com.drateno.chat.core.FeedSource;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.UserSession;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

public class GetTimeZonesTask extends AsyncTask<Void, Void, List<UserSession>> {

    private static String TAG = "GetTimeZonesTask";

    /**
     * Package-private so GetTimeZonesTaskInjector in this package can assign it. The constructor's
     * inject call fills it.
     */
    @Inject
    FeedSource timeZoneService;

    private WeakReference<GetTimeZonesListener> listener;
    private ErrorResponse error;

    public GetTimeZonesTask(GetTimeZonesListener listener) {
        this.listener = new WeakReference<>(listener);
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    protected List<UserSession> fetchTimeZones(Void... params) {
        List<UserSession> timeZones = null;
        try {
            timeZones = timeZoneService.getTimeZones();
        } catch (ChatException e) {
            Logger.logError(TAG,"failed to get time zone", e);
            error = new ErrorResponse();
            // The response gets only the exception's error code, with no message.
            error.setErrorCode(e.getErrorCode());
        } catch (Exception e) {
            // Only logged, so error stays null and onError later receives null.
            Logger.logError(TAG,"Error : ", e);
        }

        // Null after either catch branch or when getTimeZones returns null.
        return timeZones;
    }

    protected void deliverTimeZones(List<UserSession> response) {

        if (listener != null) {
            GetTimeZonesListener l = listener.get();
            // Once the listener has been collected, the result is dropped silently.
            if (l != null) {
                if (response != null) {
                    // A non-null list, even an empty one, counts as success.
                    l.onTimeZones(response);
                } else {
                    l.onError(error);
                }
            }
        }
    }

    @Override
    protected List<UserSession> doInBackground(Void[] voids) {
        return fetchTimeZones(voids);
    }

    @Override
    protected void onPostExecute(List<UserSession> timeZones) {
        deliverTimeZones(timeZones);
    }

    public interface GetTimeZonesListener {
        void onTimeZones(List<UserSession> timeZones);
        void onError(ErrorResponse error);
    }
}
