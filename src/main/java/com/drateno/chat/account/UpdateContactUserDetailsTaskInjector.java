/*
 * Writes the given ConversationStore into the task's package-private repository field, replacing
 * any earlier value, unchecked.
 */
package com.drateno.chat.account;

import com.drateno.chat.core.ConversationStore;

public final class UpdateContactUserDetailsTaskInjector {

    public static void injectRepository(UpdateContactUserDetailsTask instance, ConversationStore repository) {
        instance.repository = repository;
    }
}
