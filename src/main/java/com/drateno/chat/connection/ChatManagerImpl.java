/*
 * Joins chat server calls with the local message and contact stores. Network methods build URLs
 * from AppConfig.rmsHost or AppConfig.owbHost, exchange JSON through ChatConverter and often write
 * the parsed result into ChatDbHelper. The remaining methods delegate to ChatDbHelper for
 * messages, or to ContactDBHelper for unread counts and last-message summaries. Drafts bypass both
 * stores and live in the application-wide drafts map, keyed the same way by saveDraft, getDraft
 * and removeDraft. sendChatMessage ties these together in order: post the message, reconcile the
 * local row, refresh the contact summary, then notify subscribers.
 */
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

public class ChatManagerImpl implements RecordDao {
    private HttpPostRequest httpPoster;
    private HttpGetClient httpGetter;
    private ChatConverter parser;
    private ChatDbHelper localStore;
    private ContactDBHelper contactDbHelper;
    /**
     * Tag used by every log line written from this class.
     */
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

    /**
     * Saves a fetched history batch under the contact or group id it was requested for.
     */
    private void storeChatHistory(int id, List<ChatHistory> history) {
        this.localStore.saveChatMessages(id, history);
    }

    @Override
    public int getUnreadContactCount() {
        // Reads the unread contact count from the contact store, not from the server.
        return contactDbHelper.getUnreadContactCount();
    }

    @Override
    public int saveGroupChatHistory(String result) {
        // Parses a raw group history payload, saves every parsed message and returns how many
        // there were.
        List<ChatHistory> messages = parser.parseChatHistoryGroup(result);
        localStore.saveChatMessagesByType(messages);

        return messages.size();
    }

    @Override
    public ChatHistory getChatMessage(long mid, int chatType) {
        // Looks up one stored message by id and chat type, with no server call.
        return localStore.getChatMessage(mid, chatType);
    }

    /**
     * chatType 0 selects one-to-one history; any other value selects group history.
     * lastMsgDate is sent as the lastMsgDate parameter, and each call asks for at most 500
     * messages.
     */
    @Override
    public List<ChatHistory> fetchChatHistory(int contactId, int chatType, long lastMsgDate) {
        List<ChatHistory> history;
        if (chatType == 0) {
            final String historyURL = AppConfig.rmsHost + "/one2one/chat-history/users/"
                    + contactId + "/v2?lastMsgDate=" + lastMsgDate + "&limit=500";

            String result = httpGetter.get(historyURL);
            history = parser.parseChatHistory(result, contactId);
        } else {
            final String historyURL = AppConfig.rmsHost + "/group/chat-history/groups/"
                    + contactId + "/v2?lastMsgDate=" + lastMsgDate + "&limit=500";
            String result = httpGetter.get(historyURL);
            history = parser.parseGroupChatHistory(result, contactId);
        }
        // Both branches store the result under contactId before returning it.
        storeChatHistory(contactId, history);

        return history;
    }

    @Override
    public List<ChatHistory> parseAndUpdateReadDates(JSONArray jsonArray) {
        // Parses pushed read receipts and writes their read dates locally, then hands the same
        // list back to the caller.
        List<ChatHistory> list = parser.parseChatMessages(jsonArray);
        localStore.updateReadDates(list);

        return list;
    }

    @Override
    public void updateUserReadDate(int contactId, byte chatType, long mid, long userReadDate) {
        localStore.updateUserReadDate(contactId, chatType, mid, userReadDate);
    }

    @Override
    public void markContactRead(int contactId, int chatType) {
        contactDbHelper.markContactRead((long) contactId, chatType);
    }

    @Override
    public void updateLastMessage(int contactId, int action, int msgState, ChatHistory history) {
        contactDbHelper.updateLastMessage(contactId, action, msgState, history);
    }

    /**
     * Each message is tagged with chatType, then marked deleted with the given deleteOption. The
     * contact's last message is recomputed once, after the loop.
     */
    @Override
    public void markMessagesDeleted(int currentUserId, int contactId, int chatType, List<ChatHistory> elements, int deleteOption) {
        Logger.logDebug(logTag, "delete chat history");

        for (ChatHistory history : elements) {
            history.setChatType(chatType);
            localStore.markChatMessageDeleted(history, deleteOption);
        }

        contactDbHelper.updateLastMessageForContact(contactId, chatType);
    }

    /**
     * refreshLastMessage is unboxed, so passing null throws NullPointerException after the
     * deactivate has already run.
     */
    @Override
    public void deactivateChatMessage(int contactId, long chatId, int chatType, Boolean refreshLastMessage) {
        localStore.deactivateChatMessage(chatId, chatType);
        if (refreshLastMessage) {
            contactDbHelper.updateLastMessageForContact(contactId, chatType);
        }
    }

    @Override
    public void updatePendingStatus(long messageId, int chatType, int status) {
        // Writes the status only to the local store; nothing is sent to the server here.
        localStore.updatePendingStatus(messageId, chatType, status);
    }

    @Override
    public void updateReadDate(long contactId, int chatType, long mid, long readDate, boolean fromMe) {
        Logger.logInfo(logTag, "updateReadStatusInDB");
        localStore.updateReadDate(contactId, chatType, mid, readDate, fromMe);
    }

    /**
     * Drafts sit in the shared drafts map under "<contactId>_<chatType>", e.g. 42 and 1 give
     * "42_1". getDraft and removeDraft build the same key, so the format must match in all three.
     * If drafts is null, the draft is dropped.
     */
    @Override
    public void saveDraft(long contactId, int chatType, DraftMessage message) {
        String idAndMsg = String.valueOf(contactId) + "_" + chatType;
        HashMap<String, DraftMessage> drafts = WACApplication.getInstance().drafts;
        if (drafts != null) {
            drafts.put(idAndMsg, message);
        }
    }

    @Override
    public void sendChatMessage(ChatHistory history) {
        final String postUrl = AppConfig.rmsHost + "/chat/sendMessage";
        // The server's reply, not the local object, drives every later step: it is parsed, then
        // passed to deleteRecord, which calls ChatDbHelper.deleteChatMessage with it.
        String json = parser.toChatMessageJson(history);

        // Logs the full outgoing JSON at info level before sending it.
        Logger.logInfo(logTag, json);
        String response = httpPoster.postWithToken(postUrl, json);

        ChatHistory data = parser.parseChatMessageJson(response);
        deleteRecord(data);

        // Chooses whose summary to update. In a group (chatType 1) the contact is always the group
        // in getTo; in one-to-one chat it is the other person, getFrom for an incoming message and
        // getTo for an outgoing one. Incoming uses action 1 and state 0, and outgoing uses action
        // 2 and state 1, so user 7 sending to user 9 calls updateLastMessage(9, 2, 1, data).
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

        // Posts a MessageEvent only when some subscriber is registered for that type, so nothing
        // is posted while no subscriber is listening.
        if (EventBus.getDefault().hasSubscriberForEvent(MessageEvent.class)) {
            EventBus.getDefault().post(new MessageEvent(data));
        }
    }

    @Override
    public void setPendingStatus(ChatHistory history, byte pendingStatus) {
        // Takes the message object rather than an id, unlike updatePendingStatus, and touches only
        // the local store.
        localStore.setPendingStatus(history, pendingStatus);
    }

    @Override
    public void saveEventMessage(EventMessage eventMessage) {
        ChatHistory historyInCaller = parser.fromEventMessage(eventMessage);
        // Converts a system event into a chat message and stores it under the event's group id.
        localStore.saveChatMessage(eventMessage.getGroupId(), historyInCaller);
    }

    @Override
    public void forwardAttachments(List<Integer> groupIds, List<Integer> userIds, List<Long> attachmentIds, int sourceGroupId) {
        final String forwardUrl = AppConfig.owbHost + "/attachments/forward";
        String forwardString = parser.toMessageIdsJson(groupIds, userIds, attachmentIds, sourceGroupId);
        // The server's reply is ignored, and nothing is stored locally for forwarded attachments.
        httpPoster.postWithToken(forwardUrl, forwardString);
    }

    @Override
    public boolean markMessagesRead(int contactId, byte chatType, long maxMessageId) {

        return localStore.markMessagesRead(contactId, chatType, maxMessageId);
    }

    @Override
    public int fetchUnreadChatCount() {
        int count = 0;
        final String url = AppConfig.rmsHost + "/users/chat/unreadcount";

        String unreadCount = httpGetter.get(url);
        // A null or empty reply counts as 0. Surrounding whitespace is trimmed, so a reply of 12
        // followed by a newline gives 12, while any non-numeric text throws NumberFormatException.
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
    public DraftMessage getDraft(long contactId, int chatType) {
        String idAndMsg = String.valueOf(contactId) + "_" + chatType;
        HashMap<String, DraftMessage> drafts = WACApplication.getInstance().drafts;
        DraftMessage msg = drafts != null ? drafts.get(idAndMsg) : null;

        return msg;
    }

    @Override
    public List<ChatHistory> getChatHistory(int contactId, int chatType, long beforeTime) {
        // Reads the local store only; no request is made.
        return localStore.getChatHistory(contactId, chatType, beforeTime);
    }

    @Override
    public void deleteChatNotifications(int contactId, int chatType) {
        // Clears the stored notifications for one conversation in the local store only.
        localStore.deleteChatNotifications(contactId, chatType);
    }

    @Override
    public void deleteRecord(ChatHistory data) {
        // Also used by sendChatMessage, which passes it the parsed server reply.
        localStore.deleteChatMessage(data);
    }

    @Override
    public void sendReadStatusToServer() {
        Logger.logDebug(logTag, "sendChatMsgReadStatusToServer : enter");
        List<SyncRecord2> records = localStore.getLastReadMessages();

        // Nothing is sent when there are no read markers. Otherwise the converted JSON goes out as
        // the UpdateChatStatusReadV2 request through a new AppUtils instance.
        if (records != null && !records.isEmpty()) {
            JSONObject params = parser.toReadStatusJson(records);
            AppUtils appUtils = new AppUtils();
            appUtils.sendRequest("UpdateChatStatusReadV2", params);
        }
    }

    @Override
    public void deleteChatHistory(int contactId, int chatType) {
        // Removes the conversation's local history; the contact summary is not touched here.
        localStore.deleteChatHistory(contactId, chatType);
    }

    @Override
    public void removeDraft(long contactId, int chatType) {
        // Builds the same contactId_chatType key as saveDraft, so a key that is not present leaves
        // the map unchanged.
        String idAndMsg = String.valueOf(contactId) + "_" + chatType;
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
    public long getLatestMessageId(long contactId, int chatType) {
        return localStore.getLatestMessageId(contactId, chatType);
    }

    @Override
    public List<ChatHistory> getPendingMessages() {
        return localStore.getPendingMessages();
    }

    @Override
    public void fixForwardRefId(long mid, int chatType) {
        localStore.fixForwardRefId(mid, chatType);
    }
}
