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
    public void putString(String type, String value) {
        sharedPreferences.edit().putString(type, value).apply();
    }

    @Override
    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    @Override
    public void putInt(String pref, int value) {
        sharedPreferences.edit().putInt(pref, value).apply();
    }

    @Override
    public void putBoolean(String type, boolean value) {
        sharedPreferences.edit().putBoolean(type, value).apply();
    }

    @Override
    public String getString(String pref, String defaultValue) {
        return sharedPreferences.getString(pref, defaultValue);
    }

    @Override
    public long getLong(String type, long defaultValue) {
        return sharedPreferences.getLong(type, defaultValue);
    }

    @Override
    public int getInt(String type, int defaultValue) {
        return sharedPreferences.getInt(type, defaultValue);
    }

    @Override
    public void putLong(String type, long value) {
        sharedPreferences.edit().putLong(type, value).apply();
    }

    @Override
    public boolean getBoolean(String type, boolean defaultValue) {
        return sharedPreferences.getBoolean(type, defaultValue);
    }

    @Override
    public void clear() {
        sharedPreferences.edit().clear().apply();
    }
}
