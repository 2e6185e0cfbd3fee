/*
 * Gives a ContactAdapter its SessionDao by writing the package-private groupService field
 * directly.
 */
package com.drateno.chat.adapters;

import com.drateno.chat.core.SessionDao;

/**
 * Sets the package-private dependency field of ContactAdapter.
 */
public final class ContactAdapterInjector {

    public static void inject(ContactAdapter adapter, SessionDao groupService) {
        adapter.groupService = groupService;
    }
}
