/*
 * Stand-in for Firebase JobDispatcher's GooglePlayDriver (the library is served by no registry).
 * Google Play services is not here, so this driver runs the jobs itself, in the app's process:
 * a one-off job runs on the main Looper windowStart seconds after it is scheduled (within its
 * execution window, as the library runs it), a recurring one at once and again every windowEnd
 * seconds (at least one) until it is cancelled. Running a job creates its JobService, attaches the
 * application context as its base context and calls onStartJob with the Job, which carries the
 * tag and extras.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class GooglePlayDriver implements Driver {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The pending run of every scheduled job, by tag. A one-off job leaves when it runs.
     */
    private final Map<String, Runnable> scheduled = new HashMap<>();

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * A job whose tag is already scheduled replaces it only when shouldReplaceCurrent is set;
     * otherwise the scheduled one stays and the new one is dropped.
     */
    @Override
    public synchronized int schedule(final Job job) {
        Runnable current = scheduled.get(job.getTag());
        if (current != null) {
            if (!job.shouldReplaceCurrent()) {
                return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
            }
            handler.removeCallbacks(current);
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (GooglePlayDriver.this) {
                    if (scheduled.get(job.getTag()) != this) {
                        return;
                    }
                    if (job.isRecurring()) {
                        handler.postDelayed(this, intervalMillis(job));
                    } else {
                        scheduled.remove(job.getTag());
                    }
                }
                startJob(job);
            }
        };
        scheduled.put(job.getTag(), run);
        // A one-off job without an execution window trigger starts at once here, while the library
        // waits for a content URI trigger's change. A windowed job runs exactly at windowStart,
        // where Play services may pick any moment up to windowEnd.
        handler.postDelayed(run, job.isRecurring() ? 0 : windowStartMillis(job));
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }

    @Override
    public synchronized int cancel(String tag) {
        Runnable current = scheduled.remove(tag);
        if (current != null) {
            handler.removeCallbacks(current);
        }
        return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
    }

    private static long windowStartMillis(Job job) {
        if (job.getTrigger() instanceof JobTrigger.ExecutionWindowTrigger) {
            return ((JobTrigger.ExecutionWindowTrigger) job.getTrigger()).getWindowStart() * 1000L;
        }
        return 0;
    }

    private static long intervalMillis(Job job) {
        int seconds = 0;
        if (job.getTrigger() instanceof JobTrigger.ExecutionWindowTrigger) {
            seconds = ((JobTrigger.ExecutionWindowTrigger) job.getTrigger()).getWindowEnd();
        }
        return Math.max(1, seconds) * 1000L;
    }

    /**
     * A failure to create the service is an error of the app's job; an exception thrown by
     * onStartJob propagates as it would from a real JobService.
     */
    private void startJob(Job job) {
        JobService service;
        try {
            Class<?> serviceClass = Class.forName(job.getService(), true, context.getClassLoader());
            service = (JobService) serviceClass.newInstance();
            Method attachBaseContext = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attachBaseContext.setAccessible(true);
            attachBaseContext.invoke(service, context);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot start job service " + job.getService(), e);
        }
        service.onCreate();
        // The boolean onStartJob returns is dropped and onDestroy never follows, whereas the
        // library keeps the service alive until jobFinished and then destroys it.
        service.onStartJob(job);
    }
}
