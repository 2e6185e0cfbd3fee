/*
 * Registers or refreshes this device's application record on WMS from a worker thread. It builds
 * the record with AppUtils.buildClientInfo, creates it when no application id is stored and
 * updates it otherwise, then saves what WMS returns. A successful create stores the returned key
 * as the application id, so later runs take the update path.
 */
package com.drateno.chat.wms.services;

import android.app.IntentService;
import android.content.Intent;

import com.drateno.chat.core.Preferences;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.wms.api.WmsApi;
import com.drateno.chat.wms.model.ApplicationData;

import javax.inject.Inject;

/**
 * Creates or updates the wms Application data for this device on the wms
 *
 */

public class SendAppDataService extends IntentService {

    public static String TAG = "SendAppDataService";

    @Inject
    WmsApi wmsApi;
    @Inject
    Preferences preferences;

    public SendAppDataService(){
        super("SendAppDataService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //inject dependencies
        WACApplication.getInstance().getAppComponent().inject(this);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        ApplicationData appData = null;
        ApplicationData appDataResult = null;
        ApplicationData appDataUpdate = null;

        //Build the application data for the accessing device
        appData = AppUtils.buildClientInfo();

        try {
            // The null default, not "", marks a device that has never registered; an empty string
            // stored here would still take the update path.
            String applicationId = preferences.getString("PREF_WMS_APPLICATION_ID", null);
            if (applicationId == null) {
                Logger.logDebug(TAG,"Send application data to WMS");
                //call web api
                appDataResult = wmsApi.createApplication(appData, AppConfig.orgId);
            } else {
                Logger.logDebug(TAG,"Update application data to WMS");
                appDataUpdate = wmsApi.updateApplication(appData, preferences.getString("PREF_WMS_APPLICATION_ID", ""), AppConfig.orgId);
            }
        } catch (Exception ex) {
            // A failure in either call is only logged; both results then stay null and no
            // preference is written.
            Logger.logError(TAG,"failed to send/update application data to WMS", ex);
        }

        //parse result and save applicationKey in prefs
        if(appDataResult != null) {
            // Saves the key WMS assigned, which switches the next run to updateApplication.
            preferences.putString("PREF_WMS_APPLICATION_ID", appDataResult.getAppKey());
            preferences.putString("PREF_LOG_LEVEL", appDataResult.getLogLevel());
            WACApplication.getInstance().setLogLevel(appDataResult.getLogLevel());
        }

        //save the updated log level locally
        if(appDataUpdate != null){
            // An update keeps the stored id and refreshes only the log level.
            preferences.putString("PREF_LOG_LEVEL", appDataUpdate.getLogLevel());
            WACApplication.getInstance().setLogLevel(appDataUpdate.getLogLevel());
        }
    }

}
