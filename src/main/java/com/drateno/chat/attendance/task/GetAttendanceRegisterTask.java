/*
 * Fetches the attendance register for a class and term off the main thread and passes it to a
 * weakly held listener on the main thread. The constructor stores the ids and fills
 * attendanceService through the app component. doInBackground runs fetchRegisterFromServer, and
 * onPostExecute passes its list or null to onRegisterLoaded. A null result goes to
 * onAttendanceFailed along with whatever error the catch built.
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

public class GetAttendanceRegisterTask extends AsyncTask<Void,Void,List<AttendanceRecord>> {

    public interface GetAttendanceRegisterListener {

        void onAttendanceSuccess(List<AttendanceRecord> result);
        void onAttendanceFailed(ErrorResponse error);

    }

    ConversationDao attendanceService;

    private int classId;
    private int termId;
    private ErrorResponse error;


    private WeakReference<GetAttendanceRegisterListener> listenerRef;


    public GetAttendanceRegisterTask(GetAttendanceRegisterListener listener, int classId, int termId) {
        listenerRef = new WeakReference<>(listener);
        this.classId = classId;
        this.termId = termId;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * A ChatException returns null, which counts as failure. Any other exception returns the
     * initial empty list, so the listener gets onAttendanceSuccess with no records.
     */
    protected List<AttendanceRecord> fetchRegisterFromServer(Void... params) {
        List<AttendanceRecord> findingsList = new ArrayList<>();

        try {
            Logger.logInfo("GetAttendanceRegisterTask","get attendance register : " + " from server");
            // The DAO takes termId before classId, the reverse of the constructor's order.
            findingsList =  attendanceService.getAttendanceRegister(termId,classId);

        } catch (ChatException te) {
            Logger.logError("GetAttendanceRegisterTask","failed to get attendance register ",te);
            // The error carries the exception's code plus the generic error_message string
            // resource.
            error = new ErrorResponse();
            error.setErrorCode(te.getErrorCode());
            error.setMessageResId(R.string.error_message);
            return null;
        }catch (Exception e){
            Logger.logError("GetAttendanceRegisterTask","failed to get attendance register ",e);
        }

        return findingsList;
    }

    protected void onRegisterLoaded(List<AttendanceRecord> result) {
        // AsyncTask's own onPostExecute does nothing, so the listener dispatch below is the real
        // work.
        super.onPostExecute(result);
        if(listenerRef != null){
            GetAttendanceRegisterListener listener = listenerRef.get();
            if(listener != null){
                // An empty list still counts as success; only null goes to the failure callback,
                // and error is null there if the DAO itself returned null.
                if(result != null){
                    listener.onAttendanceSuccess(result);
                }else{
                    listener.onAttendanceFailed(error);
                }
            }
        }
    }

    @Override
    protected List<AttendanceRecord> doInBackground(Void... params) {
        return fetchRegisterFromServer(params);
    }

    @Override
    protected void onPostExecute(List<AttendanceRecord> attendanceRecordList) {
        onRegisterLoaded(attendanceRecordList);
    }
}
