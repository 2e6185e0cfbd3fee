/*
 * Hands each scheduled job to SendLogsIntentService as enqueued work.
 */
package com.drateno.chat.wms.services;

import android.content.Intent;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Simple Job Service that enqueues sending log data to WMS
 */

public class SendLogsJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        SendLogsIntentService
                .enqueueSendLogs(this, new Intent(this, SendLogsIntentService.class));
        // False reports the job as finished here, since the upload was handed off.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // False asks the dispatcher not to reschedule.
        return false;
    }
}
