/*
 * Assigns a UserDbHelper to a ChatContactsAdapter by writing its package-private userDbHelper
 * field directly, from the same package.
 */
package com.drateno.chat.adapters;

import com.drateno.chat.database.UserDbHelper;

/**
 * Sets the package-private dependency field of ChatContactsAdapter.
 */
public final class ChatContactsAdapterInjector {

    public static void inject(ChatContactsAdapter adapter, UserDbHelper userDbHelper) {
        adapter.userDbHelper = userDbHelper;
    }
}
