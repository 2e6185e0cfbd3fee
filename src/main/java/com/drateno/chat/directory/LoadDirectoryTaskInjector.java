package com.drateno.chat.directory;

import com.drateno.chat.core.SearchIndex;

public final class LoadDirectoryTaskInjector {

    /**
     * Sets the service the task loads the directory from.
     * @param target           the task to inject into
     * @param directoryService the service instance the task uses
     */
    public static void injectService(LoadDirectoryTask target, SearchIndex directoryService) {
        // Writes the field directly, replacing any service already set on the task.
        target.directoryService = directoryService;
    }
}
