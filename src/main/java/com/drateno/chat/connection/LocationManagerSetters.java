/*
 * Writes dependencies straight into LocationManagerImp's preferences and userRepository fields,
 * which must be visible within this package. Nothing is checked, so a null argument is stored as
 * it is.
 */
package com.drateno.chat.connection;

import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UserRepository;

/**
 * Setters for the injected fields of LocationManagerImp; the argument's static type picks the
 * field, and each call replaces the earlier value.
 */
public final class LocationManagerSetters {

    public static void inject(LocationManagerImp instance, Preferences preferences) {
        instance.preferences = preferences;
    }

    public static void inject(LocationManagerImp instance, UserRepository userRepository) {
        instance.userRepository = userRepository;
    }
}
