package com.drateno.chat.connection;

import com.drateno.chat.core.Preferences;

public final class AttendanceManagerBinder {
    /**
     * Sets the Preferences that getNearbyAttendanceAddresses reads after injection.
     */
    public static void setPreferences(AttendanceManagerImpl injectableType, Preferences preferences) {
        injectableType.preferences = preferences;
    }
}
