package com.drateno.chat.account;

import android.os.AsyncTask;

import com.drateno.chat.core.UserRepository;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * Sends the share flag and journey id to repository.setOnline off the main thread. The requested
 * flag is reported back on both outcomes.
 */
public class UpdateShareJourneyMapTask extends AsyncTask<Void, Void, Boolean> {
    UserRepository repository;
    private WeakReference<UpdateShareJourneyMapListener> listenerRef;
    private ErrorResponse lastError;
    /**
     * Echoed to both callbacks so the listener knows which value was attempted.
     */
    private boolean share;
    private long journeyId;

    public UpdateShareJourneyMapTask(UpdateShareJourneyMapListener listener, boolean share, long journeyId) {
        listenerRef = new WeakReference<>(listener);
        this.share = share;
        this.journeyId = journeyId;

        // Supplies the repository; shareJourneyMap() dereferences it.
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Update user share journey map setting
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        return shareJourneyMap();
    }

    /**
     * Returns success/error
     *
     * @param result true in case share journey map successfully updated other wise false
     */
    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    /**
     * Returns true only when setOnline does not throw. Only a ChatException fills lastError.
     */
    protected Boolean shareJourneyMap() {
        try {
            repository.updateShareJourneyMap(share, journeyId);
            return true;
        } catch (ChatException chatException) {
            Logger.logError("UpdateShareJourneyMap", "Error : ", chatException);
            lastError = new ErrorResponse();
            lastError.setErrorCode(chatException.getErrorCode());
        } catch (Exception e) {
            Logger.logError("UpdateShareJourneyMap", "Error : ", e);
        }
        return false;
    }

    /**
     * Main-thread delivery; a collected listener means no callback at all.
     */
    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        if (listenerRef != null) {
            UpdateShareJourneyMapListener listener = listenerRef.get();

            if (listener != null) {
                if (result) {
                    listener.onShareJourneyMapDone(share);
                } else {
                    listener.onShareJourneyMapFailed(lastError, share);
                }
            }
        }
    }

    public interface UpdateShareJourneyMapListener {
        /**
         * Method to be called when share journey map successfully updated.
         * @param share true if set to true otherwise false
         */
        void onShareJourneyMapDone(boolean share);

        /**
         * Method to be called when share journey map failed to update.
         * @param share true if set to true otherwise false
         */
        void onShareJourneyMapFailed(ErrorResponse error, boolean share);
    }
}
