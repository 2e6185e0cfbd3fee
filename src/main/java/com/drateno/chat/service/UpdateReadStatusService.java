/*
 * Sends read statuses to the server from a background intent, injecting its single dependency
 * before use.
 */
package com.drateno.chat.service;

import android.app.IntentService;
import android.content.Intent;

import com.drateno.chat.core.RecordDao;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.Logger;

/**
 * Calls messageDao.sendReadStatusToServer once per start. A failure is only logged.
 */
public class UpdateReadStatusService extends IntentService {
    RecordDao messageDao;

    public UpdateReadStatusService() {
        super("UpdateReadStatusService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.logDebug("UpdateReadStatusService", "onHandleIntent enters");
        // Injection runs here on each intent, so messageDao is set before the call below reads it.
        WACApplication.getInstance().getAppComponent().inject(this);
        try {
            messageDao.sendReadStatusToServer();
        } catch (Exception e) {
            Logger.logError("UpdateReadStatusService", "error : ", e);
        }
    }
}
