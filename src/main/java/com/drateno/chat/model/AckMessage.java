/*
 * Carries one acknowledgement frame: who sent it and to whom, which message (mid) in which chat
 * type, when it was read, an acknowledgement status, a list of user ids and a boolean status flag.
 * It extends BaseMessage, so the inherited frame type travels with these fields. Every field is
 * filled through setters and read through getters.
 */
package com.drateno.chat.model;

import java.util.List;

public class AckMessage  extends BaseMessage{

    private int subType;

    private int from;

    private int to;

    private int chatType;

    private long mid;

    private long readDate;

    private int ackStatus;

    /**
     * The list is stored and returned as the same reference, so later changes to the caller's list
     * show through here.
     */
    private List<Integer> userIds;

    private  boolean status;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setUserIds(List<Integer> userIds) {
        this.userIds = userIds;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setReadDate(long readDate) {
        this.readDate = readDate;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public long getMid() {
        return mid;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }


    public int getChatType() {
        return chatType;
    }

    public void setAckStatus(int ackStatus) {
        this.ackStatus = ackStatus;
    }

    public long getReadDate() {
        return readDate;
    }

    public int getAckStatus() {
        return ackStatus;
    }

    public List<Integer> getUserIds() {
        return userIds;
    }

    /**
     * The text lists subType, from, to, mid, chatType, readDate and status, so a logged ack shows
     * neither ackStatus nor userIds.
     */
    @Override
    public String toString() {
        return "AckMessage{" +
                "subType=" + subType +
                ", from=" + from +
                ", to=" + to +
                ", mid=" + mid +
                ", chatType=" + chatType +
                ", readDate=" + readDate +
                ", status=" + status +
                '}';
    }
}
