/*
 * Static setters that write dependencies into an AppUtils instance's fields: user and local
 * database helpers, a scheduler, the location DAO, the notification helper and preferences. Each
 * call replaces whatever the field held before. Nothing ties the setters together, so they may be
 * called in any order. The instance argument itself must not be null, or the field write throws
 * NullPointerException.
 */
package com.drateno.chat.utils;

import com.drateno.chat.core.LocationDao;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.database.UserDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;

/**
 * Each method writes one AppUtils field directly without a null check, so passing null clears it.
 */
public final class QueryFieldSetters {
    public static void setUserDbHelper(AppUtils instance, UserDbHelper userDbHelper) {
        instance.userDbHelper = userDbHelper;
    }

    public static void setDatabaseHelper(AppUtils instance, WacDatabaseHelper localDatabase) {
        instance.localDatabase = localDatabase;
    }

    /**
     * The AlarmScheduler argument is stored in the field named connectionManager.
     */
    public static void setConnectionManager(AppUtils instance, AlarmScheduler connectionManager) {
        instance.connectionManager = connectionManager;
    }

    public static void setLocationDao(AppUtils instance, LocationDao locationDao) {
        instance.locationDao = locationDao;
    }

    public static void setNotificationHelper(AppUtils instance, NotificationHelper notificationHelper) {
        instance.notificationHelper = notificationHelper;
    }

    public static void setPreferences(AppUtils instance, Preferences preferences) {
        instance.preferences = preferences;
    }
}
