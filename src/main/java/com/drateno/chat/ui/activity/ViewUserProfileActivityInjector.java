/*
 * Two independent setters with no shared state. Each overwrites one ViewUserProfileActivity field,
 * so calling either again replaces the earlier value, and the calls can run in any order.
 */
package com.drateno.chat.ui.activity;

import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UserRepository;

/**
 * Sets ViewUserProfileActivity's prefs and userRepository fields directly, without null checks.
 */
public final class ViewUserProfileActivityInjector {
    public static void injectPreferences(ViewUserProfileActivity target, Preferences prefs) {
        target.prefs = prefs;
    }

    public static void injectUserRepository(ViewUserProfileActivity target, UserRepository userRepository) {
        target.userRepository = userRepository;
    }
}
