package com.drateno.chat.ui.activity;

import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UsageTracker;

/**
 * Sets CommonActivity's preferences and sessionState fields directly; the arguments are stored
 * without checks.
 */
public final class CommonActivityInjector {
    public static void injectUserProfile(CommonActivity target, Preferences userProfile) {
        target.preferences = userProfile;
    }

    public static void injectContactDetails(CommonActivity target, UsageTracker contactDetails) {
        target.sessionState = contactDetails;
    }
}
