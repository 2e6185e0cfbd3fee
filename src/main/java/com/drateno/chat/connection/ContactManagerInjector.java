/*
 * Assigns ContactManagerImpl's package-private connection and group helpers; each setter only
 * replaces the field's value.
 */
package com.drateno.chat.connection;

import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.SessionDao;

public final class ContactManagerInjector {

    public static void setConnectionManager(ContactManagerImpl instance, AlarmScheduler connectionManager) {
        instance.connectionManager = connectionManager;
    }

    public static void setGroupManager(ContactManagerImpl instance, SessionDao groupManager) {
        instance.groupManager = groupManager;
    }
}
