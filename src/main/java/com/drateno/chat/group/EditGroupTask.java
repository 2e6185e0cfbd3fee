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
 * Merges the group given at construction on a background thread and reports the resulting group to
 * a weakly held listener.
 */
public class EditGroupTask extends AsyncTask<Void, Void, Group> {

    /**
     * Package-private so EditGroupTaskInjector in this package can assign it. The constructor's
     * inject call fills it.
     */
    @Inject
    SessionDao groupService;

    private WeakReference<EditGroupListener> listener;
    private Group group;
    private ErrorResponse error;

    public EditGroupTask(EditGroupListener listener, Group group) {
        this.listener = new WeakReference<>(listener);
        this.group = group;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    protected Group editGroup(Void... params) {
        Group newGroup = null;
        try {
            // The listener receives the group returned by editGroup, not the group that was
            // passed in.
            newGroup = groupService.editGroup(group);
        } catch (ChatException e) {
            Logger.logError("EditGroupTask", "failed to edit group ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
        } catch (Exception e) {
            // Other exceptions are only logged, so error stays null and onEditGroupFailed receives null.
            Logger.logError("EditGroupTask", "failed to edit group ", e);
        }
        return newGroup;
    }

    /**
     * A null group, whether thrown or returned, is reported through onEditGroupFailed.
     */
    protected void deliverGroup(Group response) {
        super.onPostExecute(response);

        if (listener != null) {
            EditGroupListener l = listener.get();
            if (l != null) {
                if (response != null) {
                    l.onGroupEdited(response);
                } else {
                    l.onEditGroupFailed(error);
                }
            }
        }
    }

    @Override
    protected Group doInBackground(Void[] voids) {
        return editGroup(voids);
    }

    @Override
    protected void onPostExecute(Group group) {
        deliverGroup(group);
    }

    public interface EditGroupListener {
        void onGroupEdited(Group group);
        void onEditGroupFailed(ErrorResponse error);
    }
}
