package com.drateno.chat.tasks;

import com.drateno.chat.core.RecordDao;

/**
 * Sets LoadSingleChatHistoryTask's injected field; AppComponent calls it from the constructor.
 */
public final class LoadSingleChatHistoryTaskAccessor {

    public static void inject(LoadSingleChatHistoryTask task, RecordDao chatMessageDao) {
        task.chatMessageDao = chatMessageDao;
    }
}
