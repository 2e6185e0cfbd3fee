/*
 * Wraps one TextMessage. HttpBase posts one whose group id is 1158 when a 403 reply carries that
 * code.
 */
package com.drateno.chat.event;

import com.drateno.chat.model.TextMessage;

public class SessionEvent {

    private TextMessage session;

    public SessionEvent(TextMessage session) {
        this.session = session;
    }

    public TextMessage getSession() {
        return session;
    }
}
