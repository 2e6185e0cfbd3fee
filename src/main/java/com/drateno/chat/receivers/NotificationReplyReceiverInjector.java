/*
 * Static setters that write the reply receiver's three package-private injected fields directly,
 * one field per method; they only assign and make no checks.
 */
package com.drateno.chat.receivers;

import com.drateno.chat.core.JobLauncher;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.RecordDao;

public final class NotificationReplyReceiverInjector {
    public static void injectChatRepository(NotificationReplyReceiver instance, RecordDao chatRepository) {
        instance.chatRepository = chatRepository;
    }

    public static void injectJobDispatcher(NotificationReplyReceiver instance, JobLauncher jobDispatcher) {
        instance.jobDispatcher = jobDispatcher;
    }

    public static void injectMessageStore(NotificationReplyReceiver instance, NotificationHelper messageStore) {
        instance.messageStore = messageStore;
    }
}
