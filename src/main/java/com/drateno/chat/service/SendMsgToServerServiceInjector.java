/*
 * Static setters that assign each dependency field of SendMsgToServerService from outside the
 * class. Each setter only writes its field, so the setters can be called in any order.
 */
package com.drateno.chat.service;

import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.MessageDao;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.core.SessionDao;
import com.drateno.chat.core.UsageTracker;
import com.drateno.chat.converter.ChatConverter;

/**
 * Static setters for the dependencies of {@link SendMsgToServerService}.
 */
public final class SendMsgToServerServiceInjector {

    /**
     * Supplies the converter that builds one delete IQ per sending cid.
     */
    public static void setIqSender(SendMsgToServerService instance, ChatConverter iqSender) {
        instance.iqSender = iqSender;
    }

    /**
     * The MessageDao passed here is the one sendMessages calls uploadAttachment on for attachments
     * without a server id.
     */
    public static void setFileUploader(SendMsgToServerService instance,
                                       MessageDao fileUploader) {
        instance.fileUploader = fileUploader;
    }

    /**
     * Takes a RecordDao. The service uses it for stored records, failure flags and sendReadStatusToServer.
     */
    public static void setMessageDao(SendMsgToServerService instance, RecordDao messageDao) {
        instance.messageDao = messageDao;
    }

    /**
     * The AlarmScheduler given here becomes connectionManager, which tracks in-flight cids and
     * sends messages and IQs.
     */
    public static void setPendingTracker(SendMsgToServerService instance,
                                         AlarmScheduler pendingTracker) {
        instance.connectionManager = pendingTracker;
    }

    public static void setContactRepository(SendMsgToServerService instance,
                                            ConversationStore contactRepository) {
        instance.contactRepository = contactRepository;
    }

    /**
     * Used to look up the group of a contact whose priority is 1.
     */
    public static void setGroupRepository(SendMsgToServerService instance,
                                          SessionDao groupRepository) {
        instance.groupRepository = groupRepository;
    }

    /**
     * Its isSyncing check can make the service skip a whole run.
     */
    public static void setSyncRepository(SendMsgToServerService instance,
                                         UsageTracker syncRepository) {
        instance.syncRepository = syncRepository;
    }
}
