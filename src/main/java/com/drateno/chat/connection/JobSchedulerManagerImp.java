/*
 * Turns JobLauncher calls into Firebase JobDispatcher jobs keyed by tag; scheduleJob builds and
 * submits one job, and cancelJob removes it by the same tag.
 */
package com.drateno.chat.connection;

import android.os.Bundle;

import com.drateno.chat.core.JobLauncher;
import com.drateno.chat.entities.WACApplication;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Trigger;

/**
 * Schedules the app's JobServices (SendMsgToServerJobService, SendLogsJobService, ...) through
 * Firebase JobDispatcher, one job per tag. It logs nothing: Logger itself schedules the log
 * upload job through here.
 */
public class JobSchedulerManagerImp implements JobLauncher {

    private FirebaseJobDispatcher dispatcher;

    public JobSchedulerManagerImp(WACApplication app) {
        // The GooglePlayDriver runs jobs through Google Play services on the device.
        dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(app));
    }

    @Override
    public void cancelJob(String tag) {
        dispatcher.cancel(tag);
    }

    /**
     * The arguments are, in order: the JobService class, the job's tag, whether it recurs, its
     * lifetime (2 is FOREVER, which a job dispatcher in the app's process cannot keep across
     * reboots, so it is not passed on), whether it replaces a scheduled job of the same tag, its
     * extras, and the start and end of its execution window in seconds.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void scheduleJob(Class jobClass, String tag, boolean recurring, int lifetime, boolean replaceCurrent, Bundle extras, int windowStart, int windowEnd) {
        // The cast is unchecked: jobClass is taken as a JobService subclass without a test here.
        // Example: windowStart 0 and windowEnd 60 let the job run any time within its first
        // minute.
        Job job = dispatcher.newJobBuilder()
                .setService((Class<? extends JobService>) jobClass)
                .setTag(tag)
                .setRecurring(recurring)
                .setReplaceCurrent(replaceCurrent)
                .setExtras(extras)
                .setTrigger(Trigger.executionWindow(windowStart, windowEnd))
                .build();
        // mustSchedule throws instead of returning a result code when the dispatcher cannot
        // schedule the job, so failures reach the caller.
        dispatcher.mustSchedule(job);
    }
}
