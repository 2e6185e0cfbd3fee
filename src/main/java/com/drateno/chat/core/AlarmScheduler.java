package com.drateno.chat.core;

import com.drateno.chat.model.BaseMessage;

public interface AlarmScheduler {
    boolean isRunning();

    void stop();

    void start();

    /**
     * Scheduling, checking and cancelling all use the same long time value.
     */
    void addActiveMember(long time);
    boolean isActiveMember(long time);

    void removeActiveMember(long time);

    void sendMessage(BaseMessage message);
}
