/*
 * Reads all stored attendance records off the main thread and hands them to a weakly held
 * listener. The constructor keeps registerId and fills attendanceService through the app
 * component. doInBackground runs loadFromDb, and onPostExecute passes its result to
 * onLoadedFromDb, which calls onDbLoaded for a list and onDbError for null.
 */
package com.drateno.chat.attendance.task;

import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.ConversationDao;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.AttendanceRecord;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LoadAttendanceRegisterFromDBTask extends AsyncTask<Void,Void,List<AttendanceRecord>> {

    public interface LoadAttendanceRegisterListener {

        void onDbLoaded(List<AttendanceRecord> result);

        void onDbError(ErrorResponse error);

    }

    ConversationDao attendanceService;

    private int registerId;
    private ErrorResponse error;


    private WeakReference<LoadAttendanceRegisterListener> listenerRef;


    public LoadAttendanceRegisterFromDBTask(LoadAttendanceRegisterListener listener, int registerId) {
        listenerRef = new WeakReference<>(listener);
        this.registerId = registerId;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * A ChatException yields null plus an error with its code and the error_message resource. Any
     * other exception returns the initial empty list, so the listener sees a successful but empty
     * load.
     */
    protected List<AttendanceRecord> loadFromDb(Void... params) {
        List<AttendanceRecord> findingsList = new ArrayList<AttendanceRecord>();
        try {
            Logger.logInfo("LoadAttendanceRegisterFromDBTask","get attendance register : " + " from db");
            findingsList =  attendanceService.getAllAttendance();

        } catch (ChatException te) {
            Logger.logError("LoadAttendanceRegisterFromDBTask","failed to getattendance register from db",te);
            error = new ErrorResponse();
            error.setErrorCode(te.getErrorCode());
            error.setMessageResId(R.string.error_message);
            return null;
        }catch (Exception e){
            Logger.logError("LoadAttendanceRegisterFromDBTask","failed to get attendance register from db",e);
        }

        return findingsList;
    }

    protected void onLoadedFromDb(List<AttendanceRecord> result) {
        // AsyncTask's base onPostExecute does nothing, so only the dispatch below has an effect.
        super.onPostExecute(result);
        if(listenerRef != null){
            LoadAttendanceRegisterListener listener = listenerRef.get();
            if(listener != null){
                // If the listener is gone, the result is dropped; an empty list still goes to
                // onDbLoaded.
                if(result != null){
                    listener.onDbLoaded(result);
                }else{
                    listener.onDbError(error);
                }
            }
        }
    }

    @Override
    protected List<AttendanceRecord> doInBackground(Void... params) {
        return loadFromDb(params);
    }

    @Override
    protected void onPostExecute(List<AttendanceRecord> attendanceRecordList) {
        onLoadedFromDb(attendanceRecordList);
    }
}
