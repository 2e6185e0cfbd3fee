/*
 * Reports whether the device is rooted by checking, in order, whether any of a fixed list of su
 * binary paths exists on the filesystem. The class keeps no state.
 */
package com.drateno.chat.utils;

import java.io.File;

/**
 * State of the device as a whole, as opposed to the app's own state.
 */
public final class DeviceState {

    /**
     * Places where a rooted device keeps its su binary.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    private DeviceState() {
    }

    /**
     * True when the device is rooted (an su binary is present). BootCompletedReceiver clears the
     * app's data on such a device when rooted devices are restricted.
     */
    public static boolean isDeviceRooted() {
        // Returns on the first path found, so false comes back only after every path has been
        // checked and none exists.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
