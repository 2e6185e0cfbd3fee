/*
 * Adapts a PreferencesProvider to a factory: each get() asks the provider for its
 * SharedPreferences. Dagger's checkNotNull throws NullPointerException with the given message if
 * the provider returns null, so callers never receive null.
 */
package com.drateno.chat.di;

import android.content.SharedPreferences;

public final class SharedPreferencesFactory implements dagger.internal.Factory {
    private final PreferencesProvider module;

    public SharedPreferencesFactory(PreferencesProvider module) {
        this.module = module;
    }

    public static dagger.internal.Factory<SharedPreferences> create(PreferencesProvider module) {
        return new SharedPreferencesFactory(module);
    }

    public SharedPreferences provideSharedPreferences() {
        return dagger.internal.Preconditions.checkNotNull(module.getPreferences(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provideSharedPreferences();
    }
}
