package com.drateno.chat.ui.activity;

import com.drateno.chat.core.LocationDao;
import com.drateno.chat.core.UserRepository;

/**
 * Sets JourneyMapActivity's locationDao and userRepository fields directly; the
 * arguments are not checked for null.
 */
public final class JourneyMapActivityInjector {
    public static void injectLocationDao(JourneyMapActivity target, LocationDao locationDao) {
        target.locationDao = locationDao;
    }

    public static void injectUserRepository(JourneyMapActivity target, UserRepository userRepository) {
        target.userRepository = userRepository;
    }
}
