/*
 * Wraps a single EventMessage, fixed at construction, so it can be posted as an event and read
 * back through getGroup.
 */
package com.drateno.chat.event;

import com.drateno.chat.model.EventMessage;

public class GroupEvent {

    private EventMessage group;

    public GroupEvent(EventMessage group) {
        this.group = group;
    }

    public EventMessage getGroup() {
        return group;
    }
}
