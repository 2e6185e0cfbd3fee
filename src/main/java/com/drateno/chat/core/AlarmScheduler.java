package com.drateno.chat.core;

import com.drateno.chat.model.BaseMessage;

public interface AlarmScheduler {
    boolean isRunning();

    void stop();

    void start();

    /**
     * Scheduling, checking and cancelling all use the same long time value.
     */
    void scheduleAt(long time);
    boolean isScheduled(long time);

    void cancelAt(long time);

    void schedule(BaseMessage message);
}
