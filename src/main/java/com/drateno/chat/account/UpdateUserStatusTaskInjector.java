/*
 * Sets an UpdateUserStatusTask's package-private repository field to the given UserRepository,
 * with no checks.
 */
package com.drateno.chat.account;

import com.drateno.chat.core.UserRepository;

public final class UpdateUserStatusTaskInjector {

    public static void injectRepository(UpdateUserStatusTask instance, UserRepository repository) {
        instance.repository = repository;
    }
}
