package com.drateno.chat.service;

import com.drateno.chat.core.RecordDao;

/**
 * Static setter for the dependency of {@link UpdateReadStatusService}.
 */
public final class UpdateReadStatusServiceInjector {

    /**
     * Sets the dao whose sendReadStatusToServer method the service calls on each start.
     */
    public static void setMessageDao(UpdateReadStatusService instance, RecordDao messageDao) {
        instance.messageDao = messageDao;
    }
}
