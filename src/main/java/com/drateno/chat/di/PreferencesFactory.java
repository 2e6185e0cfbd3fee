/*
 * Dagger factory that turns a SharedPreferences, pulled from its provider on each provide call,
 * into the app's Preferences object through AppModule.providePreferences.
 */
package com.drateno.chat.di;

import android.content.SharedPreferences;

import com.drateno.chat.core.Preferences;

public final class PreferencesFactory implements dagger.internal.Factory {

    private final AppModule module;

    private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

    public PreferencesFactory(AppModule module, javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
        this.module = module;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public Preferences provide() {
        // The SharedPreferences provider is called before the module, and a null Preferences from
        // the module throws NullPointerException with the quoted message.
        return dagger.internal.Preconditions.checkNotNull(module.providePreferences(sharedPreferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<Preferences> create(AppModule module, javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
        return new PreferencesFactory(module, sharedPreferencesProvider);
    }

}
