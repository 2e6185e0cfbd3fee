package com.drateno.chat.wms.services;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.drateno.chat.core.JobLauncher;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.wms.api.WmsApi;
import com.drateno.chat.wms.model.WmsLog;

import java.io.File;

import javax.inject.Inject;

/**
 * This IntentService handles sending of logs to wms as an enqueued work.
 * It copies the app log file to a temp log file and sends that to wms for processing.
 */

public class SendLogsIntentService extends JobIntentService {

    /**
     * The file handles are static, so they are built once and reused for later work in the same
     * process.
     */
    private static String logDirPath;
    private static File logFile;
    private static File tempLogFile;
    private static String LOG_FILE_NAME = "acme_chat_logs.txt";
    private static String TEMP_LOG_FILE_NAME = "drateno_chat_logs_temp.txt";

    @Inject
    WmsApi wmsApi;
    @Inject
    Preferences preferences;
    @Inject
    JobLauncher jobManager;

    /**
     * Every enqueue for this service must use the same job id, 1000, because JobIntentService
     * requires one id per service class.
     */
    public static void enqueueSendLogs(Context context, Intent intent){
        Log.d("SendLogsIntentService", "enqueueWork");
        JobIntentService.enqueueWork(context, SendLogsIntentService.class, 1000, intent);
    }


    /**
     * Moves pending log text into the temp file and clears the live log. It then sends the temp
     * file's content as one DEBUG entry.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.d("SendLogsIntentService", "onHandleWork");

        //initialize log file and paths
        logDirPath =  WACApplication.getInstance().getFilesDir() + File.separator + "acme_log";
        if(logFile == null)logFile = new File(logDirPath + File.separator + LOG_FILE_NAME);
        if(tempLogFile == null)tempLogFile = new File(logDirPath + File.separator + TEMP_LOG_FILE_NAME);

        //inject depedencies
        WACApplication.getInstance().getAppComponent().inject(this);

        //create log file if needed or append data in log file to temp file
        if(!Logger.createFileIfNeeded(logFile)){
            // Entered only when createFileIfNeeded reports that the log file was not newly
            // created.
            boolean processed = false;
            if (logFile.length() > 0) {
                try {
                    // A new temp file gets a full copy. An existing one, left over from an unsent
                    // batch, gets the log appended, so earlier text is kept.
                    if (Logger.createFileIfNeeded(tempLogFile)) {
                        Logger.copyFile(logFile, tempLogFile);
                    }else{
                        String data = Logger.readFile(logFile);
                        Logger.appendToFile(tempLogFile.getPath(), data);
                    }
                    //clear log file
                    Logger.clearFile(logFile);

                    //create WmsLog and send log data to WMS API for processing
                    WmsLog wmsLog = Logger.createWmsLogEntry("DEBUG", Logger.readFile(tempLogFile));
                    // Sending waits until an application id is stored. Until then, log text keeps
                    // building up in the temp file.
                    String appId = preferences.getString("PREF_WMS_APPLICATION_ID", "");
                    String clientId = AppConfig.orgId;
                    if(!appId.isEmpty()) {
                        boolean result = wmsApi.sendLog(wmsLog, appId, clientId);
                        if(result){
                            // When sending fails the temp file is kept, so its content goes out
                            // with the next batch.
                            tempLogFile.delete();//delete temp log file after processing the logs
                        }
                        // The job is cancelled after any send attempt, successful or not.
                        jobManager.cancelJob("JOB_SEND_LOGS_TO_WMS");//cancel the job after processing complete
                    }
                    processed = true;
                }catch (Exception ex){

                }
            }
            // With no app id, processed is still true, so the job is not cancelled here. The job
            // is cancelled for an empty log file or an exception.
            if (!processed) {
                // if log file is empty or sending failed, cancel job
                jobManager.cancelJob("JOB_SEND_LOGS_TO_WMS");
            }
        }

        //set is logged in status
        WACApplication.getInstance().setLoggedIn(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("SendLogsIntentService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
