/*
 * Replaces ContactUpdateTask's injected store; a call made after construction overrides the
 * constructor's component injection.
 */
package com.drateno.chat.tasks.contact;

import com.drateno.chat.core.ConversationStore;

/**
 * Sets the package-private dependency field of ContactUpdateTask; it must run before the task
 * executes.
 */
public final class ContactUpdateTaskInjector {

    public static void inject(ContactUpdateTask task, ConversationStore contactStore) {
        task.contactStore = contactStore;
    }
}
