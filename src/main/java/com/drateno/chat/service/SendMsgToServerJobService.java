/*
 * Job entry point that only starts SendMsgToServerService, and logs instead of failing when the
 * platform refuses the service start.
 */
package com.drateno.chat.service;

import android.content.Intent;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.drateno.chat.utils.Logger;

public class SendMsgToServerJobService extends JobService {

    private static String tag = "SendMsgToServerJobService";

    @Override
    public boolean onStartJob(JobParameters job) {
        Logger.logDebug(tag, "onstartJob called");
        try {
            startService(new Intent(this, SendMsgToServerService.class));
        } catch (Exception e){
            Logger.logDebug(tag, "not allowed in background mode");
        }
        // Returning false reports the job as finished at once. The sending runs in the started
        // service, not under this job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
