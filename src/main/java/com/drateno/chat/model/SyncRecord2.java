package com.drateno.chat.model;

/**
 * The chat type is a byte, so it only holds -128 to 127.
 */
public class SyncRecord2 {
    private long mid;
    private byte chatType;
    private int contactId;

    public byte getChatType() {
        return chatType;
    }

    public void setChatType(byte chatType) {
        this.chatType = chatType;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public long getMid() {
        return mid;
    }
}
