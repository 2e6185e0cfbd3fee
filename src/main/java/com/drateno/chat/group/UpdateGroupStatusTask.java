/*
 * The group id and status are fixed at construction. The result of doInBackground flows through
 * onPostExecute into deliverGroupStatus, and the error field carries any failure between the two
 * steps. A non-null group leads to onGroupStatusUpdated, which takes no arguments. Anything else
 * leads to onGroupError.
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

/**
 * Calls updateGroupStatus with the group id and status on a background thread. The returned group
 * serves only as a success flag.
 */
public class UpdateGroupStatusTask extends AsyncTask<Void, Void, Group> {

    /**
     * Package-private so UpdateGroupStatusTaskInjector in this package can assign it. The
     * constructor's inject call fills it.
     */
    @Inject
    SessionDao groupService;

    private WeakReference<UpdateGroupStatusListener> listener;
    private String status;
    private int groupId;
    private ErrorResponse error;

    public UpdateGroupStatusTask(UpdateGroupStatusListener listener, int groupId, String status) {
        this.listener = new WeakReference<>(listener);
        this.groupId = groupId;
        this.status = status;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    protected Group updateGroupStatus(Void... params) {
        Group group = null;
        try {
            // group keeps its initial null if either catch branch runs.
            group = groupService.updateGroupStatus(groupId, status);
        } catch (ChatException e) {
            Logger.logError("UpdateGroupStatusTask", "failed to update group status", e);
            error = new ErrorResponse();
            // A ChatException contributes its error code to the response.
            error.setErrorCode(e.getErrorCode());
        } catch (Exception e) {
            Logger.logError("UpdateGroupStatusTask", "failed to update group status", e);
            // Any other exception also sets error, without a code, so a failure that throws always
            // reaches onGroupError with a non-null response.
            error = new ErrorResponse();
        }

        // If updateGroupStatus returns null without throwing, error was never assigned and
        // onGroupError receives null.
        return group;
    }

    protected void deliverGroupStatus(Group success) {
        super.onPostExecute(success);

        if (listener != null) {
            // If the listener has been collected, neither callback runs.
            UpdateGroupStatusListener l = listener.get();
            if (l != null) {
                if (success != null) {
                    l.onGroupStatusUpdated();
                } else {
                    l.onGroupError(error);
                }
            }
        }
    }

    @Override
    protected Group doInBackground(Void[] voids) {
        return updateGroupStatus(voids);
    }

    @Override
    protected void onPostExecute(Group group) {
        deliverGroupStatus(group);
    }

    public interface UpdateGroupStatusListener {
        void onGroupStatusUpdated();

        void onGroupError(ErrorResponse errorResponse);
    }
}
