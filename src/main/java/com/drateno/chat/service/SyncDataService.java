/*
 * Runs one sync pass from an intent. It reads the server time extra (0 when the intent is null or
 * lacks the extra), clears the syncing flags, and asks syncRepository for a contact count and then
 * an entity sync with 1. Both calls use the server time and the last sync time for 1.
 */
package com.drateno.chat.service;

import android.app.IntentService;
import android.content.Intent;

import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.UsageTracker;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.Logger;

public class SyncDataService extends IntentService {
    ConversationStore contactRepository;

    UsageTracker syncRepository;

    public SyncDataService() {
        super("SyncDataService");
    }

    public SyncDataService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long serverTime = 0L;
        if (null != intent) {
            serverTime = intent.getLongExtra("KEY_SERVER_TIME", 0);
            Logger.logDebug("SyncDataService", "SyncDataService server time : " + serverTime);
        }

        WACApplication.getInstance().getAppComponent().inject(this);
        // Called before the try, so an exception from clearing the flags is not caught here.
        syncRepository.clearSyncingFlags();

        try {
            long lastSyncedTime = syncRepository.getLastSyncTime(1);
            boolean firstTimeSync = false;
            // A last sync time of 0 means nothing has been synced yet and marks this as a
            // first-time sync.
            if (0L == lastSyncedTime) {
                firstTimeSync = true;
            }
            syncRepository.requestContactCountToSync(serverTime, lastSyncedTime);
            syncRepository.syncEntity(1, serverTime, lastSyncedTime, 0, firstTimeSync);

        } catch (Exception e) {
            // Any failure is only logged; the service has no retry.
            Logger.logError("SyncDataService", "error : ", e);
        }
    }
}
