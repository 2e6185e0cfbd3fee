/*
 * Writes one of ContactListTask's three package-private dependency fields per call, choosing the
 * overload from the static type of the second argument.
 */
package com.drateno.chat.tasks.contact;

import com.drateno.chat.converter.ContactConverter;
import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.ConversationStore;

/**
 * Sets the package-private dependency fields of ContactListTask; each setter must run before the
 * task executes.
 */
public final class ContactListTaskInjector {

    /**
     * Each overload only assigns, so a later call replaces an earlier value. A bare null argument
     * matches all three overloads and needs a cast to compile.
     */
    public static void inject(ContactListTask task, ConversationStore contactStore) {
        task.contactStore = contactStore;
    }

    public static void inject(ContactListTask task, AlarmScheduler connectionManager) {
        task.connectionManager = connectionManager;
    }

    public static void inject(ContactListTask task, ContactConverter contactConverter) {
        task.contactConverter = contactConverter;
    }
}
