/*
 * Assigns the four package-private helper fields of ChatWebSocketManager from outside the class:
 * record store, conversation store, session store and notification helper. Each setter only
 * assigns, so the calls may come in any order, and a later call replaces the earlier value.
 */
package com.drateno.chat.connection;

import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.core.SessionDao;

public final class ChatWebSocketManagerInjector {

    public static void setChatDao(ChatWebSocketManager instance, RecordDao chatDao) {
        instance.chatDao = chatDao;
    }

    public static void setContactManager(ChatWebSocketManager instance, ConversationStore contactManager) {
        instance.contactManager = contactManager;
    }

    public static void setGroupManager(ChatWebSocketManager instance, SessionDao groupManager) {
        instance.groupManager = groupManager;
    }

    public static void setChatMessageHandler(ChatWebSocketManager instance, NotificationHelper chatMessageHandler) {
        instance.chatMessageHandler = chatMessageHandler;
    }
}
