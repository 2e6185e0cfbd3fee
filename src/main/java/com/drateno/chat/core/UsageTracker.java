package com.drateno.chat.core;

public interface UsageTracker {
    int getSyncCount(int count);

    void clearSyncingFlags();

    /**
     * Five positional arguments mixing long, int and boolean. Keep their order exact.
     */
    void syncEntity(int type, long duration, long elapsedTime, int syncTime, boolean totalCount);

    void requestContactCountToSync(long id, long rxBytes);

    boolean isSyncing();

    long getLastSyncTime(int MODE_TRIGGER_ENTER_AND_EXIT);
}
