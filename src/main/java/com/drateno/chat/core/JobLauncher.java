package com.drateno.chat.core;

import android.os.Bundle;

public interface JobLauncher {
    void cancelJob(String type);

    /**
     * Eight positional arguments, including several booleans and ints of the same type. Keep the
     * order exact at call sites.
     */
    void scheduleJob(Class jobClass, String key, boolean flags, int periodicInterval, boolean repeatInterval, Bundle extras, int priority, int network);
}
