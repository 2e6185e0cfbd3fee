/*
 * Implements Preferences as one-to-one calls on a single SharedPreferences. Each write opens its
 * own Editor and ends with apply(), which updates the in-memory values at once and writes to disk
 * in the background. The getters return the given default when the key is absent.
 */
package com.drateno.chat.connection;

import android.content.SharedPreferences;

import com.drateno.chat.core.Preferences;

/**
 * Preferences backed by the SharedPreferences handed in by AppModule (the app's "wac" file).
 * Every write is applied at once, so later reads see it.
 */
public class PreferencesStoreImp implements Preferences {

    private final SharedPreferences sharedPreferences;

    public PreferencesStoreImp(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    @Override
    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    @Override
    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public String getString(String key, String defaultValue) {
        // If a key was stored under another type, SharedPreferences throws ClassCastException
        // here, and the same holds for the other getters.
        return sharedPreferences.getString(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    @Override
    public void clear() {
        // Empties the whole SharedPreferences handed in, including keys written there by any other
        // code that uses it.
        sharedPreferences.edit().clear().apply();
    }
}
