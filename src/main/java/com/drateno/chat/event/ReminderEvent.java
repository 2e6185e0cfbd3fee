/*
 * Wraps one Message reminder, fixed in the constructor, so it can be posted as an event and read
 * back through getReminder.
 */
package com.drateno.chat.event;

import com.drateno.chat.model.Message;

public class ReminderEvent {

    private Message reminder;

    public ReminderEvent(Message reminder) {
        this.reminder = reminder;
    }

    public Message getReminder() {
        return reminder;
    }
}
