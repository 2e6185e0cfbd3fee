package com.drateno.chat.core;

/**
 * In WACApplication the second argument of every getter is the fallback value, for example "ERROR"
 * for PREF_LOG_LEVEL.
 */
public interface Preferences {
    void putString(String type, String value);

    void remove(String fontSize);

    void putInt(String pref, int value);

    void putBoolean(String type, boolean value);

    String getString(String pref, String currentValue);

    long getLong(String type, long value);

    int getInt(String type, int value);

    void putLong(String type, long ts);

    boolean getBoolean(String type, boolean value);

    void clear();

}
