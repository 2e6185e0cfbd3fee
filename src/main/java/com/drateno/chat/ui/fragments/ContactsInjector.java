/*
 * Assigns FragmentContacts' package-private contactManager field directly, from the same package.
 */
package com.drateno.chat.ui.fragments;

import com.drateno.chat.core.ConversationStore;

/**
 * Sets FragmentContacts' contact store; each call replaces the earlier value.
 */
public final class ContactsInjector {

    public static void injectContactManager(FragmentContacts instance, ConversationStore contactManager) {
        instance.contactManager = contactManager;
    }
}
