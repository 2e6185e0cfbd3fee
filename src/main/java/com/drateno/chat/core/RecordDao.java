package com.drateno.chat.core;

import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.DraftMessage;
import com.drateno.chat.model.EventMessage;

import java.util.List;

import org.json.JSONArray;

/**
 * Storage for ChatHistory and DraftMessage records, mostly addressed by an id together with a
 * type.
 */
public interface RecordDao {
    void removeDraft(long param, int param2);

    DraftMessage getDraft(long id1, int type);

    void saveDraft(final long id2, final int type, final DraftMessage value);

    void updatePendingStatus(final long id2, final int type, final int value);

    void updateLastMessage(final int id2, final int offset, final int type, final ChatHistory value);

    int getUnreadContactCount();

    void sendReadStatusToServer();

    void deleteChatHistory(final int value, final int limit);

    void markContactRead(final int id2, final int count);

    int countReadMessages();

    /**
     * The status is a byte here, as it is in updateStatus and setPendingStatus.
     */
    boolean markMessagesRead(final int type, final byte status, final long time);

    void updateUserReadDate(final int id2, final byte status, final long time, final long end);

    void sendChatMessage(final ChatHistory item);
    void setPendingStatus(final ChatHistory item, final byte rejected);

    void markMessagesDeleted(final int id2, final int offset, final int type, final List<ChatHistory> records, final int status);

    void deleteRecord(final ChatHistory item);

    void deleteChatNotifications(final int id2, final int size);

    List<ChatHistory> getPendingMessages();

    void saveEventMessage(EventMessage message1);

    void updateReadDate(long code, int type, long first, long last, boolean end);

    void fixForwardRefId(long expiry, int type);

    List<ChatHistory> getChatHistory(int id2, int lastype, long time);

    List<ChatHistory> fetchChatHistory(int id2, int size, long day);

    int countPendingAttachments(String param);

    int saveGroupChatHistory(String param);

    /**
     * The last argument is a boxed Boolean, so at the type level it can be null.
     */
    void deactivateChatMessage(int param, long param2, int param3, Boolean param4);

    long getLatestMessageId(long param, int param2);

    int fetchUnreadChatCount();

    ChatHistory getChatMessage(long id1, int type);

    void updateForwardRefId(ChatHistory item);

    /**
     * Converts JSON into records. Nothing in the signature says the records get stored.
     */
    List<ChatHistory> parseAndUpdateReadDates(JSONArray param);

    /**
     * Forwards the attachments to the groups and users; sourceGroupId is the group they came from,
     * or 0.
     */
    void forwardAttachments(List<Integer> groupIds, List<Integer> userIds, List<Long> attachmentIds, int sourceGroupId);

}
