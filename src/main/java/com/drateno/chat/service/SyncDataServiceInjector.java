/*
 * Static setters that write the ConversationStore and UsageTracker fields of a SyncDataService,
 * which uses the tracker to run its sync pass.
 */
package com.drateno.chat.service;

import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.UsageTracker;

/**
 * Static setters for the dependencies of {@link SyncDataService}.
 */
public final class SyncDataServiceInjector {

    public static void setContactRepository(SyncDataService instance,
                                            ConversationStore contactRepository) {
        instance.contactRepository = contactRepository;
    }

    public static void setSyncRepository(SyncDataService instance, UsageTracker syncRepository) {
        instance.syncRepository = syncRepository;
    }
}
