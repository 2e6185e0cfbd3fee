/*
 * Stores the given SearchIndex in DirectoryDetailsActivity's directoryService field as given,
 * without a null check or any state of its own.
 */
package com.drateno.chat.ui.activity;

import com.drateno.chat.core.SearchIndex;

public final class DirectoryDetailsActivityInjector {
    public static void injectDirectoryDetails(DirectoryDetailsActivity target, SearchIndex directoryService) {
        target.directoryService = directoryService;
    }
}
