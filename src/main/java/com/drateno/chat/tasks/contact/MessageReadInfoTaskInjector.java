/*
 * Replaces MessageReadInfoTask's injected store; a call made after construction overrides the
 * constructor's component injection.
 */
package com.drateno.chat.tasks.contact;

import com.drateno.chat.core.ConversationStore;

/**
 * Sets the package-private dependency field of MessageReadInfoTask; it must run before the task
 * executes.
 */
public final class MessageReadInfoTaskInjector {

    public static void inject(MessageReadInfoTask task, ConversationStore contactStore) {
        task.contactStore = contactStore;
    }
}
