package com.drateno.chat.group;

import android.os.AsyncTask;

import com.drateno.chat.core.SessionDao;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * Calls updateMemberStatus with the given member id and status on a background thread. It reports
 * success or failure to a weakly held listener.
 */
public class UpdateGroupMemberStatusTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Package-private so UpdateGroupMemberStatusTaskInjector in this package can assign it. The
     * constructor's inject call fills it.
     */
    @Inject
    SessionDao groupService;

    private WeakReference<UpdateGroupMemberStatusListener> listener;
    private String memberStatus;
    private int memberId;
    private ErrorResponse error;

    public UpdateGroupMemberStatusTask(UpdateGroupMemberStatusListener listener, int memberId, String memberStatus) {
        this.listener = new WeakReference<>(listener);
        this.memberId = memberId;
        this.memberStatus = memberStatus;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    protected Boolean updateMemberStatus(Void... params) {
        try {
            groupService.updateMemberStatus(memberId, memberStatus);
        } catch (ChatException e) {
            Logger.logError("UpdateGroupMemberStatusTask", "failed to update group member status", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            // Both failure paths set error before returning false, so onError always
            // receives a non-null ErrorResponse.
            return false;
        } catch (Exception e) {
            Logger.logError("UpdateGroupMemberStatusTask", "failed to update group member status", e);
            error = new ErrorResponse();
            // This ErrorResponse carries no code or message.
            return false;
        }

        return true;
    }

    /**
     * The result is never null here, because updateMemberStatus always returns true or false. That
     * makes unboxing it safe.
     */
    protected void deliverMemberStatus(Boolean success) {
        super.onPostExecute(success);

        if (listener != null) {
            UpdateGroupMemberStatusListener l = listener.get();
            if (l != null) {
                if (success) {
                    // Success echoes the status passed to the constructor, not a value read back
                    // from the service.
                    l.onMemberStatusUpdated(memberStatus);
                } else {
                    l.onError(error);
                }
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void[] voids) {
        return updateMemberStatus(voids);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        deliverMemberStatus(success);
    }

    public interface UpdateGroupMemberStatusListener {
        void onMemberStatusUpdated(String status);

        void onError(ErrorResponse errorResponse);
    }
}
