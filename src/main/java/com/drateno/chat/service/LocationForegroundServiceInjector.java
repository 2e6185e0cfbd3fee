package com.drateno.chat.service;

import com.drateno.chat.core.JobLauncher;
import com.drateno.chat.core.LocationDao;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UserRepository;

/**
 * Static setters for the dependencies of {@link LocationForegroundService}.
 */
public final class LocationForegroundServiceInjector {

    /**
     * Sets the field jobScheduler, not a field named locationTracker.
     */
    public static void setLocationTracker(LocationForegroundService instance, JobLauncher locationTracker) {
        instance.jobScheduler = locationTracker;
    }

    /**
     * Sets the field locationDao.
     */
    public static void setLocationRepository(LocationForegroundService instance, LocationDao locationRepository) {
        instance.locationDao = locationRepository;
    }

    /**
     * Sets the field statusReporter, not a field named pushHandler.
     */
    public static void setPushHandler(LocationForegroundService instance, NotificationHelper pushHandler) {
        instance.statusReporter = pushHandler;
    }

    public static void setPreferences(LocationForegroundService instance, Preferences preferences) {
        instance.preferences = preferences;
    }

    /**
     * Sets the field tripReporter, not a field named session.
     */
    public static void setSession(LocationForegroundService instance, UserRepository session) {
        instance.tripReporter = session;
    }
}
