package com.drateno.chat.connection;

import com.drateno.chat.core.RecordDao;
import com.drateno.chat.converter.ChatConverter;
import com.drateno.chat.database.ChatDbHelper;
import com.drateno.chat.database.ContactDBHelper;
import com.drateno.chat.event.MessageEvent;
import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.http.HttpPostRequest;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.DraftMessage;
import com.drateno.chat.model.EventMessage;
import com.drateno.chat.model.SyncRecord2;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server calls go to the RMS and OWB hosts. Messages live in ChatDbHelper, and per-contact unread
 * and last-message state lives in ContactDBHelper.
 */
public class ChatManagerImpl implements RecordDao {
    private HttpPostRequest httpPoster;
    private HttpGetClient httpGetter;
    private ChatConverter parser;
    private ChatDbHelper localStore;
    private ContactDBHelper contactDbHelper;
    private String logTag = "ChatManagerImpl";

    public ChatManagerImpl(HttpPostRequest client, HttpGetClient getter,
                           ChatConverter converter,
                           ChatDbHelper localStore,
                           ContactDBHelper contactDbHelper) {
        this.httpPoster = client;
        this.httpGetter = getter;
        this.localStore = localStore;
        this.parser = converter;
        this.contactDbHelper = contactDbHelper;
    }

    private void storeChatHistory(int id, List<ChatHistory> history) {
        this.localStore.saveChatMessages(id, history);
    }

    @Override
    public int getUnreadContactCount() {
        return contactDbHelper.getUnreadContactCount();
    }

    /**
     * Parses a group chat-history payload and stores every message. Returns the number of messages
     * parsed, not an id.
     */
    @Override
    public int saveGroupChatHistory(String result) {
        List<ChatHistory> messages = parser.parseChatHistoryGroup(result);
        localStore.saveChatMessagesByType(messages);

        return messages.size();
    }

    @Override
    public ChatHistory getChatMessage(long entityId, int localMessageId) {
        return localStore.getChatMessage(entityId, localMessageId);
    }

    /**
     * chatType 0 selects one-to-one history; any other value selects group history.
     * serverMessageId is sent as lastMsgDate, and each call asks for at most 500 messages.
     */
    @Override
    public List<ChatHistory> fetchChatHistory(int groupId, int chatType, long serverMessageId) {
        List<ChatHistory> history;
        if (chatType == 0) {
            final String historyURL = AppConfig.rmsHost + "/one2one/chat-history/users/"
                    + groupId + "/v2?lastMsgDate=" + serverMessageId + "&limit=500";

            String result = httpGetter.get(historyURL);
            history = parser.parseChatHistory(result, groupId);
        } else {
            final String historyURL = AppConfig.rmsHost + "/group/chat-history/groups/"
                    + groupId + "/v2?lastMsgDate=" + serverMessageId + "&limit=500";
            String result = httpGetter.get(historyURL);
            history = parser.parseGroupChatHistory(result, groupId);
        }
        // Both branches store the result under groupId before returning it.
        storeChatHistory(groupId, history);

        return history;
    }

    @Override
    public List<ChatHistory> parseAndUpdateReadDates(JSONArray jsonArray) {
        List<ChatHistory> list = parser.parseChatMessages(jsonArray);
        localStore.updateReadDates(list);

        return list;
    }

    @Override
    public void updateUserReadDate(int status, byte type, long date, long id) {
        localStore.updateUserReadDate(status, type, date, id);
    }

    @Override
    public void markContactRead(int eventId, int flag) {
        contactDbHelper.markContactRead((long) eventId, flag);
    }

    @Override
    public void updateLastMessage(int eventId, int cursor, int entityId, ChatHistory history) {
        contactDbHelper.updateLastMessage(eventId, cursor, entityId, history);
    }

    /**
     * Each message is tagged with parentId as its chat type, then marked deleted with the given
     * status. The contact's last message is recomputed once, after the loop.
     */
    @Override
    public void markMessagesDeleted(int groupId, int user, int parentId, List<ChatHistory> elements, int status) {
        Logger.logDebug(logTag, "delete chat history");

        for (ChatHistory history : elements) {
            history.setChatType(parentId);
            localStore.markChatMessageDeleted(history, status);
        }

        contactDbHelper.updateLastMessageForContact(user, parentId);
    }

    /**
     * isEmpty is unboxed, so passing null throws NullPointerException after the deactivate has
     * already run.
     */
    @Override
    public void deactivateChatMessage(int id, long adapterPos, int finalPos, Boolean isEmpty) {
        localStore.deactivateChatMessage(adapterPos, finalPos);
        if (isEmpty) {
            contactDbHelper.updateLastMessageForContact(id, finalPos);
        }
    }

    @Override
    public void updatePendingStatus(long id, int index, int count) {
        localStore.updatePendingStatus(id, index, count);
    }

    @Override
    public void updateReadDate(long fromDate, int replyIndex, long groupId, long lastSelPosition, boolean isForward) {
        Logger.logInfo(logTag, "updateReadStatusInDB");
        localStore.updateReadDate(fromDate, replyIndex, groupId, lastSelPosition, isForward);
    }

    /**
     * Drafts sit in the shared drafts map under "<rtcId>_<remainder>", e.g. 42 and 1 give
     * "42_1". getDraft and removeDraft build the same key, so the format must match in all three.
     * If drafts is null, the draft is dropped.
     */
    @Override
    public void saveDraft(long rtcId, int remainder, DraftMessage message) {
        String idAndMsg = String.valueOf(rtcId) + "_" + remainder;
        HashMap<String, DraftMessage> drafts = WACApplication.getInstance().drafts;
        if (drafts != null) {
            drafts.put(idAndMsg, message);
        }
    }

    /**
     * Sends the message, then removes the local copy matching the server's echo before updating
     * the contact's last message.
     */
    @Override
    public void sendChatMessage(ChatHistory history) {
        final String postUrl = AppConfig.rmsHost + "/chat/sendMessage";
        String json = parser.toChatMessageJson(history);

        Logger.logInfo(logTag, json);
        String response = httpPoster.postWithToken(postUrl, json);

        ChatHistory data = parser.parseChatMessageJson(response);
        deleteRecord(data);

        // For group messages (type 1) the contact is the group in getTo. For one-to-one it is the
        // sender when incoming and the recipient when outgoing. Incoming passes 1,0 and outgoing
        // passes 2,1.
        if (data.getChatType() == 1) {
            if (data.getFrom() != WACApplication.getInstance().getCurrentUser().getUserId()) {
                int from = data.getTo();
                updateLastMessage(from, 1, 0, data);
            } else {
                updateLastMessage(data.getTo(), 2, 1, data);
            }
        } else {
            if (data.getFrom() != WACApplication.getInstance().getCurrentUser().getUserId()) {
                int from = data.getFrom();
                updateLastMessage(from, 1, 0, data);
            } else {
                int to = data.getTo();
                updateLastMessage(to, 2, 1, data);
            }
        }

        // The event is posted only when a MessageEvent subscriber is registered.
        if (EventBus.getDefault().hasSubscriberForEvent(MessageEvent.class)) {
            EventBus.getDefault().post(new MessageEvent(data));
        }
    }

    @Override
    public void setPendingStatus(ChatHistory history, byte pendingStatus) {
        localStore.setPendingStatus(history, pendingStatus);
    }

    @Override
    public void saveEventMessage(EventMessage eventMessage) {
        ChatHistory historyInCaller = parser.fromEventMessage(eventMessage);
        localStore.saveChatMessage(eventMessage.getGroupId(), historyInCaller);
    }

    /**
     * The forward request's response body is ignored.
     */
    @Override
    public void forwardAttachments(List<Integer> groupIds, List<Integer> userIds, List<Long> attachmentIds, int sourceGroupId) {
        final String forwardUrl = AppConfig.owbHost + "/attachments/forward";
        String forwardString = parser.toMessageIdsJson(groupIds, userIds, attachmentIds, sourceGroupId);
        httpPoster.postWithToken(forwardUrl, forwardString);
    }

    @Override
    public boolean markMessagesRead(int contactId, byte pendingStatus, long referenceId) {

        return localStore.markMessagesRead(contactId, pendingStatus, referenceId);
    }

    /**
     * A null or empty response counts as 0. Surrounding whitespace is trimmed, and a non-numeric
     * body throws NumberFormatException.
     */
    @Override
    public int fetchUnreadChatCount() {
        int count = 0;
        final String url = AppConfig.rmsHost + "/users/chat/unreadcount";

        String unreadCount = httpGetter.get(url);
        if (unreadCount != null && !unreadCount.isEmpty()) {
            count = Integer.valueOf(unreadCount.trim());
        }

        return count;
    }

    @Override
    public int countPendingAttachments(String name) {
        return localStore.countPendingAttachments(name);
    }

    /**
     * Returns null when drafts is null or no draft exists for the key.
     */
    @Override
    public DraftMessage getDraft(long rtcId, int remainder) {
        String idAndMsg = String.valueOf(rtcId) + "_" + remainder;
        HashMap<String, DraftMessage> drafts = WACApplication.getInstance().drafts;
        DraftMessage msg = drafts != null ? drafts.get(idAndMsg) : null;

        return msg;
    }

    @Override
    public List<ChatHistory> getChatHistory(int id, int field, long from) {
        return localStore.getChatHistory(id, field, from);
    }

    @Override
    public void deleteChatNotifications(int id, int mode) {
        localStore.deleteChatNotifications(id, mode);
    }

    @Override
    public void deleteRecord(ChatHistory data) {
        localStore.deleteChatMessage(data);
    }

    /**
     * Sends the locally stored last-read markers to the server as UpdateChatStatusReadV2. When
     * there are none, nothing is sent.
     */
    @Override
    public void sendReadStatusToServer() {
        Logger.logDebug(logTag, "sendChatMsgReadStatusToServer : enter");
        List<SyncRecord2> records = localStore.getLastReadMessages();

        if (records != null && !records.isEmpty()) {
            JSONObject params = parser.toReadStatusJson(records);
            AppUtils appUtils = new AppUtils();
            appUtils.sendRequest("UpdateChatStatusReadV2", params);
        }
    }

    @Override
    public void deleteChatHistory(int id, int field) {
        localStore.deleteChatHistory(id, field);
    }

    @Override
    public void removeDraft(long id, int remainder) {
        String idAndMsg = String.valueOf(id) + "_" + remainder;
        HashMap<String, DraftMessage> drafts = WACApplication.getInstance().drafts;
        if (drafts != null) {
            drafts.remove(idAndMsg);
        }
    }

    @Override
    public void updateForwardRefId(ChatHistory history) {
        localStore.updateForwardRefId(history);
    }

    @Override
    public int countReadMessages() {
        return localStore.countReadMessages();
    }

    @Override
    public long getLatestMessageId(long tracerId, int msgId) {
        return localStore.getLatestMessageId(tracerId, msgId);
    }

    @Override
    public List<ChatHistory> getPendingMessages() {
        return localStore.getPendingMessages();
    }

    @Override
    public void fixForwardRefId(long lastEntry, int previousEntry) {
        localStore.fixForwardRefId(lastEntry, previousEntry);
    }
}
