package com.drateno.chat.utils;

import com.drateno.chat.core.LocationDao;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.database.UserDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;

/**
 * Each method writes one AppUtils field directly without a null check, so passing null clears it.
 * The method names do not follow the field names; for example, setSessionRef sets requestQueue.
 */
public final class QueryFieldSetters {
    public static void setStatusSource(AppUtils instance, UserDbHelper value) {
        instance.localCache = value;
    }

    public static void setEventSource(AppUtils instance, WacDatabaseHelper value) {
        instance.localDatabase = value;
    }

    public static void setSessionRef(AppUtils instance, AlarmScheduler value) {
        instance.requestQueue = value;
    }

    public static void setContentRef(AppUtils instance, LocationDao value) {
        instance.locationTracker = value;
    }

    public static void setTargetRef(AppUtils instance, NotificationHelper value) {
        instance.notificationHelper = value;
    }

    public static void setOwnerRef(AppUtils instance, Preferences value) {
        instance.preferences = value;
    }
}
