/*
 * Wraps one IQMessage task, fixed in the constructor, so it can be posted as an event and read
 * back through getTask.
 */
package com.drateno.chat.event;

import com.drateno.chat.model.IQMessage;

public class TaskEvent {

    private IQMessage task;

    public TaskEvent(IQMessage task) {
        this.task = task;
    }

    public IQMessage getTask() {
        return task;
    }
}
