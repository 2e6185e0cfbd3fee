package com.drateno.chat.ui.activity;

import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.core.UsageTracker;
import com.drateno.chat.core.UserRepository;

/**
 * Static setters for seven HomeActivity fields, each storing its argument as given. The assigned
 * field, not the parameter name, shows where each value ends up.
 */
public final class HomeActivityInjector {
    public static void injectChatListItem(HomeActivity target, RecordDao chatListItem) {
        target.messageStore = chatListItem;
    }

    public static void injectContactList(HomeActivity target, AlarmScheduler contactList) {
        target.connectionManager = contactList;
    }

    public static void injectMessageList(HomeActivity target, ConversationStore messageList) {
        target.contactStore = messageList;
    }

    public static void injectReplyMessageList(HomeActivity target, NotificationHelper replyMessageList) {
        target.messageHandler = replyMessageList;
    }

    public static void injectUserProfile(HomeActivity target, Preferences userProfile) {
        target.prefs = userProfile;
    }

    public static void injectContactDetails(HomeActivity target, UsageTracker contactDetails) {
        target.chatStore = contactDetails;
    }

    public static void injectDirectoryEntry(HomeActivity target, UserRepository directoryEntry) {
        target.statusHandler = directoryEntry;
    }
}
