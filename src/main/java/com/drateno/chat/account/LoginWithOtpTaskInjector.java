/*
 * Assigns the given UserRepository directly to the LoginWithOtpTask's package-private repository
 * field.
 */
package com.drateno.chat.account;

import com.drateno.chat.core.UserRepository;

public final class LoginWithOtpTaskInjector {

    public static void injectRepository(LoginWithOtpTask instance, UserRepository repository) {
        instance.repository = repository;
    }

}
