/*
 * Converts between chat wire JSON and the chat model objects. The parse methods read org.json
 * objects or strings into ChatHistory, AckMessage, IQMessage, EventMessage and similar types, and
 * the to and build methods produce JSON strings or objects to send. Most message parsing funnels
 * through parseChatMessageObject, which also checks the current user on the application singleton
 * to mark a message as outgoing. History responses arrive as buckets of messages that
 * parseChatHistoryGroups flattens and reverses. Attachment JSON goes to the AttachmentConverter
 * passed to the constructor, and most failures are rethrown as SyncException with code 600, some
 * after logging.
 */
package com.drateno.chat.converter;

import com.drateno.chat.model.AckMessage;
import com.drateno.chat.model.Attachment;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.EventMessage;
import com.drateno.chat.model.IQMessage;
import com.drateno.chat.model.MessageSummary;
import com.drateno.chat.model.ReadReceipt;
import com.drateno.chat.model.SyncRecord2;
import com.drateno.chat.model.TextMessage;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.SyncException;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.RequestKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatConverter {

    /**
     * Set once in the constructor and used for every attachment conversion in both directions:
     * parseAttachments, parseChatMessageJson and toChatMessageJson.
     */
    private AttachmentConverter attachmentConverter;

    public ChatConverter(AttachmentConverter attachmentConverter) {
        this.attachmentConverter = attachmentConverter;
    }

    /**
     * Turns a JSON array of attachment objects into Attachment models by re-serializing each
     * element and handing the string to the attachment converter. A null or empty array yields an
     * empty list, never null, so callers can set the result directly.
     */
    private List<Attachment> parseAttachments(JSONArray jsonArray) throws JSONException {
        List<Attachment> attachmentList = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject msgObject = jsonArray.getJSONObject(i);
                attachmentList.add(attachmentConverter.toAttachment(msgObject.toString()));
            }
        }
        return attachmentList;
    }
    /**
     * Shared decoder for one message object, used for history, message lists and parent messages.
     * Missing keys fall back to defaults rather than failing: from, to, mid and chatType become 0,
     * and chatMessageType and messageType become 1. A key that is present but has the wrong type
     * throws JSONException to the caller.
     */
    private ChatHistory parseChatMessageObject(JSONObject msgObject) throws JSONException {

        ChatHistory chatHistory = new ChatHistory();
        String groupName, utcDate = "";
        // chatInterval carries the message's chatMessageType. messageType marks direction: 1 for
        // incoming, and 2 once the sender turns out to be the current user.
        int from = 0, messageType = 1, chatInterval = 0, to = 0, chatType = 0;
        long mid, parentMsgId, readDate = 0, memberReadDate = 0;

        if(msgObject.has("text")) {
            chatHistory.setText(msgObject.getString("text"));
        }

        if(msgObject.has("active")) {
            chatHistory.setSyncMode(msgObject.getBoolean("active") ? 1 : 0);
        }

        if (msgObject.has("utcDate")) {
            utcDate = msgObject.getString("utcDate");
        }

        // chatType must be read before readDate, because the member read date default below
        // depends on it.
        if (msgObject.has("chatType")) {
            chatType = msgObject.getInt("chatType");
        }

        // member read date defaults to the read date only for contact chats
        if (msgObject.has("readDate")) {
            readDate = msgObject.getLong("readDate");
            // For example, readDate 1700 with chatType 0 gives memberReadDate 1700. With chatType
            // 1 it stays 0 unless the member read date key below supplies a value.
            memberReadDate = (chatType == 0) ? readDate : 0;
        }

        if (msgObject.has("mid")) {
            mid = msgObject.getLong("mid");
        } else {
            mid = 0;
        }

        if (msgObject.has("chatMessageType")) {
            chatInterval = msgObject.getInt("chatMessageType");
        } else {
            chatInterval = 1;
        }

        // optInt turns a missing or non-numeric to or from into 0.
        to = msgObject.optInt("to", 0);
        from = msgObject.optInt("from", 0);

        // A message whose sender id equals the current user's id is treated as sent by this user.
        // For example, from 42 with current user 42 gives messageType 2, and any other sender
        // keeps 1.
        if (from == WACApplication.getInstance().getCurrentUser().getUserId()) {
            messageType = 2;
        }

        // Group messages carry the group title in groupName and the sender in name. For a contact
        // message, name alone fills both name and senderName. With neither key, both stay unset.
        if (msgObject.has("groupName")) {
            groupName = msgObject.getString("groupName");
            chatHistory.setName(groupName);
            if (msgObject.has("name")) {
                chatHistory.setSenderName(msgObject.getString("name"));
            }
        } else if (msgObject.has("name")) {
            groupName = msgObject.getString("name");
            chatHistory.setName(groupName);
            chatHistory.setSenderName(groupName);
        }

        parentMsgId = msgObject.optLong("parentMsgId", 0);

        chatHistory.setTime(utcDate);
        chatHistory.setFrom(from);
        chatHistory.setTo(to);
        chatHistory.setMid(mid);
        chatHistory.setChatMessageType(chatInterval);
        chatHistory.setChatType(chatType);
        chatHistory.setMessageType(messageType);
        chatHistory.setParentMsgId(parentMsgId);
        chatHistory.setReadDate(readDate);

        // Only data.attachments is read here. When it is absent, the attachment list is left at
        // ChatHistory's default.
        if (msgObject.has("data")) {
            JSONObject dataObj = msgObject.getJSONObject("data");
            if (dataObj != null && dataObj.has("attachments")) {
                chatHistory.setAttachmentList(parseAttachments(dataObj.getJSONArray("attachments")));
            }
        }

        // An explicit member read date overrides the default derived from readDate above, so this
        // check must stay after that block.
        if (msgObject.has(RequestKeys.MEMBER_READ_DATE)) {
            memberReadDate = msgObject.getLong(RequestKeys.MEMBER_READ_DATE);
        }

        chatHistory.setUserReadDate(memberReadDate);

        return chatHistory;
    }

    /**
     * Wraps a group event as a displayable history row. chatMessageType 2 and chatType 1 are
     * fixed, and only mid, time and text are copied from the event.
     */
    public ChatHistory fromEventMessage(EventMessage eventMessage) {
        ChatHistory chatHistory = new ChatHistory();
        chatHistory.setMid(eventMessage.getMid());
        chatHistory.setTime(eventMessage.getUtcDate());
        chatHistory.setChatMessageType(2);
        chatHistory.setChatType(1);
        chatHistory.setText(eventMessage.getText());
        return chatHistory;
    }

    /**
     * Parses a single live chat message string. Unlike parseChatMessageObject, it reads uuid, cid,
     * type and status, takes the chat type from subtype, and sets neither messageType nor a
     * derived member read date. Any failure, including a null or malformed string, is logged with
     * the raw text and rethrown as SyncException 600.
     */
    public ChatHistory parseChatMessageJson(String chatMessageString) {
        try {
            JSONObject chatMessageJson = new JSONObject(chatMessageString);
            ChatHistory chatHistory = new ChatHistory();
            if (chatMessageJson.has("uuid")) {
                chatHistory.setUuid(chatMessageJson.getString("uuid"));
            }
            if (chatMessageJson.has("cid")) {
                chatHistory.setSendingMessageCid((chatMessageJson.getLong("cid")));
            }
            if (chatMessageJson.has("type")) {
                chatHistory.setType(chatMessageJson.getInt("type"));
            }
            if (chatMessageJson.has("subtype")) {
                // The wire key subtype holds the chat type here, mirroring toChatMessageJson,
                // which writes getChatType under subtype.
                chatHistory.setChatType(chatMessageJson.getInt("subtype"));
            }
            if (chatMessageJson.has("to")) {
                chatHistory.setTo(chatMessageJson.getInt("to"));
            }
            if (chatMessageJson.has("from")) {
                chatHistory.setFrom(chatMessageJson.getInt("from"));
            }
            if (chatMessageJson.has("mid")) {
                chatHistory.setMid(chatMessageJson.getLong("mid"));
            }
            if (chatMessageJson.has("status")) {
                chatHistory.setStatus(Boolean.valueOf(chatMessageJson.getBoolean("status")));
            }
            if (chatMessageJson.has("text")) {
                chatHistory.setText(chatMessageJson.getString("text"));
            }
            if (chatMessageJson.has("groupName")) {
                String groupName = chatMessageJson.getString("groupName");
                chatHistory.setName(groupName);
                if (chatMessageJson.has("name")) {
                    chatHistory.setSenderName(chatMessageJson.getString("name"));
                }
            } else if (chatMessageJson.has("name")) {
                String name = chatMessageJson.getString("name");
                chatHistory.setName(name);
                chatHistory.setSenderName(name);
            }
            if (chatMessageJson.has("utcDate")) {
                chatHistory.setTime(chatMessageJson.getString("utcDate"));
            }
            // The whole data object goes to parseAttachmentList, whereas parseChatMessageObject
            // picks the attachments array out of data itself.
            if (chatMessageJson.has("data")) {
                JSONObject dataJson = chatMessageJson.getJSONObject("data");
                chatHistory.setAttachmentList(attachmentConverter.parseAttachmentList(dataJson.toString()));
            }

            // optLong yields 0 when parentMsgId is absent. A nested parentMsg object is decoded
            // with the shared helper, so it gets its messageType from the current user check.
            chatHistory.setParentMsgId(chatMessageJson.optLong("parentMsgId"));

            JSONObject parentMsg = chatMessageJson.optJSONObject("parentMsg");

            if (parentMsg != null) {
                chatHistory.setParentChatMsg(parseChatMessageObject(parentMsg));
            }

            if (chatMessageJson.has("readDate")) {
                chatHistory.setReadDate(chatMessageJson.getLong("readDate"));
            }

            // Defaults to chatMessageType 1 when the key is missing, matching
            // parseChatMessageObject.
            if (chatMessageJson.has("chatMessageType")) {
                chatHistory.setChatMessageType(chatMessageJson.getInt("chatMessageType"));
            } else {
                chatHistory.setChatMessageType(1);
            }

            if(chatMessageJson.has(RequestKeys.MEMBER_READ_DATE)) {
                chatHistory.setUserReadDate(chatMessageJson.getLong(RequestKeys.MEMBER_READ_DATE));
            }

            return chatHistory;

        } catch (Exception ex) {
            Logger.logErrorMessage("ChatConverter", "failed to convert chatmessage : " + chatMessageString);
            throw new SyncException(600, "failed to convert chatmessage", ex);
        }
    }

    /**
     * Builds a conversation list preview from summary keys: lastMessageId becomes the mid,
     * lastMessage the text and lastMsgSenderId the sender. A null argument returns null rather
     * than throwing. Malformed values are logged and rethrown as SyncException 600.
     */
    public ChatHistory parseChatMessageSummary(JSONObject chatMessageJson) {
        if (chatMessageJson != null) {
            ChatHistory chatHistory = new ChatHistory();
            try {
                if (chatMessageJson.has("lastMessageId")) {
                    chatHistory.setMid(chatMessageJson.getLong("lastMessageId"));
                }
                if (chatMessageJson.has("lastMessage")) {
                    chatHistory.setText(chatMessageJson.getString("lastMessage"));
                }
                if (chatMessageJson.has("utcDate")) {
                    chatHistory.setTime(chatMessageJson.getString("utcDate"));
                }
                // messageType is only set when the sender id is present, using the same current
                // user comparison as parseChatMessageObject.
                if (chatMessageJson.has("lastMsgSenderId")) {
                    int from = chatMessageJson.getInt("lastMsgSenderId");
                    int messageType = 1;
                    if (from == WACApplication.getInstance().getCurrentUser().getUserId()) {
                        messageType = 2;
                    }
                    chatHistory.setFrom(from);
                    chatHistory.setMessageType(messageType);
                }
                if (chatMessageJson.has("readDate")) {
                    chatHistory.setReadDate(chatMessageJson.getLong("readDate"));
                }

                if (chatMessageJson.has("data")) {
                    JSONObject dataObj = chatMessageJson.getJSONObject("data");
                    if (dataObj != null && dataObj.has("attachments")) {
                        chatHistory.setAttachmentList(parseAttachments(dataObj.getJSONArray("attachments")));
                    }
                }

                if (chatMessageJson.has(RequestKeys.MEMBER_READ_DATE)) {
                    chatHistory.setUserReadDate(chatMessageJson.getLong(RequestKeys.MEMBER_READ_DATE));
                }

                return chatHistory;
            } catch (JSONException e) {
                Logger.logErrorMessage("ChatConverter", "failed to convert chat message summary : " + chatMessageJson.toString());
                throw new SyncException(600, "failed to convert chat history summary", e);
            }
        }
        return null;
    }

    /**
     * Serializes an outgoing message as the counterpart of parseChatMessageJson and leaves
     * sentinel values out. Omitted are a null uuid or text, 0 for cid, to, from and mid, -1 for
     * type and chat type, a null or empty attachment list, and a parentMsgId that is not positive.
     * status is always written.
     */
    public String toChatMessageJson(ChatHistory chatMessage) {
        JSONObject bodyJson = new JSONObject();
        try {
            if (chatMessage.getUuid() != null) {
                bodyJson.put("uuid", chatMessage.getUuid());
            }
            if (chatMessage.getSendingMessageCid() != 0) {
                bodyJson.put("cid", chatMessage.getSendingMessageCid());
            }
            if (chatMessage.getType() != -1) {
                bodyJson.put("type", chatMessage.getType());
            }
            if (chatMessage.getChatType() != -1) {
                bodyJson.put("subtype", chatMessage.getChatType());
            }
            if (chatMessage.getTo() != 0) {
                bodyJson.put("to", chatMessage.getTo());
            }
            if (chatMessage.getFrom() != 0) {
                bodyJson.put("from", chatMessage.getFrom());
            }
            if (chatMessage.getMid() != 0) {
                bodyJson.put("mid", chatMessage.getMid());
            }
            bodyJson.put("status", chatMessage.isStatus());
            if (chatMessage.getText() != null) {
                bodyJson.put("text", chatMessage.getText());
            }
            if (chatMessage.getAttachmentList() != null && !chatMessage.getAttachmentList().isEmpty()) {
                bodyJson.put("data", attachmentConverter.toJsonObject(chatMessage.getAttachmentList()));
            }
            if(chatMessage.getParentMsgId() > 0) {
                bodyJson.put("parentMsgId", chatMessage.getParentMsgId());
            }

        } catch (Exception e) {
            throw new SyncException(600, "failed to convert chatcontacts json to contact list", e);
        }
        return bodyJson.toString();
    }

    /**
     * Writes only the IQ fields that differ from their sentinels: -1 for type and subtype, null
     * for action and param. param goes under params, the key parseIqMessage reads back.
     */
    public String toIqJson(IQMessage iqMessage) {
        JSONObject iqJson = new JSONObject();
        try {
            if (iqMessage.getType() != -1) {
                iqJson.put("type", iqMessage.getType());
            }
            if (iqMessage.getSubtype() != -1) {
                iqJson.put("subtype", iqMessage.getSubtype());
            }
            if (iqMessage.getAction() != null) {
                iqJson.put("action", iqMessage.getAction());
            }
            if (iqMessage.getParam() != null) {
                iqJson.put("params", iqMessage.getParam());
            }
        } catch (Exception e) {
            throw new SyncException(600, "failed to convert iqmessage to json", e);
        }
        return iqJson.toString();
    }

    /**
     * Builds the request body listing group, user and attachment ids, each array in list order
     * under its RequestKeys key. The three arrays are written even when empty, and the lists must
     * be non-null. sourceGroupId is included only when positive, so 0 or a negative value omits
     * it.
     */
    public String toMessageIdsJson(List<Integer> groupIdList, List<Integer> chatIdList, List<Long> attachmentIdList, int sourceGroupId) {
        JSONObject groupJson = new JSONObject();
        JSONArray groupArray = new JSONArray();
        JSONArray contactArray = new JSONArray();
        JSONArray attachmentArray = new JSONArray();
        try {
            for (int i = 0; i < groupIdList.size(); i++) {
                groupArray.put(i, groupIdList.get(i));
            }
            for (int i = 0; i < chatIdList.size(); i++) {
                contactArray.put(i, chatIdList.get(i));
            }
            for (int i = 0; i < attachmentIdList.size(); i++) {
                attachmentArray.put(i, attachmentIdList.get(i));
            }
            groupJson.put(RequestKeys.GROUP_IDS, groupArray);
            groupJson.put(RequestKeys.USER_IDS, contactArray);
            groupJson.put(RequestKeys.ATTACHMENT_IDS, attachmentArray);

            if(sourceGroupId > 0) {
                groupJson.put(RequestKeys.SOURCE_GROUP_ID, sourceGroupId);
            }

        } catch (JSONException e) {
        }
        return groupJson.toString();
    }

    /**
     * Reads the groupChatHistory array from a group history response and decodes it as group chat
     * (chatType 1). Returns null, not an empty list, when the key is missing or the response is
     * not valid JSON, because that error is only logged.
     */
    public List<ChatHistory> parseGroupChatHistory(String groupHistoryString, int groupId) {
        List<ChatHistory> chatHistoryList = null;
        try {
            JSONObject resultObj = new JSONObject(groupHistoryString);
            if (resultObj.has("groupChatHistory")) {
                // The array is serialized back to a string because parseChatHistoryGroups parses
                // its input from text.
                String chatHistoryGroupString = resultObj.getJSONArray("groupChatHistory").toString();
                chatHistoryList = parseChatHistoryGroups(chatHistoryGroupString, groupId, 1);
            }
        } catch (JSONException je) {
            Logger.logError("ChatConverter", "error : ", je);
        }
        return chatHistoryList;
    }

    /**
     * Flattens an array of buckets, each with an optional chatMessageType and a chatHistory array
     * of messages, into one list. Every message and its parent get the given chatType. For group
     * chats (chatType 1), each message also takes its bucket's chatMessageType, defaulting to 1.
     * The finished list is reversed, so buckets [A: m1, m2] and [B: m3] come back as m3, m2, m1.
     */
    public List<ChatHistory> parseChatHistoryGroups(String chatHistoryGroupString,
                                                    int groupId, int chatType) {

        List<ChatHistory> chatHistoryList = new ArrayList<>();
        try {
            JSONArray chatHistoryArray = new JSONArray(chatHistoryGroupString);
            int chatInterval;

            if (chatHistoryArray.length() > 0) {

                for (int i = 0; i < chatHistoryArray.length(); i++) {

                    JSONObject msgObject = chatHistoryArray.getJSONObject(i);

                    // Reset for every bucket so one bucket's chatMessageType never carries into
                    // the next.
                    chatInterval = 1;
                    if (msgObject.has("chatMessageType")) {
                        chatInterval = msgObject.getInt("chatMessageType");
                    }

                    if (msgObject.has("chatHistory")) {
                        JSONArray chatMessageArray = msgObject.getJSONArray("chatHistory");

                        if (chatMessageArray != null && chatMessageArray.length() > 0) {
                            for (int j = 0; j < chatMessageArray.length(); j++) {

                                JSONObject chatMessageObject = chatMessageArray.getJSONObject(j);

                                ChatHistory chatHistory = parseChatMessageObject(chatMessageObject);

                                // Contact chats keep the chatMessageType read from each message
                                // itself.
                                if (chatType == 1) {
                                    chatHistory.setChatMessageType(chatInterval);
                                }

                                // The chatType argument overrides whatever the message JSON
                                // carried. The member read date, however, was already derived from
                                // the JSON chatType inside parseChatMessageObject.
                                chatHistory.setChatType(chatType);

                                JSONObject parentMsg = chatMessageObject.optJSONObject("parentMsg");

                                if (parentMsg != null) {
                                    ChatHistory parentChatMsg = parseChatMessageObject(parentMsg);
                                    parentChatMsg.setChatType(chatType);
                                    chatHistory.setParentChatMsg(parentChatMsg);
                                }

                                chatHistoryList.add(chatHistory);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logErrorMessage("ChatConverter", "failed to convert chat history group : " + chatHistoryGroupString);
            throw new SyncException(600, "failed to convert chat history group", ex);
        }
        // Reversal runs only after the whole input parsed; on any failure the exception leaves
        // before this point.
        Collections.reverse(chatHistoryList);
        return chatHistoryList;
    }

    /**
     * Decodes a flat array of message objects in order, with no reversal and no parent message
     * decoding. jsonArray must be non-null.
     */
    public List<ChatHistory> parseChatMessages(JSONArray jsonArray) {
        List<ChatHistory> chatMessagesList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject chatMessagesJson = jsonArray.getJSONObject(i);
                ChatHistory chatMessage = parseChatMessageObject(chatMessagesJson);
                chatMessagesList.add(chatMessage);
            }
        } catch (JSONException e) {
            throw new SyncException(600, "failed to convert ackMessage", e);
        }
        return chatMessagesList;
    }

    /**
     * Builds the read status body as an array of mid and chatType pairs under the chat messages
     * key. For an empty list the key is omitted and an empty object is returned.
     */
    public JSONObject toReadStatusJson(List<SyncRecord2> syncRecord2List) {
        JSONObject result = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (SyncRecord2 readStatus : syncRecord2List) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("mid", readStatus.getMid());
                obj.put("chatType", readStatus.getChatType());
                jsonArray.put(obj);
            } catch (JSONException e) {
                throw new SyncException(600, "failed to make chat history read status array", e);
            }
        }
        if (jsonArray.length() > 0) {
            try {
                result.put(RequestKeys.CHAT_MESSAGES, jsonArray);
            } catch (JSONException e) {
                throw new SyncException(600, "failed to make chat history read status", e);
            }
        }
        return result;
    }

    /**
     * Copies the acknowledgement fields present in the JSON onto AckMessage. The mids array is
     * collected as integers into setUserIds, and contactId goes to setAckStatus.
     */
    public AckMessage parseAckMessage(JSONObject jsonObject) {
        AckMessage ackMessage = new AckMessage();
        try {
            if (jsonObject.has("subtype")) {
                ackMessage.setSubType((jsonObject.getInt("subtype")));
            }
            if (jsonObject.has("from")) {
                ackMessage.setFrom(jsonObject.getInt("from"));
            }
            if (jsonObject.has("to")) {
                ackMessage.setTo(jsonObject.getInt("to"));
            }
            if (jsonObject.has("mid")) {
                ackMessage.setMid(jsonObject.getLong("mid"));
            }
            if (jsonObject.has("mids")) {
                JSONArray msgIdsArray = jsonObject.getJSONArray("mids");
                List<Integer> msgList = new ArrayList<>();
                for (int index = 0; index < msgIdsArray.length(); index++) {
                    msgList.add(msgIdsArray.getInt(index));
                }
                ackMessage.setUserIds(msgList);
            }
            if (jsonObject.has("contactId")) {
                ackMessage.setAckStatus(jsonObject.getInt("contactId"));
            }
            if (jsonObject.has("status")) {
                ackMessage.setStatus(jsonObject.getBoolean("status"));
            }
            if (jsonObject.has("chatType")) {
                ackMessage.setChatType(jsonObject.getInt("chatType"));
            }
            if (jsonObject.has("readDate")) {
                ackMessage.setReadDate(jsonObject.getLong("readDate"));
            }

        } catch (JSONException e) {
            throw new SyncException(600, "failed to convert ackMessage", e);
        }
        return ackMessage;
    }

    /**
     * Reads only type, subtype, to, from and name into a MessageSummary; other keys are ignored.
     */
    public MessageSummary parsePromptMessage(String promptString) {
        try {
            JSONObject promptJson = new JSONObject(promptString);
            MessageSummary messageSummary = new MessageSummary();
            if (promptJson.has("type")) {
                messageSummary.setType(promptJson.getInt("type"));
            }
            if (promptJson.has("subtype")) {
                messageSummary.setSubtype((promptJson.getInt("subtype")));
            }
            if (promptJson.has("to")) {
                messageSummary.setTo((promptJson.getInt("to")));
            }
            if (promptJson.has("from")) {
                messageSummary.setFrom((promptJson.getInt("from")));
            }
            if (promptJson.has("name")) {
                messageSummary.setName((promptJson.getString("name")));
            }
            return messageSummary;
        } catch (Exception e) {
            Logger.logErrorMessage("ChatConverter", "failed to convert prompt message : " + promptString);
            throw new SyncException(600, "failed to convert prompt message json prompt message object", e);
        }
    }

    /**
     * Builds the delete IQ for a batch of messages. chatType, deleteOption and contactId come from
     * the first entry only, taken from its chat type, send status and sync version. The list must
     * be non-empty, because get(0) on an empty list throws and is rethrown as SyncException 600.
     * The result carries action, type 4, subtype 0 and params, all of which toIqJson writes.
     */
    public IQMessage buildDeleteMessageIq(List<ChatHistory> chatHistoryList) {
        IQMessage iqMessage = new IQMessage();
        iqMessage.setAction("DeleteChatMessage");
        iqMessage.setType(4);
        iqMessage.setSubtype(0);
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("chatType", chatHistoryList.get(0).getChatType());
            paramJson.put("deleteOption", chatHistoryList.get(0).getSendStatus());
            paramJson.put("contactId", chatHistoryList.get(0).getSyncVersion());

            JSONArray mids = new JSONArray();
            for (ChatHistory chatHistory : chatHistoryList) {
                // Sent as the full long value; for example, mid 4294967297 is sent as
                // 4294967297.
                mids.put(chatHistory.getMid());
            }
            paramJson.put("mids", mids);
            iqMessage.setParam(paramJson);
        } catch (Exception e) {
            Logger.logError("ChatConverter", "failed to send delete msg IQ", e);
            throw new SyncException(600, "failed to convert ackMessage", e);
        }
        return iqMessage;
    }

    /**
     * Contact history uses chatType 0, so each message keeps its own chatMessageType instead of
     * its bucket's.
     */
    public List<ChatHistory> parseChatHistory(String chatHistoryString, int contactId) {
        return parseChatHistoryGroups(chatHistoryString, contactId, 0);
    }

    /**
     * Maps a server error to a TextMessage: text is copied, and cid is stored as the mid, or 0 if
     * cid cannot be read as a long.
     */
    public TextMessage parseErrorMessage(String errorString) {
        try {
            JSONObject errorJson = new JSONObject(errorString);
            TextMessage textMessage = new TextMessage();
            if (errorJson.has("text")) {
                textMessage.setText(errorJson.getString("text"));
            }
            if (errorJson.has("cid")) {
                textMessage.setMid(errorJson.optLong("cid", 0));
            }
            return textMessage;
        } catch (Exception e) {
            Logger.logErrorMessage("ChatConverter", "failed to convert error message : " + errorString);
            throw new SyncException(600, "failed to error message", e);
        }
    }

    /**
     * Reads action, type and subtype, and stores the body object as extra and params as param. A
     * body or params value that is not an object makes the whole parse fail with SyncException
     * 600.
     */
    public IQMessage parseIqMessage(String iqString) {
        try {
            JSONObject iqJson = new JSONObject(iqString);
            IQMessage iqMessage = new IQMessage();
            if (iqJson.has("action")) {
                iqMessage.setAction((iqJson.getString("action")));
            }
            if (iqJson.has("type")) {
                iqMessage.setType((iqJson.getInt("type")));
            }
            if (iqJson.has("subtype")) {
                iqMessage.setSubtype((iqJson.getInt("subtype")));
            }
            if (iqJson.has("body")) {
                iqMessage.setExtra((iqJson.getJSONObject("body")));
            }
            if (iqJson.has("params")) {
                iqMessage.setParam((iqJson.getJSONObject("params")));
            }
            return iqMessage;
        } catch (Exception e) {
            Logger.logErrorMessage("ChatConverter", "failed to convert IQ message : " + iqString);
            throw new SyncException(600, "failed to convert IQ message", e);
        }
    }

    /**
     * Reads the event fields that are present: grpId becomes the group id and the data object
     * becomes the payload. The result can be turned into a history row with fromEventMessage.
     */
    public EventMessage parseEventMessage(String eventString) {
        try {
            JSONObject eventJson = new JSONObject(eventString);
            EventMessage eventMessage = new EventMessage();
            if (eventJson.has("id")) {
                eventMessage.setId(eventJson.getInt("id"));
            }
            if (eventJson.has("type")) {
                eventMessage.setType(eventJson.getInt("type"));
            }
            if (eventJson.has("subtype")) {
                eventMessage.setSubtype((eventJson.getInt("subtype")));
            }
            if (eventJson.has("grpId")) {
                eventMessage.setGroupId(eventJson.getInt("grpId"));
            }
            if (eventJson.has("text")) {
                eventMessage.setText(eventJson.getString("text"));
            }
            if (eventJson.has("affMemId")) {
                eventMessage.setAffMemId(eventJson.getString("affMemId"));
            }
            if (eventJson.has("data")) {
                eventMessage.setPayload((eventJson.getJSONObject("data")));
            }
            if (eventJson.has("mid")) {
                eventMessage.setMid(eventJson.getLong("mid"));
            }
            if (eventJson.has("utcDate")) {
                eventMessage.setUtcDate(eventJson.getString("utcDate"));
            }
            return eventMessage;
        } catch (Exception e) {
            Logger.logErrorMessage("ChatConverter", "failed to convert event message : " + eventString);
            throw new SyncException(600, "failed to convert event message", e);
        }
    }

    /**
     * Maps a presence message onto ReadReceipt: the id becomes the message id and presence.show
     * the reader id, both read as integers.
     */
    public ReadReceipt parsePresenceMessage(String presenceMessageString) {
        try {
            JSONObject presenceJson = new JSONObject(presenceMessageString);
            ReadReceipt readReceipt = new ReadReceipt();
            if (presenceJson.has("id")) {
                readReceipt.setMessageId(presenceJson.getInt("id"));
            }
            if (presenceJson.has("presence")) {
                JSONObject presenceObject = presenceJson.getJSONObject("presence");
                if (presenceObject != null && presenceObject.has("show")) {
                    readReceipt.setReaderId(presenceObject.getInt("show"));
                }
            }
            return readReceipt;
        } catch (Exception e) {
            Logger.logErrorMessage("ChatConverter", "failed to convert presence message : " + presenceMessageString);
            throw new SyncException(600, "failed to convert presence message", e);
        }
    }

    /**
     * Decodes a flat array of group messages in order, including each parent message, without
     * reversing or overriding chatType. Only JSONException is wrapped here; other exceptions
     * propagate unchanged.
     */
    public List<ChatHistory> parseChatHistoryGroup(String groupMessageString) {
        List<ChatHistory> groupChatMessagesList = new ArrayList<>();
        try {
            JSONArray groupHistoryJsonArray = new JSONArray(groupMessageString);
            if (groupHistoryJsonArray.length() > 0) {
                for (int i = 0; i < groupHistoryJsonArray.length(); i++) {
                    JSONObject groupChatMsgObject = groupHistoryJsonArray.getJSONObject(i);
                    ChatHistory chatHistory = parseChatMessageObject(groupChatMsgObject);
                    JSONObject parentMsg = groupChatMsgObject.optJSONObject("parentMsg");
                    if (parentMsg != null) {
                        chatHistory.setParentChatMsg(parseChatMessageObject(parentMsg));
                    }
                    groupChatMessagesList.add(chatHistory);
                }
            }
        } catch (JSONException e) {
            Logger.logErrorMessage("ChatConverter", "failed to convert chat history group : " + groupMessageString);
            throw new SyncException(600, "failed to convert chat history group", e);
        }
        return groupChatMessagesList;
    }
}
