/*
 * Gives the absolute path of the application's private files directory, read from the app
 * singleton on every call rather than cached.
 */
package com.drateno.chat.utils;

import com.drateno.chat.entities.WACApplication;

/**
 * Paths of the app's own storage.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The app's private files directory. It always exists, so only subfolders need creating.
     */
    public static String getAppDirectory() {
        return WACApplication.getInstance().getFilesDir().getAbsolutePath();
    }
}
