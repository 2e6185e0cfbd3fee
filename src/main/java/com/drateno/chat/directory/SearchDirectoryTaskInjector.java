package com.drateno.chat.directory;

import com.drateno.chat.core.SearchIndex;

public final class SearchDirectoryTaskInjector {

    /**
     * Sets the service the task searches the directory with.
     * @param target        the task to inject into
     * @param searchService the service instance the task uses
     */
    public static void injectService(SearchDirectoryTask target, SearchIndex searchService) {
        // Writes the field directly, replacing any service already set on the task.
        target.searchService = searchService;
    }
}
