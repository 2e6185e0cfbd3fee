/*
 * Loads cached journey maps from LocationDao.getCachedJourneys on a background thread and delivers
 * them to a listener. doInBackground calls loadJourneyMapFromDb, and onPostExecute passes the list
 * to deliverResult on the UI thread. Any non-null list, including an empty one, goes to
 * onJourneyMapsLoaded. Null goes to onJourneyMapDbFailed along with the error field.
 */
package com.drateno.chat.journeymap;

import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.LocationDao;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.LocationList;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class LoadJourneyMapFromDBTask extends AsyncTask<Void, Void, List<LocationList>> {
    private ErrorResponse error;
    private WeakReference<JourneyMapDbListener> listenerRef;

    /**
     * Filled by inject(this) in the constructor, or set directly through
     * LoadJourneyMapFromDBTaskBinder.
     */
    @Inject
    LocationDao repository;

    public LoadJourneyMapFromDBTask(JourneyMapDbListener listener) {
        listenerRef = new WeakReference<>(listener);
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected List<LocationList> doInBackground(Void... objects) {
        return loadJourneyMapFromDb(objects);
    }

    @Override
    protected void onPostExecute(List<LocationList> users) {
        deliverResult(users);
    }


    //Task Methods
    protected List<LocationList> loadJourneyMapFromDb(Void... args) {

        // This empty list is returned when getCachedJourneys throws anything other than a
        // ChatException. The assignment never happens, and no error is recorded, so such failures
        // reach the listener as a successful load with zero entries.
        List<LocationList> journeyMapList = new ArrayList<>();

        try {

            Logger.logInfo("LoadJourneyMapFromDBTask", "get Journey map list :  from db");

            // If getLocations returns null, deliverResult calls onJourneyMapDbFailed with a null error.
            journeyMapList = repository.getCachedJourneys();
        } catch (ChatException e) {
            // Only a ChatException returns null here and so reaches onJourneyMapDbFailed.
            Logger.logError("LoadJourneyMapFromDBTask", "failed to get journeyMap list ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            error.setErrorMessageResId(R.string.error_message);

            return null;
        } catch (Exception e) {
            Logger.logError("LoadJourneyMapFromDBTask", "failed to get contact list ", e);
        }

        return journeyMapList;
    }

    protected void deliverResult(List<LocationList> result) {
        super.onPostExecute(result);
        if (listenerRef != null) {
            JourneyMapDbListener listener = listenerRef.get();
            if (listener != null) {
                if (result != null) {
                    listener.onJourneyMapsLoaded(result);
                } else {
                    listener.onJourneyMapDbFailed(error);
                }
            }
        }
    }

    //Listener

    public interface JourneyMapDbListener {
        void onJourneyMapsLoaded(List<LocationList> journeyMaps);

        void onJourneyMapDbFailed(ErrorResponse e);
    }
}
