/*
 * Stand-in for Firebase JobDispatcher's JobTrigger (the library is served by no registry). Only
 * the execution window, made by Trigger.executionWindow, exists here.
 */
package com.firebase.jobdispatcher;

public class JobTrigger {

    JobTrigger() {
    }

    /**
     * The job may run between windowStart and windowEnd seconds from now; for a recurring job the
     * window repeats.
     */
    public static final class ExecutionWindowTrigger extends JobTrigger {
        private final int windowStart;
        private final int windowEnd;

        ExecutionWindowTrigger(int windowStart, int windowEnd) {
            this.windowStart = windowStart;
            this.windowEnd = windowEnd;
        }

        public int getWindowStart() {
            return windowStart;
        }

        public int getWindowEnd() {
            return windowEnd;
        }
    }
}
