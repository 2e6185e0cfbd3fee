package com.drateno.chat.ui.activity;

import com.drateno.chat.core.LocationDao;
import com.drateno.chat.core.UserRepository;

/**
 * Sets JourneyMapActivity's journeyMapStore and journeyMapRepository fields directly; the
 * arguments are not checked for null.
 */
public final class JourneyMapActivityInjector {
    public static void injectJourneyMapData(JourneyMapActivity target, LocationDao journeyMapData) {
        target.journeyMapStore = journeyMapData;
    }

    public static void injectDirectoryEntry(JourneyMapActivity target, UserRepository directoryEntry) {
        target.journeyMapRepository = directoryEntry;
    }
}
