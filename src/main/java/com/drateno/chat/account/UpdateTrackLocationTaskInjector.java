/*
 * Two setters fill the package-private preferences and repository fields of an
 * UpdateTrackLocationTask; either may be called first, and neither checks for null.
 */
package com.drateno.chat.account;

import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UserRepository;

public final class UpdateTrackLocationTaskInjector {

    public static void injectPreferences(UpdateTrackLocationTask instance, Preferences preferences) {
        instance.preferences = preferences;
    }

    public static void injectRepository(UpdateTrackLocationTask instance, UserRepository repository) {
        instance.repository = repository;
    }
}
