/*
 * Schedules background jobs by class and string tag; cancelJob takes the same tag.
 */
package com.drateno.chat.core;

import android.os.Bundle;

public interface JobLauncher {
    void cancelJob(String tag);

    void scheduleJob(Class jobClass, String tag, boolean recurring, int lifetime, boolean replaceCurrent, Bundle extras, int windowStart, int windowEnd);
}
