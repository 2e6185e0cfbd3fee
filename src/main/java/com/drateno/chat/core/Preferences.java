/*
 * Key-value settings store whose typed getters each take a fallback default; WACApplication reads
 * its trace, location-data-type and log-level settings through it.
 */
package com.drateno.chat.core;

public interface Preferences {
    void putString(String key, String value);

    void remove(String key);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    String getString(String key, String defaultValue);

    long getLong(String key, long defaultValue);

    int getInt(String key, int defaultValue);

    void putLong(String key, long value);

    boolean getBoolean(String key, boolean defaultValue);

    void clear();

}
