package com.drateno.chat.tasks;

import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.RecordDao;

/**
 * Sets GetUnreadChatUsersCountTask's injected fields; AppComponent calls both from the
 * constructor.
 */
public final class GetUnreadChatUsersCountTaskAccessor {

    public static void inject(GetUnreadChatUsersCountTask task, RecordDao chatMessageDao) {
        task.chatMessageDao = chatMessageDao;
    }

    public static void inject(GetUnreadChatUsersCountTask task, Preferences preferences) {
        task.preferences = preferences;
    }
}
