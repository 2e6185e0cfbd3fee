package com.drateno.chat.ui.activity;

import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.JobLauncher;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.core.SessionDao;
import com.drateno.chat.converter.AttachmentConverter;

/**
 * Static setters that assign ChatActivity's dependencies straight to its fields, so those fields
 * must be reachable from this package. Nothing is checked, so a null argument is stored as given.
 * Calling a setter again replaces the earlier value.
 */
public final class ChatActivityInjector {
    public static void injectMessageStore(ChatActivity target, AttachmentConverter messageStore) {
        target.apiClient = messageStore;
    }

    public static void injectChatListItem(ChatActivity target, RecordDao chatListItem) {
        target.chatMessageDao = chatListItem;
    }

    public static void injectContactList(ChatActivity target, AlarmScheduler contactList) {
        target.connectionManager = contactList;
    }

    public static void injectMessageList(ChatActivity target, ConversationStore messageList) {
        target.contactRepository = messageList;
    }

    public static void injectAttachmentList(ChatActivity target, SessionDao attachmentList) {
        target.chatHelper = attachmentList;
    }

    public static void injectGroupList(ChatActivity target, JobLauncher groupList) {
        target.jobScheduler = groupList;
    }

    public static void injectReplyMessageList(ChatActivity target, NotificationHelper replyMessageList) {
        target.chatListener = replyMessageList;
    }
}
