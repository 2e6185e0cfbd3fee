/*
 * Writes the task's package-private repository field directly, replacing whatever was injected.
 */
package com.drateno.chat.memo;

import com.drateno.chat.core.PlaceDao;

@SuppressWarnings("ALL")
public final class GetMemoDetailsTaskBinder {

    public static void bindRepository(GetMemoDetailsTask task, PlaceDao repository) {
        task.repository = repository;
    }
}
