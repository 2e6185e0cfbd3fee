/*
 * Lets outside code fill HomeActivity's collaborator fields one at a time. Each method writes a
 * different field and the class keeps no state, so the calls are independent and can run in any
 * order. Calling a setter twice keeps only the last value.
 */
package com.drateno.chat.ui.activity;

import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.core.UsageTracker;
import com.drateno.chat.core.UserRepository;

/**
 * Static setters for seven HomeActivity fields, each storing its argument as given.
 */
public final class HomeActivityInjector {
    /**
     * The field is named chatManager but holds a RecordDao.
     */
    public static void injectChatManager(HomeActivity target, RecordDao chatManager) {
        target.chatManager = chatManager;
    }

    /**
     * The name says connection manager, but the type passed is AlarmScheduler, the same pairing
     * used in ChatActivityInjector.
     */
    public static void injectConnectionManager(HomeActivity target, AlarmScheduler connectionManager) {
        target.connectionManager = connectionManager;
    }

    public static void injectContactStore(HomeActivity target, ConversationStore contactStore) {
        target.contactStore = contactStore;
    }

    public static void injectNotificationHelper(HomeActivity target, NotificationHelper notificationHelper) {
        target.notificationHelper = notificationHelper;
    }

    /**
     * The parameter and field here are named prefs, not preferences.
     */
    public static void injectPreferences(HomeActivity target, Preferences prefs) {
        target.prefs = prefs;
    }

    public static void injectSyncManager(HomeActivity target, UsageTracker syncManager) {
        target.syncManager = syncManager;
    }

    public static void injectUserRepository(HomeActivity target, UserRepository userRepository) {
        target.userRepository = userRepository;
    }
}
