/*
 * Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher (the library is served by no
 * registry): builds jobs and passes scheduling and cancelling to its Driver.
 */
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {

    public static final int SCHEDULE_RESULT_SUCCESS = 0;

    public static final int CANCEL_RESULT_SUCCESS = 0;

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    /**
     * Unlike the library, which hands the builder the driver's validator so that build() rejects
     * an invalid job, no validator is passed here.
     */
    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        return driver.schedule(job);
    }

    /**
     * Like schedule, but throws ScheduleFailedException when the driver refused the job.
     */
    public void mustSchedule(Job job) {
        int result = schedule(job);
        if (result != SCHEDULE_RESULT_SUCCESS) {
            throw new ScheduleFailedException(result);
        }
    }

    public int cancel(String tag) {
        return driver.cancel(tag);
    }

    public static final class ScheduleFailedException extends RuntimeException {
        public ScheduleFailedException(int result) {
            super("Failed to schedule job: " + result);
        }
    }
}
