/*
 * Carries no data; the event's type alone is the signal its subscribers react to.
 */
package com.drateno.chat.event;

public class RefreshEvent {

    public RefreshEvent() {
    }
}
