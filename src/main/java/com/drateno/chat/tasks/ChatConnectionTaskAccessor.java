package com.drateno.chat.tasks;

import com.drateno.chat.core.AlarmScheduler;

/**
 * Sets the package-private dependency field of ChatConnectionTask; it must run before the task
 * executes.
 */
public final class ChatConnectionTaskAccessor {

    public static void inject(ChatConnectionTask task, AlarmScheduler connectionManager) {
        task.connectionManager = connectionManager;
    }
}
