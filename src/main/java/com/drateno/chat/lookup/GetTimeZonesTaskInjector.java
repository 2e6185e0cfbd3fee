package com.drateno.chat.lookup;

import com.drateno.chat.core.FeedSource;

public final class GetTimeZonesTaskInjector {

    /**
     * Sets the service the task loads the time zones from.
     * @param target          the task to inject into
     * @param timeZoneService the service instance the task uses
     */
    public static void injectService(GetTimeZonesTask target, FeedSource timeZoneService) {
        // Writes the field directly, replacing any service already set on the task.
        target.timeZoneService = timeZoneService;
    }
}
