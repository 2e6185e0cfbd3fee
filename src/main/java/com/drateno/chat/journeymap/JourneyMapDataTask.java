/*
 * Fetches the location lists for one journey and range through LocationDao on a background thread
 * and hands them to a listener. The journey id and range are fixed at construction. doInBackground
 * ignores its arguments and calls loadJourneyMap, and onPostExecute forwards the list to
 * deliverResult on the UI thread. A non-null list means success; a null list means failure, and
 * the error field is passed along.
 */
package com.drateno.chat.journeymap;

import android.os.AsyncTask;

import com.drateno.chat.core.LocationDao;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.LocationList;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

public class JourneyMapDataTask extends AsyncTask<Void, Void, List<LocationList>> {
    /**
     * Passed unchanged to getJourneyMaps together with range; neither value is validated here.
     */
    private int journeyId;
    private int range;
    private ErrorResponse error;
    private WeakReference<JourneyMapListener> listenerRef;

    /**
     * Filled by inject(this) in the constructor, or set directly through JourneyMapDataTaskBinder.
     */
    @Inject
    LocationDao repository;

    public JourneyMapDataTask(JourneyMapListener listener, int journeyId, int range) {
        listenerRef = new WeakReference<>(listener);
        this.journeyId = journeyId;
        this.range = range;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected List<LocationList> doInBackground(Void... objects) {
        return loadJourneyMap(objects);
    }

    @Override
    protected void onPostExecute(List<LocationList> users) {
        deliverResult(users);
    }

    //Task Methods
    protected List<LocationList> loadJourneyMap(Void... args) {

        // A ChatException yields an error carrying its code, and any other exception yields an
        // empty ErrorResponse. Either way null is returned and onJourneyMapFailed fires.
        try {
                return repository.getJourneyMaps(journeyId, range);
        } catch (ChatException e) {
            Logger.logError("GetJourneyMapDataTask", "Error : ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());

        } catch (Exception e) {
            Logger.logError("GetJourneyMapDataTask", "Error : ", e);
            error = new ErrorResponse();
        }

        return null;
    }

    protected void deliverResult(List<LocationList> result) {
        super.onPostExecute(result);
        if (listenerRef != null) {
            JourneyMapListener listener = listenerRef.get();
            if (listener != null) {
                // A null list returned by getJourneyMaps without an exception also lands in the
                // failure branch, with error still null.
                if (result != null) {
                    listener.onJourneyMapsFetched(result);
                } else {
                    listener.onJourneyMapFailed(error);
                }
            }
        }
    }

    //Listener

    public interface JourneyMapListener {
        void onJourneyMapsFetched(List<LocationList> journeyMaps);

        void onJourneyMapFailed(ErrorResponse e);
    }
}
