/*
 * Submits one attendance record through the injected DAO off the main thread and reports the
 * returned record, or a failure, to a weakly held listener. The record arrives as the first
 * argument to execute; the constructor only keeps the listener and fills attendanceService.
 * doInBackground runs registerAttendance, and onPostExecute passes its result to
 * onAttendanceRegistered.
 */
package com.drateno.chat.attendance.task;

import android.os.AsyncTask;

import com.drateno.chat.core.ConversationDao;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.AttendanceRecord;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

public class RegisterAttendanceTask extends AsyncTask<AttendanceRecord,Void,AttendanceRecord> {

    public interface RegisterAttendanceListener {

        void onRegistered(AttendanceRecord result);

        void onRegisterError(ErrorResponse error);

    }

    ConversationDao attendanceService;

    private ErrorResponse error;


    private WeakReference<RegisterAttendanceListener> listenerRef;


    public RegisterAttendanceTask(RegisterAttendanceListener listener) {
        listenerRef = new WeakReference<>(listener);
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    protected AttendanceRecord registerAttendance(AttendanceRecord... params) {

        // A null or empty argument array returns null without setting error, so onRegisterError
        // receives null.
        if(params == null || params.length <= 0){
            Logger.logDebug("RegisterAttendanceTask","invalid parameters");
            return null;
        }

        // Only the first record is used; any further arguments are ignored.
        AttendanceRecord newRecord = params[0];

        // Offline, nothing is attempted and null is returned with error still null. Only a thrown
        // exception builds an ErrorResponse, and only a ChatException gives it a code.
        if(WACApplication.getInstance().isNetworkAvailable()){
            try {
                return attendanceService.registerAttendance(newRecord);

            } catch (ChatException te) {
                Logger.logError("RegisterAttendanceTask","Failed to register attendance : ",te);
                error = new ErrorResponse();
                error.setErrorCode(te.getErrorCode());
            } catch (Exception e){
                Logger.logError("RegisterAttendanceTask","Failed to register attendance : ",e);
                error = new ErrorResponse();
            }
        }

        return null;
    }

    protected void onAttendanceRegistered(AttendanceRecord result) {
        super.onPostExecute(result);
        if(listenerRef != null){
            RegisterAttendanceListener listener = listenerRef.get();
            if(listener != null){
                if(result != null){
                    listener.onRegistered(result);
                }else{
                    listener.onRegisterError(error);
                }
            }
        }
    }

    @Override
    protected AttendanceRecord doInBackground(AttendanceRecord... params) {
        return registerAttendance(params);
    }

    @Override
    protected void onPostExecute(AttendanceRecord attendanceRecord) {
        onAttendanceRegistered(attendanceRecord);
    }
}
