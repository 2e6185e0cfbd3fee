/*
 * Sets a GetUserDetailsTask's package-private repository field to the given UserRepository, with
 * no null check.
 */
package com.drateno.chat.account;

import com.drateno.chat.core.UserRepository;

public final class GetUserDetailsTaskInjector {

    public static void injectRepository(GetUserDetailsTask instance, UserRepository repository) {
        instance.repository = repository;
    }
}
