/*
 * Registers the device for push messages. onHandleIntent returns early when a stored token and a
 * nonzero device id both exist. Otherwise it requests an FCM instance token and passes it to the
 * injected Resolver. The registration result is written back to the same two preference keys, and
 * that write is what makes the early return fire on later runs. The token callback runs on a new
 * single-thread executor, so the Resolver call and the preference writes happen after
 * onHandleIntent has returned.
 */
package com.drateno.chat.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.Resolver;
import com.drateno.chat.model.Organization2;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.Logger;

import java.util.concurrent.Executors;

public class RegisterDeviceService extends IntentService {

    /**
     * Performs the server registration with the FCM token and returns the values that are saved to
     * preferences.
     */
    Resolver deviceRegistrar;

    Preferences preferences;

    public RegisterDeviceService() {
        super("RegisterDeviceService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fills deviceRegistrar and preferences before any intent reaches onHandleIntent.
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.logInfo("RegisterDeviceService","onHandleIntent enters:");
        // If preferences is null, the already-registered check is skipped and registration is
        // attempted anyway.
        if(preferences!=null){
            String deviceToken = preferences.getString("gcm_registered_id", null);
            int deviceId = preferences.getInt("PREF_DEVICE_ID", 0);
            // Both values are needed to skip registration. A token with device id 0, or an id
            // without a token, leads to a fresh registration.
            if (null != deviceToken && deviceId != 0) {
                Logger.logDebug("RegisterDeviceService", "Device already registered, DEVICE TOKEN :");
                stopSelf();
                return;
            }
        }
        Logger.logDebug("RegisterDeviceService", "RegisterDeviceService started.....");
        try {
            // Exceptions thrown while the request is being set up are caught by the outer catch. A
            // failure of the token task itself arrives in onComplete instead.
            FirebaseApp.initializeApp(WACApplication.getInstance());
            FirebaseInstanceId.getInstance()
                    .getInstanceId()
                    .addOnCompleteListener(Executors.newSingleThreadExecutor(), new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if(task.isSuccessful()){
                                String fcmToken = task.getResult().getToken();
                                Logger.logDebug("RegisterDeviceService", "New device token fetched from FCM : ");
                                Organization2 organization = null;
                                try {
                                    // A failure here is logged and leaves organization null, so
                                    // nothing is saved and the next start tries again.
                                    organization = deviceRegistrar.registerDevice(fcmToken);
                                } catch (Exception e) {
                                    Logger.logError("RegisterDeviceService", "registerDevice failed", e);
                                }

                                if (null != organization) {
                                    Logger.logDebug("RegisterDeviceService", "device token :");
                                    // The saved values come from the returned organization, not
                                    // from fcmToken. These are the two keys checked at the top of
                                    // onHandleIntent.
                                    preferences.putString("gcm_registered_id", organization.getCountry());
                                    preferences.putInt("PREF_DEVICE_ID", organization.getEmployeeCount());
                                }
                            } else {
                                Logger.logError("RegisterDeviceService", "getInstanceId failed", task.getException());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.logError("RegisterDeviceService", "Error while registering device:", e);
        }
    }
}
