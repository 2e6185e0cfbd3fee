/*
 * Replaces ContactSyncTask's injected store; a call made after construction overrides what the
 * constructor's component injection set.
 */
package com.drateno.chat.tasks.contact;

import com.drateno.chat.core.ConversationStore;

/**
 * Sets the package-private dependency field of ContactSyncTask; it must run before the task
 * executes.
 */
public final class ContactSyncTaskInjector {

    public static void inject(ContactSyncTask task, ConversationStore contactStore) {
        task.contactStore = contactStore;
    }
}
