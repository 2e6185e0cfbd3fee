/*
 * Static setters that assign WACApplication's package-private initializer, preferences and
 * repository fields; they live in the same package so they can reach those fields.
 */
package com.drateno.chat.entities;

import com.drateno.chat.core.Initializer;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UserRepository;

public final class WACApplicationInjector {

    public static void setInitializer(WACApplication instance, Initializer initializer) {
        instance.initializer = initializer;
    }

    public static void setPreferences(WACApplication instance, Preferences preferences) {
        instance.preferences = preferences;
    }

    public static void setRepository(WACApplication instance, UserRepository repository) {
        instance.repository = repository;
    }

}
