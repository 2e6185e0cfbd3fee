package com.drateno.chat.core;

public interface UsageTracker {
    int getCountFor(int count);

    void reset();

    /**
     * Five positional arguments mixing long, int and boolean. Keep their order exact.
     */
    void recordUsage(int type, long duration, long elapsedTime, int syncTime, boolean totalCount);

    void updateTotals(long id, long rxBytes);

    boolean isEnabled();

    long getTimestamp(int MODE_TRIGGER_ENTER_AND_EXIT);
}
