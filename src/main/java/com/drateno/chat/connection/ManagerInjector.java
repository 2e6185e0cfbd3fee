/*
 * Writes dependencies straight into NotificationManagerImpl's package-visible fields, with one
 * static method per field. The ConversationStore goes to contactManager and the SessionDao to
 * groupManager, as the parameter names show. Arguments are stored unchecked, null included.
 */
package com.drateno.chat.connection;

import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.SessionDao;

/**
 * Setters for the injected fields of NotificationManagerImpl; the argument's static type picks the
 * field, and each call replaces the earlier value.
 */
public final class ManagerInjector {

    public static void inject(NotificationManagerImpl instance, ConversationStore contactManager) {
        instance.contactManager = contactManager;
    }

    public static void inject(NotificationManagerImpl instance, SessionDao groupManager) {
        instance.groupManager = groupManager;
    }

    public static void inject(NotificationManagerImpl instance, Preferences preferences) {
        instance.preferences = preferences;
    }
}
