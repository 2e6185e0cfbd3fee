package com.drateno.chat.di;

import android.content.SharedPreferences;

/**
 * Supplies the SharedPreferences held by the given PreferencesProvider, asking the provider again
 * on every call rather than keeping a copy here.
 */
public final class SharedPreferencesFactory implements a.a.b {
    private final PreferencesProvider module;

    public SharedPreferencesFactory(PreferencesProvider module) {
        this.module = module;
    }

    public static a.a.b<SharedPreferences> create(PreferencesProvider module) {
        return new SharedPreferencesFactory(module);
    }

    public SharedPreferences provideSharedPreferences() {
        // getPreferences() runs on each call, so whether callers share one SharedPreferences
        // instance depends on the provider.
        return a.a.c.a(module.getPreferences(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object b() {
        return provideSharedPreferences();
    }
}
