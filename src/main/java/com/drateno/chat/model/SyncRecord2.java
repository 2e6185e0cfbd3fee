package com.drateno.chat.model;

/**
 * The level is a byte, so it only holds -128 to 127.
 */
public class SyncRecord2 {
    private long timestamp;
    private byte level;
    private int priority;

    public byte getLevel() {
        return level;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
