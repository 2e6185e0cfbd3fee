/*
 * Sends the track-location setting and interval to the repository on a background thread, then
 * updates local location tracking and reports to a listener on the main thread. doInBackground
 * runs updateTrackLocation. After a successful repository call, it either writes location
 * preferences and starts the location service, or calls AppUtils.updateLocationTracking when
 * tracking is off. onPostExecute runs deliverResult, which passes track back in either callback.
 * Both repository and preferences are injected in the constructor.
 */
package com.drateno.chat.account;

import android.os.AsyncTask;

import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UserRepository;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

public class UpdateTrackLocationTask extends AsyncTask<Void, Void, Boolean> {
    UserRepository repository;
    Preferences preferences;
    private WeakReference<UpdateTrackLocationListener> listenerRef;
    private ErrorResponse lastError;
    private boolean track;
    private long locationInterval;

    public UpdateTrackLocationTask(UpdateTrackLocationListener listener, boolean track, long locationInterval) {
        listenerRef = new WeakReference<>(listener);
        this.track = track;
        this.locationInterval = locationInterval;

        WACApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Update track current user location setting
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        return updateTrackLocation();
    }

    /**
     * Returns success/error
     *
     * @param result true in case track location successfully updated other wise false
     */
    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    protected Boolean updateTrackLocation() {
        try {
            // The remote update comes first; if it throws, no preference is written and the
            // location service is not touched.
            repository.updateTrackLocation(track, locationInterval);
            // Turning tracking on sets PREF_LOCATION_TRACKER_SETTING to true; the off branch does
            // not write that key here.
            if (track) {
                preferences.putBoolean("PREF_LOCATION_TRACKER_SETTING", true);
                // The data type depends on the stored trip-manager status: 3 when
                // PREF_TRIP_MANAGER_STATUS is true, otherwise 1; a missing key counts as false.
                if (preferences.getBoolean("PREF_TRIP_MANAGER_STATUS", false))
                    preferences.putInt("PREF_LOCATION_DATA_TYPE", 3);
                else
                    preferences.putInt("PREF_LOCATION_DATA_TYPE", 1);
                AppUtils.startLocationService(0, 1, null);
            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.updateLocationTracking();
            }
            // True is returned only after the local steps also finish; an exception from them is
            // caught below like a repository failure, even though the repository call already
            // returned.
            return true;
        } catch (ChatException chatException) {
            Logger.logError("UpdateTrackLocation", "Error : ", chatException);
            lastError = new ErrorResponse();
            lastError.setErrorCode(chatException.getErrorCode());
        } catch (Exception e) {
            Logger.logError("UpdateTrackLocation", "Error : ", e);
        }
        return false;
    }

    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        if (listenerRef != null) {
            UpdateTrackLocationListener listener = listenerRef.get();

            if (listener != null) {
                if (result) {
                    listener.onTrackLocationDone(track);
                } else {
                    listener.onTrackLocationFailed(lastError, track);
                }
            }
        }
    }

    public interface UpdateTrackLocationListener {
        /**
         * Method to be called when track location successfully updated.
         * @param track true if set to true otherwise false
         */
        void onTrackLocationDone(boolean track);

        /**
         * Method to be called when track location failed to update.
         * @param track true if set to true otherwise false
         */
        void onTrackLocationFailed(ErrorResponse error, boolean track);
    }
}
