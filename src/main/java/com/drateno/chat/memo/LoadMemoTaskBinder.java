/*
 * Writes the task's package-private repository field directly, replacing whatever was injected.
 */
package com.drateno.chat.memo;

import com.drateno.chat.core.PlaceDao;

@SuppressWarnings("ALL")
public final class LoadMemoTaskBinder {

    public static void bindRepository(LoadMemoTask task, PlaceDao repository) {
        task.repository = repository;
    }
}
