/*
 * Stand-in for Firebase JobDispatcher's Driver (the library is served by no registry): the
 * backend that FirebaseJobDispatcher hands its jobs to.
 */
package com.firebase.jobdispatcher;

/**
 * Lacks the library Driver's cancelAll, getValidator and isAvailable.
 */
public interface Driver {

    /**
     * Returns FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS when the job was accepted.
     */
    int schedule(Job job);

    /**
     * Returns FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS.
     */
    int cancel(String tag);
}
