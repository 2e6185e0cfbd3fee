/*
 * Creates the group given to the constructor through the injected SessionDao on a background
 * thread, then reports the outcome to a weakly held listener on the main thread. doInBackground
 * calls createGroup, which stores a ChatException's code in the error field. onPostExecute then
 * passes the returned group to deliverGroup, which treats any non-null group as success.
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

public class CreateGroupTask extends AsyncTask<Void, Void, Group> {

    /**
     * Package-private so CreateGroupTaskInjector in this package can assign it. The constructor's
     * inject call fills it.
     */
    @Inject
    SessionDao groupService;

    private WeakReference<CreateGroupListener> listener;
    private Group group;
    private ErrorResponse error;

    public CreateGroupTask(CreateGroupListener listener, Group group) {
        this.listener = new WeakReference<>(listener);
        this.group = group;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    protected Group createGroup(Void... params) {
        Group newGroup = null;
        try {
            // The listener receives the group returned by createGroup, not the group that was
            // passed in.
            newGroup = groupService.createGroup(group);
        } catch (ChatException e) {
            Logger.logError("CreateGroupTask", "failed to create new group ", e);
            error = new ErrorResponse();
            // Only the error code is copied; no message is set on this response.
            error.setErrorCode(e.getErrorCode());
        } catch (Exception e) {
            Logger.logError("CreateGroupTask", "failed to create new group ", e);
        }
        // Null if either catch branch ran or if createGroup itself returned null. After an
        // exception other than ChatException, error is still null, so onError receives null.
        return newGroup;
    }

    protected void deliverGroup(Group response) {
        super.onPostExecute(response);

        if (listener != null) {
            CreateGroupListener gl = listener.get();
            // A collected listener means the outcome is dropped silently.
            if (gl != null) {
                if (response != null) {
                    gl.onGroupCreated(response);
                } else {
                    gl.onError(error);
                }
            }
        }
    }

    @Override
    protected Group doInBackground(Void[] voids) {
        return createGroup(voids);
    }

    @Override
    protected void onPostExecute(Group group) {
        deliverGroup(group);
    }

    public interface CreateGroupListener {
        void onGroupCreated(Group group);
        void onError(ErrorResponse error);
    }
}
