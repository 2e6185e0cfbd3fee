/*
 * Static setters that each write one collaborator into a field of ChatActivity, storing the
 * argument as given without null checks. The class holds no state, so each call stands alone, the
 * calls can run in any order, and repeating a call overwrites the field. The types passed do not
 * always match the names: injectConnectionManager stores an AlarmScheduler, and injectGroupManager
 * stores a SessionDao.
 */
package com.drateno.chat.ui.activity;

import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.JobLauncher;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.core.SessionDao;
import com.drateno.chat.converter.AttachmentConverter;

public final class ChatActivityInjector {
    /**
     * This is the only setter whose name differs from the field it fills: it writes
     * target.attachmentConverter.
     */
    public static void injectApiClient(ChatActivity target, AttachmentConverter attachmentConverter) {
        target.attachmentConverter = attachmentConverter;
    }

    public static void injectChatMessageDao(ChatActivity target, RecordDao chatMessageDao) {
        target.chatMessageDao = chatMessageDao;
    }

    public static void injectConnectionManager(ChatActivity target, AlarmScheduler connectionManager) {
        target.connectionManager = connectionManager;
    }

    public static void injectContactRepository(ChatActivity target, ConversationStore contactRepository) {
        target.contactRepository = contactRepository;
    }

    public static void injectGroupManager(ChatActivity target, SessionDao groupManager) {
        target.groupManager = groupManager;
    }

    public static void injectJobScheduler(ChatActivity target, JobLauncher jobScheduler) {
        target.jobScheduler = jobScheduler;
    }

    public static void injectNotificationHelper(ChatActivity target, NotificationHelper notificationHelper) {
        target.notificationHelper = notificationHelper;
    }
}
