/*
 * Stand-in for Firebase JobDispatcher's Job (the library is served by no registry): a job
 * description built by Job.Builder, handed to the JobService as its JobParameters.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job implements JobParameters {

    private final String service;
    private final String tag;
    private final boolean recurring;
    private final boolean replaceCurrent;
    private final Bundle extras;
    private final JobTrigger trigger;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        recurring = builder.recurring;
        replaceCurrent = builder.replaceCurrent;
        extras = builder.extras;
        trigger = builder.trigger;
    }

    /**
     * The JobService's class name.
     */
    public String getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public boolean shouldReplaceCurrent() {
        return replaceCurrent;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public JobTrigger getTrigger() {
        return trigger;
    }

    /**
     * Made by FirebaseJobDispatcher.newJobBuilder(). A service and a tag are required; the job is
     * one-off, does not replace a scheduled job of the same tag and runs at once by default.
     */
    public static final class Builder {
        private String service;
        private String tag;
        private boolean recurring;
        private boolean replaceCurrent;
        private Bundle extras;
        /**
         * The default is a zero-second execution window, unlike the library, whose default trigger
         * is Trigger.NOW, an immediate trigger.
         */
        private JobTrigger trigger = Trigger.executionWindow(0, 0);

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            service = serviceClass == null ? null : serviceClass.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Job build() {
            // Only nulls are checked here, where the library runs the builder through its
            // validator, which checks more and throws ValidationException.
            if (service == null || tag == null || trigger == null) {
                throw new IllegalStateException("A job needs a service, a tag and a trigger");
            }
            return new Job(this);
        }
    }
}
