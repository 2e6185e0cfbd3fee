package com.drateno.chat.tasks;

import com.drateno.chat.core.RecordDao;

/**
 * Sets GetContactChatHistoryTask's injected field; AppComponent calls it from the constructor.
 */
public final class GetContactChatHistoryTaskAccessor {

    public static void inject(GetContactChatHistoryTask task, RecordDao chatMessageDao) {
        task.chatMessageDao = chatMessageDao;
    }
}
