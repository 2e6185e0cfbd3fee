package com.drateno.chat.tasks;

import com.drateno.chat.core.RecordDao;

/**
 * Sets LoadChatHistoryFromDBTask's injected field; AppComponent calls it from the constructor.
 */
public final class LoadChatHistoryFromDBTaskAccessor {

    public static void inject(LoadChatHistoryFromDBTask task, RecordDao chatMessageDao) {
        task.chatMessageDao = chatMessageDao;
    }
}
