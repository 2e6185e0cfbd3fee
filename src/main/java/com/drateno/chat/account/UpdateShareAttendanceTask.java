package com.drateno.chat.account;

import android.os.AsyncTask;

import com.drateno.chat.core.UserRepository;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * Sends the share flag and attendance id to repository.setActive off the main thread. The
 * requested flag is echoed back to the listener either way.
 */
public class UpdateShareAttendanceTask extends AsyncTask<Void, Void, Boolean> {
    UserRepository repository;
    private WeakReference<UpdateShareAttendanceListener> listenerRef;
    private ErrorResponse lastError;
    /**
     * Passed to both callbacks, so the listener always learns which value was requested.
     */
    private boolean share;
    private long attendanceId;

    public UpdateShareAttendanceTask(UpdateShareAttendanceListener listener, boolean share, long attendanceId) {
        listenerRef = new WeakReference<>(listener);
        this.share = share;
        this.attendanceId = attendanceId;

        // Supplies the repository that shareAttendance() dereferences.
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Update share attendance setting
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        return shareAttendance();
    }

    /**
     * Returns success/error
     *
     * @param result true in case share attendance successfully updated other wise false
     */
    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    /**
     * Success only means setActive did not throw. A ChatException fills lastError; other
     * exceptions leave it null.
     */
    protected Boolean shareAttendance() {
        try {
            repository.updateShareAttendance(share, attendanceId);
            return true;
        } catch (ChatException chatException) {
            Logger.logError("UpdateShareAttendanceTask", "Error : ", chatException);
            lastError = new ErrorResponse();
            lastError.setErrorCode(chatException.getErrorCode());
        } catch (Exception e) {
            Logger.logError("UpdateShareAttendanceTask", "Error : ", e);
        }
        return false;
    }

    /**
     * Main-thread delivery. The failure callback carries both the error, possibly null, and the
     * requested flag.
     */
    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        if (listenerRef != null) {
            UpdateShareAttendanceListener listener = listenerRef.get();

            if (listener != null) {
                if (result) {
                    listener.onShareAttendanceDone(share);
                } else {
                    listener.onShareAttendanceFailed(lastError, share);
                }
            }
        }
    }

    public interface UpdateShareAttendanceListener {
        /**
         * Method to be called when share attendance successfully updated.
         * @param share true if set to true otherwise false
         */
        void onShareAttendanceDone(boolean share);

        /**
         * Method to be called when share attendance failed to update.
         * @param share true if set to true otherwise false
         */
        void onShareAttendanceFailed(ErrorResponse error, boolean share);
    }
}
