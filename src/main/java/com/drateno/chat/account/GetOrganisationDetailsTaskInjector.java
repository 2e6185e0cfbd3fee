/*
 * Stores the given UserRepository in the task's package-private repository field, replacing any
 * previous value.
 */
package com.drateno.chat.account;

import com.drateno.chat.core.UserRepository;

public final class GetOrganisationDetailsTaskInjector {

    public static void injectRepository(GetOrganisationDetailsTask instance, UserRepository repository) {
        instance.repository = repository;
    }
}
