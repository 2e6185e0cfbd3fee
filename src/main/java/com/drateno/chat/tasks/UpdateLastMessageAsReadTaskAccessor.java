package com.drateno.chat.tasks;

import com.drateno.chat.core.RecordDao;

/**
 * Sets UpdateLastMessageAsReadDBTask's injected field; AppComponent calls it from the constructor.
 */
public final class UpdateLastMessageAsReadTaskAccessor {

    public static void inject(UpdateLastMessageAsReadDBTask task, RecordDao chatMessageDao) {
        task.chatMessageDao = chatMessageDao;
    }
}
