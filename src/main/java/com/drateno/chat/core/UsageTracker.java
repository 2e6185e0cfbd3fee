/*
 * Tracks syncing per entity type: counts, last sync times, a time-ranged paged sync and a global
 * syncing flag.
 */
package com.drateno.chat.core;

public interface UsageTracker {
    int getSyncCount(int entityType);

    void clearSyncingFlags();

    void syncEntity(int entityType, long from, long to, int offset, boolean isFirstTimeSync);

    void requestContactCountToSync(long from, long to);

    boolean isSyncing();

    long getLastSyncTime(int entityType);
}
