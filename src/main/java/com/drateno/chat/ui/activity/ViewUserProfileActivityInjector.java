package com.drateno.chat.ui.activity;

import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UserRepository;

/**
 * Sets ViewUserProfileActivity's prefs and userRepository fields directly, without null checks.
 */
public final class ViewUserProfileActivityInjector {
    public static void injectUserProfile(ViewUserProfileActivity target, Preferences userProfile) {
        target.prefs = userProfile;
    }

    public static void injectDirectoryEntry(ViewUserProfileActivity target, UserRepository directoryEntry) {
        target.userRepository = directoryEntry;
    }
}
