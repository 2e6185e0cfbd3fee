/*
 * Carries no data. HttpBase posts it on a 401 reply whose body code is 0, 4009 or 1004.
 */
package com.drateno.chat.event;

public class SessionExpiredEvent {

    public SessionExpiredEvent() {
    }
}
