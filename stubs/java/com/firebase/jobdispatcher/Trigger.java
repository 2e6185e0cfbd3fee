/*
 * Stand-in for Firebase JobDispatcher's Trigger (the library is served by no registry): the
 * factory for job triggers.
 */
package com.firebase.jobdispatcher;

public final class Trigger {

    private Trigger() {
    }

    /**
     * Both bounds are in seconds; windowStart must not be negative nor above windowEnd.
     */
    public static JobTrigger.ExecutionWindowTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("Window start can't be negative or after window end");
        }
        return new JobTrigger.ExecutionWindowTrigger(windowStart, windowEnd);
    }
}
