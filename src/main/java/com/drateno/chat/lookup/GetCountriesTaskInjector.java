package com.drateno.chat.lookup;

import com.drateno.chat.core.FeedSource;

public final class GetCountriesTaskInjector {

    /**
     * Sets the service the task loads the countries from.
     * @param target         the task to inject into
     * @param countryService the service instance the task uses
     */
    public static void injectService(GetCountriesTask target, FeedSource countryService) {
        // Writes the field directly, replacing any service already set on the task.
        target.countryService = countryService;
    }
}
