/*
 * Static helper that assigns GroupConverter's package-visible repository field directly, so
 * toMembers skips its own injection once the field is set.
 */
package com.drateno.chat.converter;

import com.drateno.chat.core.ConversationStore;

public final class GroupConverterBinder {
    /**
     * Sets the contact store that GroupConverter reads the members' names from.
     */
    public static void setRepository(GroupConverter groupConverter, ConversationStore repository) {
        groupConverter.repository = repository;
    }
}
