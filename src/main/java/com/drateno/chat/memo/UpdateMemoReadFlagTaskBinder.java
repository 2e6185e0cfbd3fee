/*
 * Writes the task's package-private repository field directly, replacing whatever the constructor
 * injected.
 */
package com.drateno.chat.memo;

import com.drateno.chat.core.PlaceDao;

@SuppressWarnings("ALL")
public final class UpdateMemoReadFlagTaskBinder {

    public static void bindRepository(UpdateMemoReadFlagTask task, PlaceDao repository) {
        task.repository = repository;
    }
}
