/*
 * Writes the task's package-private repository field directly, replacing the instance injected by
 * the constructor.
 */
package com.drateno.chat.account;

import com.drateno.chat.core.UserRepository;

@SuppressWarnings("ALL")
public final class VerifyMobileNumberTaskBinder {

    public static void bindRepository(VerifyMobileNumberTask task, UserRepository repository) {
        task.repository = repository;
    }
}
