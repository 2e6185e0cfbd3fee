/*
 * Fetches one group by id through the injected SessionDao on a background thread and reports it to
 * a weakly held listener. The constructor fixes the group id and the editMode flag, and the flag
 * decides which SessionDao lookup runs. getGroupInformation records a ChatException in the error
 * field. deliverGroupInformation then calls onGroupInformation for a non-null group and
 * onGroupInformationError otherwise.
 */
package com.drateno.chat.group;

import android.os.AsyncTask;

import com.drateno.chat.core.SessionDao;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.Group;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class GetGroupInformationTask extends AsyncTask<Void, Void, Group> {

    /**
     * Package-private so GetGroupInformationTaskInjector in this package can assign it. The
     * constructor's inject call fills it.
     */
    @Inject
    SessionDao groupService;

    private WeakReference<GetGroupInformationListener> listener;
    private int groupId;
    private boolean editMode;
    private ErrorResponse error;

    /**
     * editMode selects fetchGroup when true and getSession when false.
     */
    public GetGroupInformationTask(GetGroupInformationListener listener, int groupId, boolean editMode) {
        this.listener = new WeakReference<>(listener);
        this.groupId = groupId;
        this.editMode = editMode;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    protected Group getGroupInformation(Void... params) {
        Group group = null;
        try {
            // editMode true calls fetchGroup, false calls getGroupInfo, each with the same id. For
            // example, editMode false with groupId 12 calls getGroupInfo(12).
            group = (editMode) ? groupService.fetchGroup(groupId) : groupService.getGroupInfo(groupId);
        } catch (ChatException e) {
            Logger.logError("GetGroupInformationTask", "failed to get group information ", e);
            error = new ErrorResponse();
            // The response carries only the exception's error code, with no message.
            error.setErrorCode(e.getErrorCode());
        } catch (Exception e) {
            Logger.logError("GetGroupInformationTask", "failed to edit group ", e);
        }
        // A null group here is the failure signal. It is also null when the lookup returns null
        // without throwing.
        return group;
    }

    protected void deliverGroupInformation(Group response) {
        super.onPostExecute(response);

        if (listener != null) {
            GetGroupInformationListener l = listener.get();
            if (l != null) {
                if (response != null) {
                    l.onGroupInformation(response);
                } else {
                    // error is null here unless a ChatException was caught, so listeners must
                    // accept a null ErrorResponse.
                    l.onGroupInformationError(error);
                }
            }
        }
    }

    @Override
    protected Group doInBackground(Void[] voids) {
        return getGroupInformation(voids);
    }

    @Override
    protected void onPostExecute(Group group) {
        deliverGroupInformation(group);
    }

    public interface GetGroupInformationListener {
        void onGroupInformation(Group group);
        void onGroupInformationError(ErrorResponse error);
    }
}
