/*
 * Carries one contact Message, set once in the constructor and read with getContact; nothing
 * checks it for null.
 */
package com.drateno.chat.core.event;

import com.drateno.chat.model.Message;

/**
 * Posted on EventBus to have the chat screen switch to another contact's conversation, e.g. the
 * target of a forward.
 */
public class OpenChatEvent {

    private Message contact;

    public OpenChatEvent(Message contact) {
        this.contact = contact;
    }

    public Message getContact() {
        return contact;
    }
}
