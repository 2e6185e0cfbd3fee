package com.drateno.chat.ui.fragments;

import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.Preferences;

/**
 * Setters for SettingsFragment's injected fields; each call replaces the earlier value.
 */
public final class SettingsFragmentInjector {

    public static void injectPresenter(SettingsFragment instance, Preferences prefs) {
        instance.prefs = prefs;
    }

    public static void injectOptions(SettingsFragment instance, NotificationHelper appSession) {
        instance.appSession = appSession;
    }
}
