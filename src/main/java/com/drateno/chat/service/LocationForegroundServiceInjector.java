/*
 * Static setters that write five collaborators straight into package-visible fields of a
 * LocationForegroundService instance. Each setter only assigns its field and returns, so the order
 * in which they are called does not matter.
 */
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
     * Sets the field jobScheduler.
     */
    public static void setJobScheduler(LocationForegroundService instance, JobLauncher jobScheduler) {
        instance.jobScheduler = jobScheduler;
    }

    /**
     * Writes into the field named locationDao, even though the setter is named for a location
     * repository.
     */
    public static void setLocationRepository(LocationForegroundService instance, LocationDao locationDao) {
        instance.locationDao = locationDao;
    }

    /**
     * Sets the field notificationHelper.
     */
    public static void setNotificationHelper(LocationForegroundService instance, NotificationHelper notificationHelper) {
        instance.notificationHelper = notificationHelper;
    }

    /**
     * Stores the Preferences instance the service reads its settings from.
     */
    public static void setPreferences(LocationForegroundService instance, Preferences preferences) {
        instance.preferences = preferences;
    }

    /**
     * Sets the field userRepository.
     */
    public static void setUserRepository(LocationForegroundService instance, UserRepository userRepository) {
        instance.userRepository = userRepository;
    }
}
