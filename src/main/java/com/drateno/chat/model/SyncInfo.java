/*
 * A mutable holder for one sync page. setStart and setEnd write the fields that getFrom and getTo
 * read back, and isFirstTime reports firstTimeSync, which is false unless set.
 */
package com.drateno.chat.model;

/**
 * One page of a sync: its offset, its time range and, once the reply is stored, how many items it
 * held. from is the newer bound ("start" on the wire) and to the older one ("end"); 0 leaves the
 * range open.
 */
public class SyncInfo {

    private int offset;

    private long from;

    private long to;

    private int size;

    private boolean firstTimeSync;

    public SyncInfo() {
    }

    /**
     * Leaves firstTimeSync false, so a first sync must set it separately.
     */
    public SyncInfo(int offset, long from, long to, int size) {
        this.offset = offset;
        this.from = from;
        this.to = to;
        this.size = size;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getFrom() {
        return from;
    }

    public void setStart(long start) {
        this.from = start;
    }

    public long getTo() {
        return to;
    }

    public void setEnd(long end) {
        this.to = end;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isFirstTime() {
        return firstTimeSync;
    }

    public void setFirstTimeSync(boolean firstTimeSync) {
        this.firstTimeSync = firstTimeSync;
    }
}
