/*
 * Fetches this device's application record from WMS on the IntentService worker thread, then
 * stores the returned log level in preferences and on the running application. Dependencies are
 * injected in onCreate, which runs before onHandleIntent, so the fields are set before any work
 * starts.
 */
package com.drateno.chat.wms.services;

import android.app.IntentService;
import android.content.Intent;

import com.drateno.chat.core.Preferences;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.wms.api.WmsApi;
import com.drateno.chat.wms.model.ApplicationData;

import javax.inject.Inject;

/**
 * Gets the wms Application data for this device from the wms and saves its log level locally
 *
 */

public class GetAppDataService extends IntentService {
    public static String TAG = "GetAppDataService";

    @Inject
    WmsApi wmsApi;
    @Inject
    Preferences preferences;

    public GetAppDataService() {
        super("GetAppDataService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //inject dependencies
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ApplicationData applicationData = null;
        try{
            // With no stored id, the default "" produces a URL ending in "/apps/".
            String applicationId = preferences.getString("PREF_WMS_APPLICATION_ID","");
            applicationData = wmsApi.getApplication(applicationId,AppConfig.orgId);
        } catch (Exception ex){
            Logger.logError(TAG,"failed to get application data from WMS", ex);
        }

        // getApplication either returns an object or throws, so null here means the call failed
        // and was logged, and the stored settings stay unchanged.
        if(applicationData != null) {
            //save the log level locally
            preferences.putString("PREF_LOG_LEVEL", applicationData.getLogLevel());
            WACApplication.getInstance().setLogLevel(applicationData.getLogLevel());
        }
    }
}
