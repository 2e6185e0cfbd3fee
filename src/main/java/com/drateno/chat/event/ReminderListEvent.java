/*
 * Carries a list of Message reminders. The list stays null until setReminders is called, and the
 * setter keeps the caller's list reference rather than a copy.
 */
package com.drateno.chat.event;

import com.drateno.chat.model.Message;

import java.util.List;

public class ReminderListEvent {

    private List<Message> reminders;

    public List<Message> getReminders() {
        return reminders;
    }

    public void setReminders(List<Message> reminders) {
        this.reminders = reminders;
    }
}
