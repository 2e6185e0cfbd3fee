/*
 * Writes the task's package-private repository field directly, replacing whatever the constructor
 * injected.
 */
package com.drateno.chat.account;

import com.drateno.chat.core.UserRepository;

@SuppressWarnings("ALL")
public final class UpdateUserTaskBinder {

    public static void bindRepository(UpdateUserTask task, UserRepository repository) {
        task.repository = repository;
    }
}
