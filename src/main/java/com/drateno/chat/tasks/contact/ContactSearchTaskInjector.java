/*
 * Writes one of ContactSearchTask's three package-private dependency fields per call, with the
 * overload chosen at compile time from the second argument's static type. These assignments
 * replace what the constructor's component injection set, so they only take effect when made after
 * construction and before execute.
 */
package com.drateno.chat.tasks.contact;

import com.drateno.chat.converter.ContactConverter;
import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.ConversationStore;

/**
 * Sets the package-private dependency fields of ContactSearchTask; each setter must run before the
 * task executes.
 */
public final class ContactSearchTaskInjector {

    public static void inject(ContactSearchTask task, ConversationStore contactStore) {
        task.contactStore = contactStore;
    }

    public static void inject(ContactSearchTask task, AlarmScheduler connectionManager) {
        task.connectionManager = connectionManager;
    }

    public static void inject(ContactSearchTask task, ContactConverter contactConverter) {
        task.contactConverter = contactConverter;
    }
}
