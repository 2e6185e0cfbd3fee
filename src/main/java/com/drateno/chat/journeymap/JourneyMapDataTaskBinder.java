/*
 * Writes the task's package-private repository field directly, replacing whatever the constructor
 * injected.
 */
package com.drateno.chat.journeymap;

import com.drateno.chat.core.LocationDao;

@SuppressWarnings("ALL")
public final class JourneyMapDataTaskBinder {

    public static void bindRepository(JourneyMapDataTask task, LocationDao repository) {
        task.repository = repository;
    }
}
