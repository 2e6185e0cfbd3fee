/*
 * Maps chat messages and chat notifications between model objects and the chat_history,
 * chat_notifs and contacts tables. Message saves go through insertChatRecord into saveChatValues.
 * saveChatValues inserts a row and, when the insert throws, updates the row keyed by mid and
 * chat_type unless that row is locally pending. A message's parent is stored as its own row with
 * sync_status 1. Reads build ChatHistory objects with readChatMessage, which fills only the fields
 * whose columns the cursor has, from either a row's own columns or its joined parent's p_ columns.
 * The pending_status, active, read_status and read_date columns carry the queue, soft-delete and
 * read tracking that the update methods change and the queries filter on.
 */
package com.drateno.chat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.drateno.chat.converter.AttachmentConverter;
import com.drateno.chat.errors.ChatStatusCodes;
import com.drateno.chat.model.Attachment;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.MessageMetadata;
import com.drateno.chat.model.SyncRecord2;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ValidationException;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes chat history and chat notifications in the local database.
 */
public class ChatDbHelper {
    private static final String TAG = "ChatDBhelper";

    /**
     * Wrapper through which every insert, update, delete, raw query and transaction in this helper
     * runs.
     */
    private WacDatabaseHelper database;

    /**
     * Parses attachment_json into Attachment lists when reading and serializes attachment lists
     * back to JSON when writing.
     */
    private AttachmentConverter attachmentConverter;


    public ChatDbHelper(WacDatabaseHelper database, AttachmentConverter attachmentConverter) {
        this.database = database;
        this.attachmentConverter = attachmentConverter;
    }

    /**
     * Builds one ChatHistory from the cursor's current row without moving the cursor. With
     * forPendingMsg false it reads the row's own columns. With true it reads the p_-prefixed
     * columns that getChatHistory's queries alias from the joined parent row, so callers read the
     * same row twice, once in each mode. Any column the cursor lacks is skipped, and its field
     * keeps the ChatHistory default.
     */
    public ChatHistory readChatMessage(Cursor cursor, boolean forPendingMsg) {

        ChatHistory chatHistory = new ChatHistory();

        int contactIdIndex, toIdIndex, textChatIndex, timeIndex, idIndex;
        int attachmentJsonIndex;
        int typeIndex, headerIndex, senderNameIndex;
        int messagePendingStatusIndex, parentMsgIdIndex, clientIdIndex, forwardRefIdIndex;
        int userReadDateIndex, deleteOptionIndex, activeIndex;
        int fromIdIndex;
        int readDateIndex;

        int fromId = 0, contactId = 0, toId = 0;

        // Indexes that only the own-row branch looks up start at -1 so that their fields stay
        // unset in parent mode. idIndex, typeIndex and readDateIndex need no default because both
        // branches assign them.
        contactIdIndex = toIdIndex = fromIdIndex = textChatIndex = timeIndex = headerIndex = senderNameIndex = messagePendingStatusIndex = -1;
        parentMsgIdIndex = userReadDateIndex = deleteOptionIndex = clientIdIndex = -1;
        forwardRefIdIndex = activeIndex = -1;

        attachmentJsonIndex = -1;

        if (!forPendingMsg) {
            idIndex = cursor.getColumnIndex("mid");
            contactIdIndex = cursor.getColumnIndex("contact_id");
            fromIdIndex = cursor.getColumnIndex("from_id");
            toIdIndex = cursor.getColumnIndex("to_id");
            textChatIndex = cursor.getColumnIndex("chat_text");
            timeIndex = cursor.getColumnIndex("chat_time");
            attachmentJsonIndex = cursor.getColumnIndex("attachment_json");
            typeIndex = cursor.getColumnIndex("chat_message_type");
            headerIndex = cursor.getColumnIndex("chat_type");
            senderNameIndex = cursor.getColumnIndex("sender_name");
            parentMsgIdIndex = cursor.getColumnIndex("parent_msg_id");
            readDateIndex = cursor.getColumnIndex("read_date");
            messagePendingStatusIndex = cursor.getColumnIndex("pending_status");

            clientIdIndex = cursor.getColumnIndex("client_id");
            forwardRefIdIndex = cursor.getColumnIndex("forward_ref_id");

            cursor.getColumnIndex("read_status");

            userReadDateIndex = cursor.getColumnIndex("user_read_date");
            deleteOptionIndex = cursor.getColumnIndex("delete_option");

            activeIndex = cursor.getColumnIndex("active");
        } else {
            idIndex = cursor.getColumnIndex("p_mid");
            fromIdIndex = cursor.getColumnIndex("p_from_id");
            toIdIndex = cursor.getColumnIndex("p_to_id");
            textChatIndex = cursor.getColumnIndex("p_chat_text");
            timeIndex = cursor.getColumnIndex("p_chat_time");
            attachmentJsonIndex = cursor.getColumnIndex("p_attachment_json");
            typeIndex = cursor.getColumnIndex("p_chat_message_type");
            senderNameIndex = cursor.getColumnIndex("p_sender_name");
            activeIndex = cursor.getColumnIndex("p_active");
            // the parent row's read date is read from the p_read_date column when it is selected
            readDateIndex = cursor.getColumnIndex("p_read_date");
        }

        if (-1 != idIndex)
            chatHistory.setMid(cursor.getLong(idIndex));

        if (-1 != fromIdIndex) {
            fromId = cursor.getInt(fromIdIndex);
            chatHistory.setFrom(fromId);
        }
        if (-1 != toIdIndex) {
            toId = cursor.getInt(toIdIndex);
            chatHistory.setTo(toId);
        }

        // contact_id is stored through setSyncVersion and also kept in a local, because the
        // direction test below compares it with to_id. In parent mode it stays 0.
        if (-1 != contactIdIndex) {
            contactId = cursor.getInt(contactIdIndex);
            chatHistory.setSyncVersion(contactId);
        }

        if (-1 != textChatIndex)
            chatHistory.setText(cursor.getString(textChatIndex));

        if (-1 != timeIndex)
            chatHistory.setTime(cursor.getString(timeIndex));

        // A null or empty attachment_json leaves the attachment list unset, and a null parse
        // result is ignored the same way.
        if (-1 != attachmentJsonIndex) {
            String attachmentJson = cursor.getString(attachmentJsonIndex);
            if (null != attachmentJson && !attachmentJson.isEmpty()) {
                List<Attachment> attachments = attachmentConverter.parseAttachmentList(attachmentJson);
                if (null != attachments)
                    chatHistory.setAttachmentList(attachments);
            }
        }

        // Direction is 1 by default and 2 only when a current user exists, from_id is that user
        // and to_id equals contact_id. Example: current user 7, from 7, to 42, contact 42 gives 2;
        // from 42, to 7, contact 42 gives 1.
        int messageDirection = 1;

        // sent by the current user to this contact: outgoing
        if (null != WACApplication.getInstance() && null != WACApplication.getInstance().getCurrentUser() &&
                fromId == WACApplication.getInstance().getCurrentUser().getUserId() && toId == contactId) {
            messageDirection = 2;
        }

        chatHistory.setMessageType(messageDirection);

        if (-1 != typeIndex)
            chatHistory.setChatMessageType(cursor.getInt(typeIndex));


        if (-1 != headerIndex)
            chatHistory.setChatType(cursor.getInt(headerIndex));


        if (-1 != senderNameIndex)
            chatHistory.setSenderName(cursor.getString(senderNameIndex));

        if (-1 != parentMsgIdIndex)
            chatHistory.setParentMsgId(cursor.getLong(parentMsgIdIndex));

        long readDate = 0;

        if (-1 != readDateIndex) {
            readDate = cursor.getLong(readDateIndex);
            chatHistory.setReadDate(readDate);
        }

        if (-1 != messagePendingStatusIndex) {
            // pending_status is narrowed to a byte. A value of 1 is what getPendingMessages
            // selects and what markChatMessageDeleted sets.
            chatHistory.setUpSyncPendingStatus((byte) cursor.getShort(messagePendingStatusIndex));
        }

        if (-1 != clientIdIndex) {
            chatHistory.setSendingMessageCid(cursor.getLong(clientIdIndex));
        }
        if (-1 != forwardRefIdIndex) {
            chatHistory.setForwardRefId(cursor.getLong(forwardRefIdIndex));
        }

        if (-1 != userReadDateIndex) {
            long userReadDate = cursor.getLong(userReadDateIndex);
            chatHistory.setUserReadDate(userReadDate);
        }

        // delete_option is carried through setSendStatus.
        if (-1 != deleteOptionIndex) {
            int deleteOption = cursor.getInt(deleteOptionIndex);
            chatHistory.setSendStatus(deleteOption);
        }

        // The active flag is carried through setSyncMode, and getChatHistory tests a parent's
        // getSyncMode() against 1 to decide whether to attach it.
        if (-1 != activeIndex) {
            int active = cursor.getInt(activeIndex);
            chatHistory.setSyncMode(active);
        }

        return chatHistory;
    }

    /**
     * Writes one notification in two steps: first a contacts row for the conversation, then a
     * chat_notifs row. The MessageMetadata fields are reused as columns: pageSize is the contact
     * id, title the name, summary the photo URL, note the content, label the time, weight the chat
     * type and code the sender's name.
     */
    public void saveChatNotification(MessageMetadata chatNotifs) {

        ContentValues valuesContacts = new ContentValues();
        valuesContacts.put("contact_id", chatNotifs.getPageSize());
        valuesContacts.put("contact_name", chatNotifs.getTitle());

        // The contacts photo URL is written only when the chat type is not 1; the notification row
        // below carries it in every case.
        if (1 != chatNotifs.getWeight())
            valuesContacts.put("contact_photo_url", chatNotifs.getSummary());
        valuesContacts.put("chat_type", chatNotifs.getWeight());
        valuesContacts.put("is_active", 1);

        // Any exception from the contacts insert is swallowed, and the notification row is still
        // written.
        try {
            database.insert("contacts", valuesContacts);
            Logger.logDebug(TAG, "updateChatNotificationIntoDB : Contacts inserted successfully");
        } catch (Exception e) {
        }

        ContentValues valuesNotifs = new ContentValues();
        valuesNotifs.put("mid", chatNotifs.getId());
        valuesNotifs.put("notif_contact_id", chatNotifs.getPageSize());
        valuesNotifs.put("notif_contact_name", chatNotifs.getTitle());
        valuesNotifs.put("notif_contact_photo_url", chatNotifs.getSummary());
        valuesNotifs.put("notif_content", chatNotifs.getNote());
        valuesNotifs.put("notif_time", chatNotifs.getLabel());
        valuesNotifs.put("chat_type", chatNotifs.getWeight());
        valuesNotifs.put("notif_from_name", chatNotifs.getCode());

        // When the insert throws, the stored notification with the same contact and chat type is
        // overwritten with these values, including the new mid.
        try {
            database.insert("chat_notifs", valuesNotifs);
        } catch (Exception e) {
            database.update("chat_notifs", valuesNotifs, "notif_contact_id=" + chatNotifs.getPageSize() + " and chat_type = " + chatNotifs.getWeight(), null);
        }
    }

    /**
     * Returns all stored notifications newest first by notif_time, mapped back into the same
     * MessageMetadata fields that saveChatNotification fills. An empty table gives an empty list,
     * and any failure is rethrown as ValidationException with FAILED_DB_OPERATION.
     */
    public List<MessageMetadata> getChatNotifications() {
        List<MessageMetadata> chatNotifications = new ArrayList<>();
        Cursor chatNotifsCursor = null;

        try {
            chatNotifsCursor = database.rawQuery("select * from chat_notifs order by notif_time DESC");

            if (null != chatNotifsCursor && chatNotifsCursor.getCount() > 0) {

                chatNotifsCursor.moveToFirst();
                int idIndex = chatNotifsCursor.getColumnIndex("mid");
                int contactIdIndex = chatNotifsCursor.getColumnIndex("notif_contact_id");
                int contactNameIndex = chatNotifsCursor.getColumnIndex("notif_contact_name");
                int contactPhotoUrlIndex = chatNotifsCursor.getColumnIndex("notif_contact_photo_url");
                int contentIndex = chatNotifsCursor.getColumnIndex("notif_content");
                int notifTimeIndex = chatNotifsCursor.getColumnIndex("notif_time");
                int chatTypeIndex = chatNotifsCursor.getColumnIndex("chat_type");
                int notifFromNameIndex = chatNotifsCursor.getColumnIndex("notif_from_name");

                do {
                    MessageMetadata chatNotifs = new MessageMetadata();
                    chatNotifs.setId((long) (chatNotifsCursor.getInt(idIndex)));
                    chatNotifs.setPageSize(chatNotifsCursor.getInt(contactIdIndex));
                    chatNotifs.setTitle(chatNotifsCursor.getString(contactNameIndex));
                    chatNotifs.setSummary(chatNotifsCursor.getString(contactPhotoUrlIndex));
                    chatNotifs.setNote(chatNotifsCursor.getString(contentIndex));
                    chatNotifs.setLabel(chatNotifsCursor.getString(notifTimeIndex));
                    chatNotifs.setWeight(chatNotifsCursor.getInt(chatTypeIndex));
                    chatNotifs.setCode(chatNotifsCursor.getString(notifFromNameIndex));
                    chatNotifications.add(chatNotifs);
                } while (chatNotifsCursor.moveToNext());
            }

            if (chatNotifsCursor != null) {
                chatNotifsCursor.close();
            }
        } catch (Exception e) {
            Logger.logErrorMessage(TAG, "get chat notification list failed ");
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), "get chat notification list failed", e);
        }

        return chatNotifications;
    }

    /**
     * Empties the whole notification table; failures are swallowed.
     */
    public void clearChatNotifications() {
        try {
            database.delete("chat_notifs", null, null);
        } catch (Exception e) {
        }
    }

    /**
     * Removes the notification with this mid and chat type; failures are swallowed.
     */
    public void deleteChatNotificationByMid(int mid, int chatType) {
        try {
            database.delete("chat_notifs", "mid=" + mid + " and chat_type = " + chatType, null);
        } catch (Exception e) {
        }
    }

    /**
     * Removes every notification of one contact and chat type; failures are swallowed.
     */
    public void deleteChatNotifications(int contactId, int chatType) {
        try {
            database.delete("chat_notifs", "notif_contact_id=" + contactId + " and chat_type = " + chatType, null);
        } catch (Exception e) {
        }
    }

    /**
     * Saves one ChatHistory under the given contact id with deliveryStatus as its sync_status.
     * When the message has attachments, chat_text becomes the first attachment's file name, the
     * whole list is serialized to attachment_json and is_attachment is 1. Otherwise the text is
     * kept, attachment_json is empty and is_attachment is 0.
     */
    private void insertChatMessageRecord(
            int contactId, ChatHistory chatMessage, byte deliveryStatus) {

        String chatText = chatMessage.getText();

        String attachmentJson = "";

        List<Attachment> attachments = chatMessage.getAttachmentList();

        int isAttachment;

        if (null != attachments && attachments.size() > 0) {
            Attachment attachment = attachments.get(0);
            chatText = attachment.getFileName();
            attachmentJson = attachmentConverter.toJsonObject(attachments).toString();
            isAttachment = 1;
        } else {
            isAttachment = 0;
        }

        insertChatRecord(contactId, chatMessage.getFrom(), chatMessage.getTo(), chatText, chatMessage.getTime(),
                isAttachment, attachmentJson, chatMessage.getChatMessageType(), chatMessage.getChatType(),
                chatMessage.getMid(), chatMessage.getParentMsgId(), deliveryStatus, chatMessage.getReadDate(),
                chatMessage.getSendingMessageCid(), chatMessage.getForwardRefId(), chatMessage.getUpSyncPendingStatus(),
                chatMessage.getUserReadDate(), chatMessage.getSyncMode());
    }

    /**
     * Upserts a chat_history row by trying an insert and, if that throws, updating the existing
     * row matched by chatId and chatType. The update condition skips rows whose pending_status is
     * 1, so a message queued locally is not overwritten by incoming data.
     */
    public void saveChatValues(ContentValues values,
                               long chatId, int chatType) {
        try {
            database.insert("chat_history", values);
        } catch (Exception e) {

            // The key columns and client_id are dropped so that the update leaves them as stored.
            values.remove("mid");
            values.remove("chat_type");
            values.remove("client_id");

            // A sync_status of 1 marks a parent copy. Dropping it on update means re-saving a
            // parent never hides an existing full row from getChatHistory, which excludes
            // sync_status 1. A full save (0) does write 0 over a row that was first stored as a
            // parent.
            if (null != values.getAsByte("sync_status") &&
                    values.getAsByte("sync_status") == 1) {
                values.remove("sync_status");
            }

            String conditionParams[] = new String[]{Long.toString(chatId), Integer.toString(chatType)};

            String condition = "mid = ? AND chat_type = ? AND pending_status != 1";

            database.update("chat_history", values,
                    condition, conditionParams);
        }
    }

    /**
     * Builds the ContentValues for one chat_history row and hands them to saveChatValues. Optional
     * ids are written only when they carry a value: parent_msg_id when nonzero, and client_id and
     * forward_ref_id when positive. This way an update keeps the stored value instead of writing
     * 0.
     */
    private void insertChatRecord(int contactId, int fromId, int toId, String chatText, String chatTime, int isAttachment,
                                  String attachmentJson, int chatMessageType, int chatType, long id, long parentMsgId, byte deliveryStatus,
                                  long readDate, long clientId, long forwardRefId, byte pendingStatus, long userReadDate, int active) {

        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("from_id", fromId);
        values.put("to_id", toId);
        values.put("chat_text", chatText);
        values.put("mid", id);
        values.put("chat_time", chatTime);

        values.put("is_attachment", isAttachment);
        values.put("attachment_json", attachmentJson);

        values.put("chat_message_type",
                chatMessageType);
        values.put("chat_type",
                chatType);
        values.put("active",
                active);
        if (0 != parentMsgId)
            values.put("parent_msg_id",
                    parentMsgId);

        values.put("sync_status", deliveryStatus);

        values.put("read_date", readDate);

        if (0 < clientId)
            values.put("client_id", clientId);

        if (0 < forwardRefId)
            values.put("forward_ref_id", forwardRefId);

        values.put("pending_status", pendingStatus);

        /* chat type 1 keeps its own user read date, other chats use the read date */
        if (1 == chatType) {
            if (userReadDate > 0)
                values.put("user_read_date", userReadDate);
        } else {
            // Example: chat type 0 with readDate 500 and userReadDate 0 stores user_read_date 500,
            // while chat type 1 with the same inputs stores no user_read_date.
            if (readDate > 0) {
                values.put("user_read_date", readDate);
            }
        }

        saveChatValues(values, id, chatType);
    }

    /**
     * Returns up to 50 active messages for one contact and chat type whose chat_time is below
     * maxMessageId, oldest first. Rows with sync_status 1 are excluded. The query takes the newest
     * 50 in descending order and the list is reversed at the end, so passing the oldest returned
     * chat_time as the next bound yields the next older page.
     */
    public List<ChatHistory> getChatHistory(
            int contactId, int chatType, long maxMessageId) {

        List<ChatHistory> chatHistories = new ArrayList<>();

        String queryString = "";

        Cursor chatHistoryCursor = null;

        try {
            // Chat type 0 joins the parent from chat type 0 and names the parent's sender through
            // contacts, but it selects no sender_name for the message itself.
            if (0 == chatType) {
                queryString = "select ch.mid, ch.contact_id, ch.from_id, ch.to_id, ch.chat_text, ch.chat_time, " +
                        "ch.is_attachment, ch.attachment_json, ch.chat_message_type, ch.chat_type, ch.parent_msg_id, " +
                        "ch.read_date, ch.read_status, ch.user_read_date, ch.pending_status, ch.client_id, " +
                        "ch.forward_ref_id, pcm.active as p_active, pcm.mid as p_mid, " +
                        "pcm.contact_id as p_contact_id, pcm.from_id as p_from_id, pcm.to_id as p_to_id, " +
                        "pcm.chat_text as p_chat_text, pcm.chat_time as p_chat_time, " +
                        "pcm.is_attachment as p_is_attachment, pcm.attachment_json as p_attachment_json, " +
                        "pcm.chat_message_type as p_chat_message_type, c.contact_name AS p_sender_name " +
                        "from chat_history ch" +
                        " LEFT OUTER JOIN chat_history pcm" +
                        " ON pcm.mid = ch.parent_msg_id AND pcm.chat_type = 0" +
                        " LEFT OUTER JOIN contacts c ON " +
                        "c.contact_id = pcm.from_id AND " +
                        "c.contact_type IN (1,2,3,5,6) " +
                        "where ch.contact_id = " + contactId + " and " +
                        "ch.chat_type = " + chatType + " and " +
                        "ch.chat_time < " + maxMessageId + " and " +
                        "ch.active=1 and " +
                        "ch.sync_status != 1" +
                        "  order by " +
                        "ch.chat_time DESC LIMIT 50";

            } else {
                // Any chatType other than 0 takes this branch, whose filter is fixed to chat type
                // 1. It also names the message's own sender, and both contact joins accept only
                // contact types 1, 2, 3, 5 and 6.
                queryString = "SELECT ch.mid, ch.contact_id, ch.from_id, ch.to_id, ch.chat_text, ch.chat_time, " +
                        "ch.is_attachment, ch.attachment_json, ch.chat_message_type, ch.chat_type, ch.parent_msg_id, " +
                        "c.contact_name AS sender_name, ch.read_date, ch.user_read_date, ch.read_status, " +
                        "ch.pending_status, ch.client_id, ch.forward_ref_id, " +
                        "pcm.active as p_active, pcm.mid as p_mid, pcm.contact_id as p_contact_id, " +
                        "pcm.from_id as p_from_id, pcm.to_id as p_to_id, pcm.chat_text as p_chat_text, " +
                        "pcm.chat_time as p_chat_time, pcm.is_attachment as p_is_attachment, " +
                        "pcm.attachment_json as p_attachment_json, pcm.chat_message_type as p_chat_message_type, " +
                        "pc.contact_name AS p_sender_name" +
                        " FROM chat_history ch" +
                        " LEFT OUTER JOIN contacts c" +
                        " ON c.contact_id = ch.from_id AND " +
                        "c.contact_type IN (1,2,3,5,6)" +
                        " LEFT OUTER JOIN chat_history pcm" +
                        " ON pcm.mid = ch.parent_msg_id" +
                        " AND pcm.chat_type = 1" +
                        " LEFT OUTER JOIN contacts pc" +
                        " ON pc.contact_id = pcm.from_id AND " +
                        "pc.contact_type IN (1,2,3,5,6)" +
                        "WHERE ch.contact_id =  " + contactId +
                        " AND ch.Chat_Type = 1 and " +
                        "ch.chat_time < " + maxMessageId + " and " +
                        "ch.sync_status != 1  and " +
                        "ch.active=1 " +
                        "ORDER BY ch.chat_time" +
                        " DESC LIMIT 50";

            }

            chatHistoryCursor = database.rawQuery(queryString);

            if (null != chatHistoryCursor) {
                while (chatHistoryCursor.moveToNext()) {

                    ChatHistory messageInfo = readChatMessage(chatHistoryCursor, false);

                    // The chat type comes from the argument and overrides the column value that
                    // readChatMessage set.
                    messageInfo.setChatType(chatType);
                    // When the message has a parent id, the same row is read again in parent mode
                    // to pick up the p_ columns. Only an active parent (p_active 1) is attached;
                    // otherwise the parent id is reset to -1.
                    if (messageInfo.getParentMsgId() > 0) {
                        ChatHistory parentMessage = readChatMessage(chatHistoryCursor, true);

                        if (parentMessage.getSyncMode() == 1) {
                            messageInfo.setParentChatMsg(parentMessage);
                        } else {
                            /* reset the parent message id */
                            messageInfo.setParentMsgId(-1L);
                        }
                    }

                    // A message with several attachments becomes one copy per attachment. The loop
                    // runs backwards because the whole list is reversed before returning. Example:
                    // attachments a, b, c are added as c, b, a and come out as a, b, c.
                    if (null != messageInfo.getAttachmentList() && messageInfo.getAttachmentList().size() > 0) {

                        for (int index = messageInfo.getAttachmentList().size() - 1; index >= 0; index--) {
                            Attachment attachment = messageInfo.getAttachmentList().get(index);
                            ChatHistory clone = copyChatMessage(messageInfo);
                            List<Attachment> attachments = new ArrayList<>();
                            attachments.add(0, attachment);
                            clone.setAttachmentList(attachments);
                            chatHistories.add(clone);
                        }
                    } else
                        chatHistories.add(messageInfo);
                }
            }

        } catch (Exception e) {
            Logger.logErrorMessage(TAG, "get chat history list failed ");
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), "get chat hostory list failed", e);
        } finally {
            if (chatHistoryCursor != null) {
                chatHistoryCursor.close();
            }
        }

        Logger.logDebug(TAG, "chat history from db :" + chatHistories.size());
        // Turns the descending query order into oldest first.
        Collections.reverse(chatHistories);
        return chatHistories;
    }

    /**
     * Returns the stored message with this mid and chat type, without its parent, or null when
     * there is none. Failures are rethrown as ValidationException with FAILED_DB_OPERATION.
     */
    public ChatHistory getChatMessage(long mid, int chatType) {

        ChatHistory chatHistory = null;

        Cursor chatHistoryCursor = null;

        try {
            chatHistoryCursor = database.rawQuery("select * from chat_history where mid = " + mid
                    + " and chat_type = " + chatType);

            if (null != chatHistoryCursor && chatHistoryCursor.moveToFirst()) {
                chatHistory = readChatMessage(chatHistoryCursor, false);
            }
        } catch (Exception e) {
            Logger.logErrorMessage(TAG, "get chat message failed ");
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), "get chat message failed", e);
        } finally {
            if (chatHistoryCursor != null) {
                chatHistoryCursor.close();
            }
        }
        return chatHistory;
    }

    /**
     * Copies a message through clone(). If cloning is refused, the error is logged and null is
     * returned.
     */
    private ChatHistory copyChatMessage(ChatHistory chatMessage) {

        ChatHistory chatHistory;
        try {
            chatHistory = (ChatHistory) chatMessage.clone();
        } catch (CloneNotSupportedException e) {
            chatHistory = null;
            Logger.logErrorMessage(TAG, "error while cloning " + e);
        }
        return chatHistory;
    }

    /**
     * Stores the message with sync_status 0 and then, if present, its parent with sync_status 1
     * under the same contact id. A parent stored only this way is available to the reply joins but
     * stays out of getChatHistory's list.
     */
    public void saveChatMessage(int contactId, ChatHistory chatHistory) {

        insertChatMessageRecord(contactId, chatHistory, (byte) 0);

        if (null != chatHistory.getParentChatMsg()) {
            insertChatMessageRecord(contactId, chatHistory.getParentChatMsg(), (byte) 1);
        }
    }

    /**
     * Saves a batch under one given contact id. Unlike insertChatMessageRecord, any non-null
     * attachment list, even an empty one, sets is_attachment 1, and chat_text is kept as given.
     * Each message is saved with sync_status 0, and its parent, if any, with 1.
     */
    public void saveChatMessages(int contactId, List<ChatHistory> chatHistories) {

        if (null != chatHistories && !chatHistories.isEmpty() && chatHistories != null && !chatHistories.isEmpty()) {

            // The helper is passed to the application component's inject before the loop, which
            // requires WACApplication.getInstance() to be non-null.
            WACApplication.getInstance().getAppComponent().inject(this);

            for (int i = 0; i < chatHistories.size(); i++) {

                ChatHistory chatHistory = chatHistories.get(i);

                int chatType = chatHistory.getChatType();

                long chatId = chatHistory.getMid();

                int fromId = chatHistory.getFrom();
                int toId = chatHistory.getTo();
                String chatText = chatHistory.getText();
                String chatTime = chatHistory.getTime();
                int chatMessageType = chatHistory.getChatMessageType();
                long parentMsgId = chatHistory.getParentMsgId();
                List<Attachment> attachments = chatHistory.getAttachmentList();

                int isAttachment = 0;

                String attachmentJson = "";

                if (null != attachments) {

                    isAttachment = 1;
                    attachmentJson = attachmentConverter.toJsonObject(chatHistory.getAttachmentList()).toString();
                }

                byte sendingStatus = 0;

                insertChatRecord(contactId, fromId, toId, chatText, chatTime, isAttachment,
                        attachmentJson, chatMessageType, chatType, chatId, parentMsgId, sendingStatus,
                        chatHistory.getReadDate(), chatHistory.getSendingMessageCid(), chatHistory.getForwardRefId(),
                        chatHistory.getUpSyncPendingStatus(), chatHistory.getUserReadDate(), chatHistory.getSyncMode());

                if (null != chatHistory.getParentChatMsg())
                    insertChatMessageRecord(contactId, chatHistory.getParentChatMsg(), (byte) 1);
            }
        }
    }

    /**
     * Works like saveChatMessages, except that the contact id is derived for each message from its
     * chat type and direction instead of being passed in.
     */
    public void saveChatMessagesByType(List<ChatHistory> chatHistories) {

        if (null != chatHistories && !chatHistories.isEmpty() && chatHistories != null && !chatHistories.isEmpty()) {

            WACApplication.getInstance().getAppComponent().inject(this);

            for (int i = 0; i < chatHistories.size(); i++) {

                ChatHistory chatHistory = chatHistories.get(i);

                int chatType = chatHistory.getChatType();

                long chatId = chatHistory.getMid();

                int fromId = chatHistory.getFrom();
                int toId = chatHistory.getTo();
                String chatText = chatHistory.getText();
                String chatTime = chatHistory.getTime();
                int chatMessageType = chatHistory.getChatMessageType();
                long parentMsgId = chatHistory.getParentMsgId();
                List<Attachment> attachments = chatHistory.getAttachmentList();

                int isAttachment = 0;

                String attachmentJson = "";

                if (null != attachments) {

                    isAttachment = 1;
                    attachmentJson = attachmentConverter.toJsonObject(chatHistory.getAttachmentList()).toString();
                }

                byte sendingStatus = 0;
                long contactId = 0;

                // Chat type 1 uses to. Chat type 0 uses to for outgoing messages (message type 2)
                // and from otherwise. Any other type gets 0. Example: type 0, message type 1, from
                // 42, to 7 gives contact 42; with message type 2 it gives 7.
                if (1 != chatHistory.getChatType())
                    contactId = (0 != chatHistory.getChatType()) ? 0 :
                            (2 != chatHistory.getMessageType()) ?
                                    chatHistory.getFrom() : chatHistory.getTo();
                else {
                    contactId = chatHistory.getTo();
                }

                insertChatRecord((int) contactId, fromId, toId, chatText, chatTime, isAttachment,
                        attachmentJson, chatMessageType, chatType, chatId, parentMsgId, sendingStatus, chatHistory.getReadDate(),
                        chatHistory.getSendingMessageCid(), chatHistory.getForwardRefId(), chatHistory.getUpSyncPendingStatus(),
                        chatHistory.getUserReadDate(), chatHistory.getSyncMode());

                if (null != chatHistory.getParentChatMsg())
                    insertChatMessageRecord((int) contactId, chatHistory.getParentChatMsg(), (byte) 1);
            }
        }
    }

    /**
     * Physically removes one row. The mid condition is bound to the message's sending client id,
     * not its mid, together with its chat type. Failures propagate to the caller.
     */
    public void deleteChatMessage(ChatHistory chatHistory) {

        int chatType = chatHistory.getChatType();

        long chatId = chatHistory.getSendingMessageCid();

        String conditionParams[] = new String[]{Long.toString(chatId), Integer.toString(chatType)};

        String condition = "mid = ? AND chat_type = ? ";

        database.delete("chat_history", condition, conditionParams);
    }

    /**
     * Removes every row of one contact and chat type, including parent copies and pending rows;
     * failures are only logged.
     */
    public void deleteChatHistory(int contactId, int chatType) {

        try {
            database.delete("chat_history", "contact_id = " + contactId + " and chat_type = " + chatType, null);
        } catch (Exception e) {
            Logger.logErrorMessage(TAG, "Failed to delete chat history " + e);
        }
    }

    /**
     * The byte status is widened to int for updatePendingStatus.
     */
    public void setPendingStatus(ChatHistory chatMessage, byte status) {
        updatePendingStatus(chatMessage.getMid(), chatMessage.getChatType(), status);
    }

    /**
     * Sets pending_status on the row with this mid and chat type. A value of 1 puts the row in
     * getPendingMessages' result and shields it from saveChatValues' fallback update.
     */
    public void updatePendingStatus(long messageId, int chatType, int status) {

        ContentValues messageValues = new ContentValues();
        messageValues.put("pending_status", status);

        String[] conditionParam = new String[]{Long.toString(messageId), Integer.toString(chatType)};

        String queryString = "mid = ? AND " +
                "chat_type = ? ";

        database.update("chat_history", messageValues, queryString, conditionParam);
    }

    /**
     * Soft-deletes a message. active 0 hides it from getChatHistory, getLatestMessageId and
     * getLastReadMessages. delete_option records the chosen option, pending_status 1 queues it for
     * getPendingMessages, and client_id stores the sending client id. The row is matched by mid
     * and chat type.
     */
    public void markChatMessageDeleted(ChatHistory chatMessage, int option) {

        ContentValues messageValues = new ContentValues();
        messageValues.put("active", "0");
        messageValues.put("delete_option", option);
        messageValues.put("pending_status", 1);
        messageValues.put("client_id", chatMessage.getSendingMessageCid());
        String[] conditionParam = new String[]{Long.toString(chatMessage.getMid()), Integer.toString(chatMessage.getChatType())};
        String queryString = "mid = ? AND " +
                "chat_type = ?";

        database.update("chat_history", messageValues, queryString, conditionParam);
    }

    /**
     * Hides the row in the same way as markChatMessageDeleted but leaves pending_status untouched,
     * so nothing is queued.
     */
    public void deactivateChatMessage(long chatId, int chatType) {

        ContentValues messageValues = new ContentValues();
        messageValues.put("active", "0");

        String[] conditionParam = new String[]{Long.toString(chatId), Integer.toString(chatType)};

        String queryString = "mid = ? AND " +
                "chat_type = ?";

        database.update("chat_history", messageValues, queryString, conditionParam);
    }

    /**
     * Sets read_status 1 on unread rows of one contact and chat type whose mid is at most
     * maxMessageId, and returns whether any row changed. Those rows then feed countReadMessages
     * and, if active and not pending, getLastReadMessages, until updateReadDate resets
     * read_status.
     */
    public boolean markMessagesRead(int contactId, byte chatType, long maxMessageId) {
        ContentValues messageValues = new ContentValues();
        messageValues.put("read_status", 1);

        String[] conditionParam = new String[]{Long.toString(contactId), Byte.toString(chatType), Long.toString(maxMessageId)};

        String queryString = "contact_id = ? AND " +
                "chat_type = ? AND " +
                "mid <= ? AND " +
                "read_status = 0 ";

        long madeRead = database.update("chat_history", messageValues, queryString, conditionParam);
        Logger.logDebug(TAG, "updateChatMessageReadStatusToDB : " + madeRead);
        return madeRead > 0;
    }

    /**
     * For each message, finds the conversation's contact id through AppUtils.selectIdForUser and
     * checks whether the current user sent it, then applies its read date to that conversation.
     * getCurrentUser() must be non-null here.
     */
    public void updateReadDates(List<ChatHistory> messages) {
        for (ChatHistory chatHistory : messages) {

            long contactsId = AppUtils.selectIdForUser(
                    chatHistory.getFrom(), chatHistory.getTo(), chatHistory.getChatType());

            boolean fromMe = WACApplication.getInstance().getCurrentUser().getUserId() ==
                    chatHistory.getFrom();

            updateReadDate(contactsId, chatHistory.getChatType(), chatHistory.getMid(), chatHistory.getReadDate(), fromMe);
        }
    }

    /**
     * Stamps readDate on every row of the conversation up to mid that has no read date yet. It is
     * limited to the current user's own rows when fromMe is true and to other senders' rows
     * otherwise, and it also sets read_status back to 0 on those rows. Example: fromMe true and
     * mid 100 update own rows with mid up to 100 and read_date 0, while rows that already have a
     * date keep it.
     */
    public void updateReadDate(long contactId, int chatType, long mid, long readDate, boolean fromMe) {

        ContentValues values = new ContentValues();
        values.put("read_date", readDate);
        values.put("read_status", 0);

        long currentUserId = WACApplication.getInstance().getCurrentUser().getUserId();

        String conditionParams = fromMe ? "contact_id = ? AND " +
                "chat_type = ? AND " +
                "mid <= " + mid + " AND " +
                "read_date = 0 AND from_id = " + currentUserId
                :
                "contact_id = ? AND " +
                        "chat_type = ? AND " +
                        "mid <= " + mid + " AND " +
                        "read_date = 0 AND from_id <> " + currentUserId;

        String params[] = { Long.toString(contactId), Integer.toString(chatType) };

        long rows = database.update("chat_history", values, conditionParams, params);

        Logger.logInfo(TAG, "updateReadStatus success: " + rows);
    }

    /**
     * Works like updateReadDate but only for other senders' rows: it sets user_read_date where it
     * is still 0 and leaves read_status alone. All four values are bound as parameters.
     */
    public void updateUserReadDate(long contactId, int chatType, long mid, long userReadDate) {

        ContentValues values = new ContentValues();
        values.put("user_read_date", userReadDate);

        long currentUserId = WACApplication.getInstance().getCurrentUser().getUserId();

        String conditionParams = "contact_id = ? AND " +
                "chat_type = ? AND " +
                "mid <= ? AND " +
                "user_read_date = 0 AND from_id <> ?";

        String params[] = { Long.toString(contactId), Integer.toString(chatType),
                Long.toString(mid), Long.toString(currentUserId) };

        long rows = database.update("chat_history", values, conditionParams, params);

        Logger.logInfo(TAG, "updateUserReadDate success: " + rows);
    }

    /**
     * Rewrites forward references from the message's client id to its mid. A reference is the id's
     * digits followed by the chat type's digits: with client id 55, mid 900 and chat type 1, rows
     * holding 551 become 9001. Those rows also receive this message's attachment JSON, or an empty
     * string when it has none. Update failures are swallowed, and the logged count then stays 0.
     */
    public void updateForwardRefId(ChatHistory chatMessage) {
        Logger.logDebug(TAG, "updateForwardRefID : enters");
        List<Attachment> attachments = chatMessage.getAttachmentList();
        String attachmentJson = "";
        if (null != attachments && attachments.size() > 0) {
            attachmentJson = attachmentConverter.toJsonObject(
                    attachments).toString();
        }
        String oldId = String.valueOf(chatMessage.getSendingMessageCid())
                + String.valueOf(chatMessage.getChatType());
        String newId = String.valueOf(chatMessage.getMid())
                + String.valueOf(chatMessage.getChatType());
        ContentValues values = new ContentValues();
        values.put("forward_ref_id", newId);
        values.put("attachment_json", attachmentJson);
        long rows = 0;
        try {
            rows = database.update("chat_history", values,
                    "forward_ref_id = ? ",
                    new String[]{oldId});
        } catch (Exception exc) {

        }
        Logger.logDebug(TAG, "updateForwardRefID : exits :" + rows);
    }

    /**
     * Returns the highest mid among active rows of one contact and chat type. Any failure,
     * including a null cursor, is rethrown as ValidationException with FAILED_DB_OPERATION, and
     * the cursor is closed in every case.
     */
    public long getLatestMessageId(long contactId, int chatType) {

        String queryString = "";

        Cursor chatHistoryCursor = null;

        long mid = 0;

        try {

            queryString = "select max(ch.mid) as mid " +
                    " from " +
                    "chat_history ch " +
                    " where ch.contact_id = " + contactId +
                    " and ch.chat_type = " + chatType +
                    " and ch.active=1 ";

            chatHistoryCursor = database.rawQuery(queryString);

            chatHistoryCursor.moveToFirst();

            mid = chatHistoryCursor.getLong(chatHistoryCursor.getColumnIndex("mid"));

        } catch (Exception e) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), "getLatestMessageId failed", e);
        } finally {
            if (chatHistoryCursor != null) {
                chatHistoryCursor.close();
            }
        }
        return mid;
    }

    /**
     * Returns one SyncRecord2 for each chat type and contact pair, holding the highest mid among
     * rows that are read (read_status 1), not pending (pending_status 0) and active. Only a
     * failing query becomes a ValidationException; a null cursor yields an empty list.
     */
    public List<SyncRecord2> getLastReadMessages() {

        List<SyncRecord2> list = new ArrayList<>();

        String sql = "SELECT cs.chat_type, cs.contact_id, MAX(cs.mid) AS mid\n" +
                "FROM chat_history cs\n" +
                "WHERE cs.read_status = 1 and pending_status = 0 and cs.active=1 GROUP BY cs.chat_type, cs.contact_id;";

        Cursor cursor;
        try {
            cursor = database.rawQuery(sql);
        } catch (Exception e) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), "get chat history read status failed", e);
        }

        if (null != cursor) {

            while (cursor.moveToNext()) {

                int contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
                byte chatType = (byte) cursor.getShort(cursor.getColumnIndex("chat_type"));
                long messageId = (long) cursor.getInt(cursor.getColumnIndex("mid"));

                SyncRecord2 readStatus = new SyncRecord2();
                readStatus.setContactId(contactId);
                readStatus.setChatType(chatType);
                readStatus.setMid(messageId);

                list.add(readStatus);
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Counts conversations, not messages: the number of chat type and contact pairs with at least
     * one read_status 1 row, without the pending and active filters of getLastReadMessages.
     * Example: three read rows for contact 5 and one for contact 8 in chat type 0 give 2.
     */
    public int countReadMessages() {

        String selectQuery = "SELECT cs.chat_type, cs.contact_id, MAX(cs.mid) AS mid\n" +
                "FROM chat_history cs\n" +
                "WHERE cs.read_status = 1\n" +
                "GROUP BY cs.chat_type, cs.contact_id;";

        int messageCount = 0;
        Cursor cursor = null;

        try {

            cursor = database.rawQuery(selectQuery);

            messageCount = cursor.getCount();

        } catch (Exception e) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), "get chat hostory read status failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageCount;
    }

    /**
     * Counts rows with pending_status above 0 whose attachment_json contains the path as a
     * substring. A null path is concatenated as the text null.
     */
    public int countPendingAttachments(String phoneFilePath) {

        // quotes are doubled so the path cannot break out of the SQL literal
        String escapedPath = phoneFilePath == null ? null : phoneFilePath.replace("'", "''");

        String selectQuery = "select * from chat_history where pending_status > 0 " +
                "AND attachment_json LIKE '%" + escapedPath + "%'";
        int attachmentCount = 0;

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(selectQuery);

            attachmentCount = cursor.getCount();
        } catch (Exception e) {

            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), "getPendingAttachmentsCountForPhoneFilePath failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return attachmentCount;
    }

    /**
     * Builds the reference as mid followed by chatType and finds the lowest-mid row that holds it.
     * Every row carrying that reference is then rewritten to point at that row, using the row's
     * own mid and chat type. Example: mid 900 and chat type 1 give 9001; if rows 950 and 980 of
     * chat type 1 hold 9001, both become 9501.
     */
    public void fixForwardRefId(long mid, int chatType) {

        String forwardRefId = String.valueOf(mid) + chatType;

        String queryString = " select mid,chat_type" +
                " from chat_history where forward_ref_id = " + forwardRefId +
                " order by mid limit 1 ";
        Cursor cursor = null;
        try {

            // The lookup and rewrite share one transaction. The finally block marks it successful
            // and ends it whether or not an exception was caught, and caught exceptions are only
            // logged.
            database.beginTransaction();

            cursor = database.rawQuery(queryString);

            if (null != cursor) {
                if (cursor.moveToNext()) {

                    // Columns 0 and 1 are mid and chat_type from the select list, joined as text
                    // to form the new reference.
                    String newValue = cursor.getString(0) + cursor.getString(1);

                    ContentValues values = new ContentValues();
                    values.put("forward_ref_id", newValue);

                    long rows = database.update("chat_history", values,
                            "forward_ref_id = ? ",
                            new String[]{forwardRefId});

                    Logger.logDebug(TAG, "updateForwardRefID2 : success :" + rows + ": "
                            + forwardRefId + ": " + newValue);
                }
            }
        } catch (Exception exc) {
            Logger.logDebug(TAG, "updateForwardRefId2 failed ", exc);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    /**
     * Returns every row with pending_status 1, oldest chat_time first, each with send state 1. A
     * failing query is logged and yields an empty list.
     */
    public List<ChatHistory> getPendingMessages() {

        List<ChatHistory> chatHistories = new ArrayList<>();

        String queryString = "";

        Cursor chatHistoryCursor = null;

        ChatHistory chatMessage;
        try {

            queryString = " select * from chat_history where "
                    + "pending_status = 1"
                    + "  ORDER BY chat_time ASC";

            chatHistoryCursor = database.rawQuery(queryString);

        } catch (Exception e) {

            Logger.logDebug(TAG, "failed to fetch pending data", e);
        }

        if (null != chatHistoryCursor) {

            while (chatHistoryCursor.moveToNext()) {

                chatMessage = readChatMessage(chatHistoryCursor, false);

                // Unlike getChatHistory, the parent read from this row is attached without
                // checking its active flag.
                if (chatMessage.getParentMsgId() > 0) {
                    chatMessage.setParentChatMsg(readChatMessage(chatHistoryCursor, true));
                }

                chatMessage.setSendState(1);

                // Attachments are split into one copy each, as in getChatHistory, but this list is
                // not reversed afterwards. Copies of one message therefore come out in reverse
                // attachment order: attachments a, b, c appear as c, b, a.
                if (null != chatMessage.getAttachmentList() && chatMessage.getAttachmentList().size() > 0) {

                    for (int index = chatMessage.getAttachmentList().size() - 1; index >= 0; index--) {
                        Attachment attachment = chatMessage.getAttachmentList().get(index);
                        ChatHistory clone = copyChatMessage(chatMessage);
                        List<Attachment> attachments = new ArrayList<>();
                        attachments.add(0, attachment);
                        clone.setAttachmentList(attachments);
                        chatHistories.add(clone);
                    }

                } else
                    chatHistories.add(chatMessage);
            }
            chatHistoryCursor.close();
        }


        return chatHistories;
    }
}
