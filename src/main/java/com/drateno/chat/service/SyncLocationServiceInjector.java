/*
 * Static setters that write the LocationDao and Preferences fields of a SyncLocationService before
 * it uploads pending locations.
 */
package com.drateno.chat.service;

import com.drateno.chat.core.LocationDao;
import com.drateno.chat.core.Preferences;

/**
 * Static setters for the dependencies of {@link SyncLocationService}.
 */
public final class SyncLocationServiceInjector {

    public static void setLocationRepository(SyncLocationService instance,
                                             LocationDao locationRepository) {
        instance.locationRepository = locationRepository;
    }

    public static void setPreferences(SyncLocationService instance, Preferences preferences) {
        instance.preferences = preferences;
    }
}
