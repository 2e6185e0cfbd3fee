/*
 * Declares storage and server operations on chat messages: drafts, pending and read states,
 * deletion, history paging, forwarding and unread counts. Most methods address a conversation by a
 * contact id plus a chat type. The contact id is a long in the draft methods, updateReadDate and
 * getLatestMessageId, and an int in most others, so callers holding one form must convert. Several
 * methods take a whole ChatHistory item instead and work from the fields it carries.
 */
package com.drateno.chat.core;

import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.DraftMessage;
import com.drateno.chat.model.EventMessage;

import java.util.List;

import org.json.JSONArray;

public interface RecordDao {
    void removeDraft(long contactId, int chatType);

    DraftMessage getDraft(long contactId, int chatType);

    void saveDraft(final long contactId, final int chatType, final DraftMessage draft);

    void updatePendingStatus(final long messageId, final int chatType, final int status);

    void updateLastMessage(final int contactId, final int action, final int msgState, final ChatHistory message);

    int getUnreadContactCount();

    void sendReadStatusToServer();

    void deleteChatHistory(final int contactId, final int chatType);

    void markContactRead(final int contactId, final int chatType);

    int countReadMessages();

    /**
     * The chat type is a byte here, as it is in updateUserReadDate. setPendingStatus takes its
     * status as a byte too.
     */
    boolean markMessagesRead(final int contactId, final byte chatType, final long maxMessageId);

    void updateUserReadDate(final int contactId, final byte chatType, final long mid, final long userReadDate);

    void sendChatMessage(final ChatHistory item);
    void setPendingStatus(final ChatHistory item, final byte pendingStatus);

    void markMessagesDeleted(final int currentUserId, final int contactId, final int chatType, final List<ChatHistory> records, final int deleteOption);

    void deleteRecord(final ChatHistory item);

    void deleteChatNotifications(final int contactId, final int chatType);

    List<ChatHistory> getPendingMessages();

    void saveEventMessage(EventMessage eventMessage);

    void updateReadDate(long contactId, int chatType, long mid, long readDate, boolean fromMe);

    void fixForwardRefId(long mid, int chatType);

    List<ChatHistory> getChatHistory(int contactId, int chatType, long beforeTime);

    List<ChatHistory> fetchChatHistory(int contactId, int chatType, long lastMsgDate);

    int countPendingAttachments(String fileName);

    int saveGroupChatHistory(String historyJson);

    /**
     * refreshLastMessage is a boxed Boolean, so callers can pass null as well as true or false;
     * how null is treated is left to the implementation.
     */
    void deactivateChatMessage(int contactId, long chatId, int chatType, Boolean refreshLastMessage);

    long getLatestMessageId(long contactId, int chatType);

    int fetchUnreadChatCount();

    ChatHistory getChatMessage(long mid, int chatType);

    void updateForwardRefId(ChatHistory item);

    List<ChatHistory> parseAndUpdateReadDates(JSONArray messagesJson);

    /**
     * Forwards the attachments to the groups and users; sourceGroupId is the group they came from,
     * or 0.
     */
    void forwardAttachments(List<Integer> groupIds, List<Integer> userIds, List<Long> attachmentIds, int sourceGroupId);

}
