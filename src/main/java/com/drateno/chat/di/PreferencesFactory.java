package com.drateno.chat.di;

import android.content.SharedPreferences;

import com.drateno.chat.core.Preferences;

/**
 * Wraps the SharedPreferences from its provider into the app's Preferences type via the module.
 */
public final class PreferencesFactory implements a.a.b {

    private final AppModule module;

    private final javax.a.a_2<SharedPreferences> sharedPreferencesProvider;

    public PreferencesFactory(AppModule module, javax.a.a_2<SharedPreferences> sharedPreferencesProvider) {
        this.module = module;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public Preferences provide() {
        // The SharedPreferences provider is queried on every call, so each Preferences built sees
        // whatever that provider returns then.
        return a.a.c.a(module.providePreferences(sharedPreferencesProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<Preferences> create(AppModule module, javax.a.a_2<SharedPreferences> sharedPreferencesProvider) {
        return new PreferencesFactory(module, sharedPreferencesProvider);
    }

}
