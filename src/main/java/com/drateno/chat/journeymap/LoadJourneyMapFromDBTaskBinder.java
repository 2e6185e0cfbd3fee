/*
 * Writes the task's package-private repository field directly, replacing the instance the
 * constructor injected.
 */
package com.drateno.chat.journeymap;

import com.drateno.chat.core.LocationDao;

@SuppressWarnings("ALL")
public final class LoadJourneyMapFromDBTaskBinder {

    public static void bindRepository(LoadJourneyMapFromDBTask task, LocationDao repository) {
        task.repository = repository;
    }
}
