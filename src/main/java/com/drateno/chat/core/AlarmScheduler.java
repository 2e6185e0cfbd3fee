package com.drateno.chat.core;

import com.drateno.chat.model.BaseMessage;

public interface AlarmScheduler {
    boolean isRunning();

    void stop();

    void start();

    /**
     * Scheduling, checking and cancelling all use the same long value, a message's sending cid.
     */
    void addActiveMember(long sendingMessageCid);
    boolean isActiveMember(long sendingMessageCid);

    void removeActiveMember(long sendingMessageCid);

    void sendMessage(BaseMessage message);
}
