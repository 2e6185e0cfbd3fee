/*
 * Stand-in for Firebase JobDispatcher's JobService (the library is served by no registry).
 * Only the members that the app uses: a Service whose job runs through onStartJob.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    /**
     * Runs the job; returns true when work still goes on after this call.
     */
    public abstract boolean onStartJob(JobParameters job);

    /**
     * Called when the job is stopped before it finished; returns true to have it retried.
     */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, unlike the library's JobService, which hands the dispatcher its own
        // binder here.
        return null;
    }
}
