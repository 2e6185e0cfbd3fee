/*
 * Two static setters that write SettingsFragment's package-private prefs and notificationHelper
 * fields directly. They can be called in either order, since neither depends on the other.
 */
package com.drateno.chat.ui.fragments;

import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.Preferences;

/**
 * Setters for SettingsFragment's injected fields; each call replaces the earlier value.
 */
public final class SettingsFragmentInjector {

    public static void injectPreferences(SettingsFragment instance, Preferences prefs) {
        instance.prefs = prefs;
    }

    public static void injectNotificationHelper(SettingsFragment instance, NotificationHelper notificationHelper) {
        instance.notificationHelper = notificationHelper;
    }
}
