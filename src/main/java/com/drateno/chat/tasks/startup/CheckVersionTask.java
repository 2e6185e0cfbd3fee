/*
 * Compares the installed app's version code with the one provided by TaskRunner.checkClientUpdate
 * and tells the hosting Activity whether an update is needed. checkVersion runs in the background
 * and produces an UpdateStatus. notifyResult runs on the UI thread and calls back into the same
 * Activity, which is cast to CheckVersionListener. Any exception, including a garbage-collected
 * Activity, falls back to UPDATE_NOT_AVAILABLE.
 */
package com.drateno.chat.tasks.startup;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.drateno.chat.core.TaskRunner;
import com.drateno.chat.errors.ChatStatusCodes;
import com.drateno.chat.model.SettingItem;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class CheckVersionTask extends AsyncTask<Void, Void, ChatStatusCodes.UpdateStatus> {

    public static String TAG = "CheckVersionCodeSupportTask";
    /**
     * Used in the background to read package info and on the UI thread as the listener.
     */
    private WeakReference<Activity> activityRef;

    @Inject
    TaskRunner taskRunner;

    public CheckVersionTask(Activity activity) {
        activityRef = new WeakReference<>(activity);

        WACApplication.getInstance().getAppComponent().inject(this);
    }

    public ChatStatusCodes.UpdateStatus checkVersion(Void... params) {

        // Returned unchanged whenever anything in the try block throws.
        ChatStatusCodes.UpdateStatus status = ChatStatusCodes.UpdateStatus.UPDATE_NOT_AVAILABLE;

        try {
            if (activityRef != null && null != activityRef.get()) {
                Activity activity = activityRef.get();
                PackageInfo packageInfo = activity
                        .getPackageManager()
                        .getPackageInfo(activity.getPackageName(), 0);
                // PackageInfoCompat reads the long version code across platform versions, and the
                // cast keeps its low 32 bits.
                int currentVersionCode = (int) android.support.v4.content.pm.PackageInfoCompat.getLongVersionCode(packageInfo);

                SettingItem settingItem = taskRunner.checkClientUpdate();
                int providedVersionCode = settingItem.getCount();
                // getCount holds the server's version code, and getEnabled decides whether the
                // update is forced. Example: installed 40 and provided 42 gives
                // FORCE_UPDATE_AVAILABLE when enabled, or UPDATE_AVAILABLE when not. Installed 42
                // or higher gives UPDATE_NOT_AVAILABLE.
                status = currentVersionCode < providedVersionCode ?
                        (settingItem.getEnabled() ? ChatStatusCodes.UpdateStatus.FORCE_UPDATE_AVAILABLE : ChatStatusCodes.UpdateStatus.UPDATE_AVAILABLE) :
                        ChatStatusCodes.UpdateStatus.UPDATE_NOT_AVAILABLE;
            } else {
                // Thrown only so the catch below logs it and the default status is kept.
                throw new Exception("activity ref is null");
            }

        } catch (Exception e) {
            Logger.logError(TAG, "failed to read check version code ", e);
        }

        return status;
    }

    public void notifyResult(ChatStatusCodes.UpdateStatus result) {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {

                // The Activity passed to the constructor must implement CheckVersionListener, or
                // this cast throws ClassCastException.
                CheckVersionListener listener = (CheckVersionListener) activity;
                if (listener != null) {
                    // Only UPDATE_NOT_AVAILABLE goes to onNoUpdateAvailable. Both update states go
                    // to onVersionCheckFailure.
                    if (ChatStatusCodes.UpdateStatus.UPDATE_NOT_AVAILABLE == result) {
                        listener.onNoUpdateAvailable();
                    } else {
                        listener.onVersionCheckFailure(result);
                    }
                }
            }
        }
    }

    @Override
    public ChatStatusCodes.UpdateStatus doInBackground(Void... voids) {
        return checkVersion(voids);
    }

    @Override
    public void onPostExecute(ChatStatusCodes.UpdateStatus status) {
        notifyResult(status);
    }

    public interface CheckVersionListener {
        void onVersionCheckFailure(ChatStatusCodes.UpdateStatus status);
        void onNoUpdateAvailable();
    }
}
