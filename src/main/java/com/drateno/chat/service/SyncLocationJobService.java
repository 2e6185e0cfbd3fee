/*
 * Job that only starts SyncLocationService and returns false at once, so the job counts as done
 * while the upload runs in that service.
 */
package com.drateno.chat.service;

import android.content.Intent;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.drateno.chat.utils.Logger;

public class SyncLocationJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        Logger.logDebug("SyncLocationJobService", "onstartJob called");
        // A refused start is not caught here.
        startService(new Intent(this, SyncLocationService.class));
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
