package com.drateno.chat.tasks;

import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.JobLauncher;
import com.drateno.chat.core.MessageDao;
import com.drateno.chat.core.RecordDao;

/**
 * Sets ForwardChatHistoryTask's injected fields, one overload per dependency type; AppComponent
 * calls all five from the constructor.
 */
public final class ForwardChatHistoryTaskAccessor {

    public static void inject(ForwardChatHistoryTask task, RecordDao messageSender) {
        task.messageSender = messageSender;
    }

    public static void inject(ForwardChatHistoryTask task, AlarmScheduler connectionManager) {
        task.connectionManager = connectionManager;
    }

    public static void inject(ForwardChatHistoryTask task, MessageDao fileUploader) {
        task.fileUploader = fileUploader;
    }

    public static void inject(ForwardChatHistoryTask task, JobLauncher jobScheduler) {
        task.jobScheduler = jobScheduler;
    }

    public static void inject(ForwardChatHistoryTask task, ConversationStore contactRepository) {
        task.contactRepository = contactRepository;
    }
}
