package com.drateno.chat.tasks;

import com.drateno.chat.core.ConversationStore;

/**
 * Sets LoadMessageReadInfoTask's injected field; AppComponent calls it from the constructor.
 */
public final class LoadMessageReadInfoTaskAccessor {

    public static void inject(LoadMessageReadInfoTask task, ConversationStore contactRepository) {
        task.contactRepository = contactRepository;
    }
}
