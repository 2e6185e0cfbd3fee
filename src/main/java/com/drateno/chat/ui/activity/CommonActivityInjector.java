package com.drateno.chat.ui.activity;

import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UsageTracker;

/**
 * Sets CommonActivity's preferences and syncManager fields directly; the arguments are stored
 * without checks.
 */
public final class CommonActivityInjector {
    public static void injectPreferences(CommonActivity target, Preferences preferences) {
        target.preferences = preferences;
    }

    public static void injectSyncManager(CommonActivity target, UsageTracker syncManager) {
        target.syncManager = syncManager;
    }
}
