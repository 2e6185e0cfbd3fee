/*
 * Receives push messages and token changes from Firebase Cloud Messaging. onMessageReceived
 * forwards the data map to handlePushMessage only when the stored device id is positive and the
 * sender matches AppConfig.FCM_SENDER_ID. handlePushMessage passes the "message" value to the
 * NotificationHelper when a current user exists. onNewToken removes the stored token and starts
 * RegisterDeviceService, whose early return then no longer fires, so the device registers again.
 */
package com.drateno.chat.service;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UserRepository;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.Logger;

import java.util.Map;

public class WACFCMListenerService extends FirebaseMessagingService {

    NotificationHelper pushHandler;

    UserRepository userRepository;

    Preferences preferences;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        WACApplication.getInstance().getAppComponent().inject(this);
        String senderId = remoteMessage.getFrom();
        Map data = remoteMessage.getData();
        // Starts at -1, so without preferences the check below fails. A stored 0 fails it too, so
        // pushes are dropped until registration has saved an id.
        int deviceId = -1;
        if (null != preferences) {
            deviceId = preferences.getInt("PREF_DEVICE_ID", 0);
        }
        if ((deviceId > 0) && senderId.equals(AppConfig.FCM_SENDER_ID)) {
            handlePushMessage(data);
        }
    }

    public void handlePushMessage(Map info) {
        Logger.logInfo("WACFCMListenerService","onReceivedFCMPushNotification");
        try {
            // Only the "message" entry is used. Other entries are ignored, and any exception is
            // logged rather than rethrown.
            if (info.containsKey("message")) {
                String message = info.get("message").toString();
                // Without a current user, the message is dropped without a log entry.
                if (null != userRepository && null != userRepository.getCurrentUser()) {
                    Logger.logDebug("WACFCMListenerService", message);
                    pushHandler.handlePushNotification(message);
                }
            }
        } catch (Exception e) {
            Logger.logError("WACFCMListenerService", "onReceivedFCMPushNotification : ", e);
        }
    }


    @Override
    public void onNewToken(String s) {
        Logger.logDebug("WACFCMListenerService","FireBase onNewToken called");
        WACApplication.getInstance().getAppComponent().inject(this);
        // Removing the token is what makes RegisterDeviceService skip its already-registered
        // return.
        preferences.remove("gcm_registered_id");
        // register the device again
        final Intent registerDeviceServiceIntent = new Intent(getApplicationContext(),
                RegisterDeviceService.class);
        registerDeviceServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A refused start is logged. The token has already been removed by then, so the next
            // RegisterDeviceService run registers again.
            startService(registerDeviceServiceIntent);
        } catch (Exception e) {
            Logger.logError("WACFCMListenerService","failed to start RegisterDeviceIntentService", e);
        }
    }
}
