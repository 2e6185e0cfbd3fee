/*
 * Wraps one ChatHistory message, fixed in the constructor, so it can be posted as an event and
 * read back through getMessage.
 */
package com.drateno.chat.event;

import com.drateno.chat.model.ChatHistory;

public class MessageEvent {

    private ChatHistory message;

    public MessageEvent(ChatHistory message) {
        this.message = message;
    }

    public ChatHistory getMessage() {
        return message;
    }
}
