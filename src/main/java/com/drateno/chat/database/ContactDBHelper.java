/*
 * Keeps the local contacts table in step with server sync data and chat activity, and reads
 * contacts back as Message objects for paged lists, searches and single lookups. Server sync
 * arrives as a comma-separated field header plus a JSON array of row arrays; parseFieldIndexes
 * maps each header name to its position, and each row then either refreshes details of a
 * one-to-one contact or is inserted, falling back to an update. Group rows and last messages are
 * written through the group and chat helpers before their contact row. Reads build SQL, run it
 * through queryContacts and map each row in parseContacts, which also reads the joined last chat
 * message and, for chat type 1, the group record. A contacts row is keyed by the pair contact_id
 * and chat_type, and several methods keep its last_message_id pointing at a chat_history row.
 */
package com.drateno.chat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.drateno.chat.errors.ChatStatusCodes;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.Conversation;
import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.model.Group;
import com.drateno.chat.model.Message;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ValidationException;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.BadgeManager;
import com.drateno.chat.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds no state besides the three helpers set in the constructor; updateLastMessage is its only
 * synchronized method.
 */
public class ContactDBHelper {

    /**
     * Target of every raw query, insert, update, SQL statement and transaction in this class.
     */
    private WacDatabaseHelper database;
    /**
     * Reads and writes chat_history rows: parseContacts uses it to read the last message from the
     * same cursor row, and the save paths pass it message values together with the mid and chat
     * type.
     */
    private ChatDbHelper chatHistoryHelper;
    /**
     * Read for chat type 1 rows in parseContacts and written to during JSON sync in
     * insertGroupInfo.
     */
    private GroupDbHelper groupInfoHelper;

    /**
     * Stores the three helpers as given; nothing is checked for null, and the later methods call
     * them directly.
     */
    public ContactDBHelper(WacDatabaseHelper database, ChatDbHelper chatHistoryHelper,
                           GroupDbHelper groupInfoHelper) {
        this.database = database;
        this.chatHistoryHelper = chatHistoryHelper;
        this.groupInfoHelper= groupInfoHelper;
    }

    /**
     * Maps every remaining cursor row to a Message whose fields carry contact columns: contact_id
     * goes to the timestamp, name to sender, contact_type to count, photo url to body, mobile to
     * thread id, landline to subject and chat_type to priority. A null cursor gives an empty list,
     * and the cursor is left open for the caller to close.
     */
    private List<Message> parseContacts(Cursor cursor) {
        List<Message> contacts = new ArrayList<>();
        if (cursor != null) {
            // Column positions are looked up once by name, so the same parser serves both select *
            // queries and the explicit column lists that also carry joined chat_history columns.
            final int CONTACT_ID_INDEX = cursor.getColumnIndex("contact_id");
            final int CONTACT_NAME_INDEX = cursor.getColumnIndex("contact_name");
            final int CONTACT_TYPE_INDEX = cursor.getColumnIndex("contact_type");
            final int CONTACT_PHOTO_URL_INDEX = cursor.getColumnIndex("contact_photo_url");
            final int CONTACT_MOBILE_INDEX = cursor.getColumnIndex("contact_mobile");
            final int CONTACT_LANDLINE_INDEX = cursor.getColumnIndex("contact_landline");
            final int CONTACT_STATUS_INDEX = cursor.getColumnIndex("contact_status");

            final int CONTACT_LAST_MESSAGE_READ_INDEX = cursor.getColumnIndex("last_message_read_status");
            final int CONTACT_UNREAD_MESSAGE_COUNT_INDEX = cursor.getColumnIndex("unread_message_count");
            final int CONTACT_CHAT_TYPE_INDEX = cursor.getColumnIndex("chat_type");
            final int CONTACT_TRACK_LOCATION_STATUS = cursor.getColumnIndex("track_location_stutus");

            final int CONTACT_LAST_LOCATION_INDEX = cursor.getColumnIndex("last_location");
            final int CONTACT_LAST_LOCATION_AREA_INDEX = cursor.getColumnIndex("last_location_area");
            final int CONTACT_LAST_LOCATION_TIME_INDEX = cursor.getColumnIndex("last_location_time");
            final int CONTACT_DAY_DIFF_INDEX = cursor.getColumnIndex("day_diff");
            final int CONTACT_LAST_LOCATION_LATITUDE = cursor.getColumnIndex("last_location_latitude");
            final int CONTACT_LAST_LOCATION_LONGITUDE = cursor.getColumnIndex("last_location_longitude");
            final int CONTACT_DESIGNATION_INDEX = cursor.getColumnIndex("designation");
            final int CONTACT_DEPARTMENT_INDEX = cursor.getColumnIndex("department");
            final int CONTACT_PRESENSE_TYPE_INDEX = cursor.getColumnIndex("contact_presense_type");
            final int CONTACT_IS_ACTIVE_INDEX = cursor.getColumnIndex("is_active");

            // moveToNext advances from the cursor's current position, so a freshly returned cursor
            // yields every row from the first.
            while (cursor.moveToNext()) {
                Message contact = new Message();
                contact.setTimestamp(cursor.getLong(CONTACT_ID_INDEX));
                contact.setSender(cursor.getString(CONTACT_NAME_INDEX));
                contact.setCount(cursor.getInt(CONTACT_TYPE_INDEX));
                contact.setBody(cursor.getString(CONTACT_PHOTO_URL_INDEX));
                String mobileNumbers = cursor.getString(CONTACT_MOBILE_INDEX);
                // Every # is stripped from stored numbers before they reach the model; for example
                // a stored 555#123 becomes 555123. Null or empty values pass through unchanged.
                if (!AppUtils.isNullOrEmpty(mobileNumbers))
                    mobileNumbers = mobileNumbers.replaceAll("#", "");
                contact.setThreadId(mobileNumbers);
                String landineNumbers = cursor.getString(CONTACT_LANDLINE_INDEX);
                if (!AppUtils.isNullOrEmpty(landineNumbers))
                    landineNumbers = landineNumbers.replaceAll("#", "");
                contact.setSubject(landineNumbers);
                contact.setReceiver(cursor.getString(CONTACT_STATUS_INDEX));
                // Starred is true exactly when last_message_read_status is 0, the inverse of what
                // buildContactValues writes, so a read followed by a save keeps the column
                // unchanged.
                contact.setStarred(!(cursor.getInt(CONTACT_LAST_MESSAGE_READ_INDEX) != 0));
                contact.setStatus(cursor.getInt(CONTACT_UNREAD_MESSAGE_COUNT_INDEX));
                contact.setPriority(cursor.getInt(CONTACT_CHAT_TYPE_INDEX));
                // Deleted and hidden are true only when their columns hold exactly 1; any other
                // value, such as 0 or 2, gives false. buildContactValues writes them back as 1 or
                // 0.
                contact.setDeleted(!(cursor.getInt(CONTACT_TRACK_LOCATION_STATUS) != 1));
                contact.setVersion(cursor.getInt(CONTACT_PRESENSE_TYPE_INDEX));
                contact.setHidden(!(cursor.getInt(CONTACT_IS_ACTIVE_INDEX) != 1));
                //Device Location
                String lastLocation = cursor.getString(CONTACT_LAST_LOCATION_INDEX);
                String lastLocationArea = cursor.getString(CONTACT_LAST_LOCATION_AREA_INDEX);
                String lastLocationTime = cursor.getString(CONTACT_LAST_LOCATION_TIME_INDEX);
                int lastLocationDayDiff = cursor.getInt(CONTACT_DAY_DIFF_INDEX);
                String lastLocLatitude = cursor.getString(CONTACT_LAST_LOCATION_LATITUDE);
                String lastLocLongitude = cursor.getString(CONTACT_LAST_LOCATION_LONGITUDE);
                // A DeviceLocation is attached for every row, even when all of its location
                // columns are null.
                DeviceLocation location = new DeviceLocation();
                location.setLocation(lastLocation);
                location.setArea(lastLocationArea);
                location.setCreatedTime(lastLocationTime);
                location.setDayDiff(lastLocationDayDiff);
                location.setLatitude(lastLocLatitude);
                location.setLongitude(lastLocLongitude);
                contact.setHeader(location);

                //Designation and Department
                contact.setLocalPath(cursor.getString(CONTACT_DESIGNATION_INDEX));
                // Department is kept in the thumbnail url field and designation, just above, in
                // the local path field; buildContactValues reads them back from those same fields.
                contact.setThumbnailUrl(cursor.getString(CONTACT_DEPARTMENT_INDEX));

                // Reads the last message from this same row, which holds chat_history columns when
                // the query joined them.
                ChatHistory chatMessage = chatHistoryHelper.readChatMessage(cursor, false);

                // chat type 1 rows carry group information
                if (1 == contact.getPriority()) {
                    // The contact id doubles as the group id here; the long is narrowed to int for
                    // the lookup, and a missing group leaves the group field unset.
                    Group groupInfo = groupInfoHelper.getGroupInfo((int)contact.getTimestamp());
                    if (groupInfo != null)
                        contact.setGroup(groupInfo);
                }

                contact.setAttachment(chatMessage);
                contacts.add(contact);
            }
        } else {
            Logger.logDebug("ContactDBHelper", "No contact found");
        }
        return contacts;
    }

    /**
     * Writes the contact's attached last message to chat_history; the attachment must be non-null,
     * since its mid is read here and in buildMessageValues. saveContacts only calls this after
     * checking that.
     */
    private void saveContactMessage(Message message) {
        ContentValues values = buildMessageValues(message);
       chatHistoryHelper.saveChatValues(values, message.getAttachment().getMid(), message.getPriority());

    }

    /**
     * Builds values from one JSON row, which may already have written group info and the last
     * message as side effects, then inserts the contact. If the insert throws, the same values are
     * applied as an update to the row with matching contact_id and chat_type, but only when both
     * keys were present and the id is positive; values with contact_id 42 and chat_type 1, for
     * example, update the row keyed 42 and 1.
     */
    private void insertContact(Map<String, Integer> fieldIndexer, JSONArray contact) {
        ContentValues contactValues = null;
        try {
            contactValues = buildContactValuesFromJson(fieldIndexer, contact);
            database.insert("contacts", contactValues);
        } catch (Exception e) {
            Logger.logError("ContactDBHelper", "addContactToDB :", e);
            int id = 0;
            int chatType = 0;
            if (null != contactValues) {
                Integer idValue = contactValues.getAsInteger("contact_id");
                Integer chatTypeValue = contactValues.getAsInteger("chat_type");
                if (idValue != null && chatTypeValue != null) {
                    id = idValue;
                    chatType = chatTypeValue;
                }
            }
            // An id left at 0 means a key was missing or not positive, so no row can be targeted
            // and the failure is only logged.
            if (id > 0)
                database.update("contacts",
                        contactValues,
                        "contact_id = ? and chat_type = ? ",
                        new String[]{String.valueOf(id), String.valueOf(chatType)});
        }
    }

    /**
     * Turns a contact's attached ChatHistory into chat_history values, taking the contact id from
     * the timestamp and the chat type from priority; chat_message_type is fixed to 1, the same
     * value the last-message queries filter on.
     */
    private ContentValues buildMessageValues(Message message) {

        ContentValues values = new ContentValues();
        values.put("mid", message.getAttachment().getMid());
        values.put("contact_id",
                message.getTimestamp());
        values.put("from_id",
                message.getAttachment().getFrom());
        // In a one-to-one chat (priority 0) a message not sent by the current user is addressed to
        // that user; otherwise to_id is the contact or group id. With current user 10 and contact
        // 42, a message from 42 gets to_id 10, and one from 10 gets to_id 42.
        if (message.getPriority() == 0 && WACApplication.getInstance().getCurrentUser().getUserId()
                != message.getAttachment().getFrom())
            values.put(
                    "to_id",
                    WACApplication.getInstance().getCurrentUser().getUserId());
        else
            values.put(
                    "to_id",
                    message.getTimestamp());
        values.put("chat_text",
                message.getAttachment().getText());
        values.put("chat_time",
                message.getAttachment().getTime());
        values.put("chat_message_type",
               1);
        values.put("chat_type",
                 message.getPriority());
        return values;
    }

    // Reads id, name and photo url of each contact row
    private List<Conversation> parseContactSummaries(Cursor cursor) {
        // Conversation fields are reused: timestamp holds contact_id, title the name and
        // lastMessage the photo url. A null cursor gives an empty list and closing is left to the
        // caller.
        List<Conversation> contacts = new ArrayList<>();
        if (cursor != null) {
            final int CONTACT_ID_INDEX = cursor.getColumnIndex("contact_id");
            final int CONTACT_NAME_INDEX = cursor.getColumnIndex("contact_name");
            final int CONTACT_PHOTO_URL_INDEX = cursor.getColumnIndex("contact_photo_url");
            while (cursor.moveToNext()) {
                Conversation conversation = new Conversation();
                conversation.setTimestamp(cursor.getLong(CONTACT_ID_INDEX));
                conversation.setTitle(cursor.getString(CONTACT_NAME_INDEX));
                conversation.setLastMessage(cursor.getString(CONTACT_PHOTO_URL_INDEX));
                contacts.add(conversation);
            }
        } else {
            Logger.logDebug("ContactDBHelper", "No contact found");
        }
        return contacts;
    }

    /**
     * Runs a full query, maps it with parseContacts and closes the cursor in every case. Any
     * failure, in the query or in row mapping, is rethrown as a ValidationException wrapping the
     * cause, so callers get either the whole list or an exception.
     */
    private List<Message> queryContacts(String query) {
        List<Message> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query);
            contacts = parseContacts(cursor);
        } catch (Exception e) {
            throw new ValidationException(
                    ChatStatusCodes.ErrorCode.DB_CHATHISTORY_DELETE_FAILED
                            .getCode(), "getContactFromDB failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Applies only the detail fields present in the JSON row (designation, department, photo url,
     * mobile and landline) to the one-to-one row, chat_type 0, whose contact_id is the row's Id.
     * Name, type and status stay as stored. A null row does nothing, and any failure is only
     * logged.
     */
    private void updateContactInfo(Map<String, Integer> fieldIndexer, JSONArray contact) {
        if (contact == null) {
            return;
        }

        try {
            ContentValues contactValues = new ContentValues();
            // Id falls back to 0 when its value is absent or not numeric, in which case the update
            // targets contact_id 0.
            int id = contact.optInt(fieldIndexer.get("Id"), 0);
            // opt returns null for a position past the end of the row, so shorter rows just skip
            // these fields. A header lacking a looked-up name makes get return null, which throws
            // when unboxed to the int index and lands in the catch below.
            if (contact.opt(fieldIndexer.get("Designation")) != null) {
                contactValues.put("designation",
                        contact.optString(fieldIndexer.get("Designation")));
            }
            if (contact.opt(fieldIndexer.get("DepartmentName")) != null) {
                contactValues.put("department",
                        contact.optString(fieldIndexer.get("DepartmentName")));
            }

            if (contact.opt(fieldIndexer.get("PhotoURL")) != null) {
                String photoURL = contact.optString(fieldIndexer.get("PhotoURL"));
                contactValues.put("contact_photo_url", photoURL);
            }


            if (contact.opt(fieldIndexer.get("MobileNumber")) != null) {
                String mobileNumber = contact.optString(fieldIndexer.get("MobileNumber"));
                contactValues.put("contact_mobile", mobileNumber);
            }


            if (contact.opt(fieldIndexer.get("LandlineNumber")) != null) {
                String landLineNumber = contact.optString(
                        fieldIndexer.get("LandlineNumber"));
                contactValues.put("contact_landline", landLineNumber);
            }



            // An update, not an insert: a contact that is not already stored with chat_type 0 is
            // left untouched.
            database.update("contacts", contactValues,
                    "contact_id = ? and chat_type = ? ",
                    new String[]{String.valueOf(id), String.valueOf(0)});
        } catch (Exception e) {
            Logger.logErrorMessage("ContactDBHelper", "updateContactInfo : " + e.getMessage());

        }
    }

    /**
     * Maps a Message back to contacts columns, the reverse of parseContacts; both booleans become
     * 1 or 0 and the read status is the inverse of starred. Empty location, designation and
     * department strings are skipped, so on the update path the stored value is kept.
     */
    private ContentValues buildContactValues(Message contact) {

        ContentValues contactValues = new ContentValues();
        contactValues.put("contact_id", contact.getTimestamp());
        contactValues.put("contact_name", contact.getSender());
        contactValues.put("contact_type", contact.getCount());
        contactValues.put("contact_photo_url", contact.getBody());
        contactValues.put("contact_status", contact.getReceiver());
        contactValues.put("contact_presense_type", contact.getVersion());
        contactValues.put("contact_mobile", contact.getThreadId());
        contactValues.put("contact_landline", contact.getSubject());
        contactValues.put("last_message_read_status", (!contact.isStarred()) ? 1
                : 0);
        contactValues.put(
                "unread_message_count", contact.getStatus());
        contactValues.put("chat_type",
                contact.getPriority());
        contactValues.put(
                "is_active", (contact.isHidden()) ? (byte) 1 : (byte) 0);
        contactValues.put("track_location_stutus",
                contact.isDeleted() ? 1 : 0);


        // Designation and department sit inside this block, so a contact without a header writes
        // neither, even when they are set.
        if (contact.getHeader() != null) {
            String lastLocationArea = contact.getHeader().getArea();
            if (!AppUtils.isNullOrEmpty(lastLocationArea))
                contactValues.put("last_location_area", lastLocationArea);

            String lastLocation = contact.getHeader().getLocation();
            if (!AppUtils.isNullOrEmpty(lastLocation))
                contactValues.put("last_location", lastLocation);


            // Time and day difference are written even when null or zero, unlike the text fields
            // around them.
            contactValues.put("last_location_time", contact.getHeader().getCreatedTime());
            contactValues.put("day_diff", contact.getHeader().getDayDiff());

            String lastLocationLatitude = contact.getHeader().getLatitude();
               if (!AppUtils.isNullOrEmpty(lastLocationLatitude))
                contactValues.put("last_location_latitude", lastLocationLatitude);

            String lastLocationLongitude = contact.getHeader().getLongitude();
            if (!AppUtils.isNullOrEmpty(lastLocationLongitude))
                contactValues.put("last_location_longitude", lastLocationLongitude);

            String designation = contact.getLocalPath();
            if (!AppUtils.isNullOrEmpty(designation))
                contactValues.put("designation", designation);
            String department = contact.getThumbnailUrl();
            if (!AppUtils.isNullOrEmpty(department))
                contactValues.put("department", department);
        }

        // Only group rows, priority 1, take created_date from the hash; the page and search
        // queries fall back to created_date when a group has no last message.
        if (contact.getPriority() == 1)
            contactValues.put("created_date", contact.getHash());
        // last_message_id points at the attached message's mid, which saveContacts also writes to
        // chat_history when it is non-zero.
        if (contact.getAttachment() != null)
            contactValues.put("last_message_id", contact.getAttachment().getMid());

        // user_type comes from extra data; filter 2 of the page and search queries matches it
        // against Email.
        if (!AppUtils.isNullOrEmpty(contact.getExtraData()))
            contactValues.put("user_type", contact.getExtraData());

        return contactValues;
    }

    /**
     * Reads one positional JSON row into contacts values, taking only the fields present. As side
     * effects it writes group info for ChatType 1 rows and the last message when LastMessageId is
     * positive, storing the returned id as last_message_id. A null row returns null; a failure
     * midway is logged and the values gathered so far are returned.
     */
    private ContentValues buildContactValuesFromJson(Map<String, Integer> fieldIndexer,
                                                     JSONArray contact) {
        if (contact == null) {
            return null;
        }

        int chatType;
        ContentValues contactValues = null;
        try {
            contactValues = new ContentValues();
            int id = contact.optInt(fieldIndexer.get("Id"), 0);

            // A non-positive Id is left out, which also keeps insertContact from attempting its
            // update fallback.
            if (id > 0)
                contactValues.put("contact_id", id);

            if (contact.opt(fieldIndexer.get("UserType")) != null) {
                contactValues.put("user_type",
                        contact.optString(
                                fieldIndexer.get("UserType")));
            }
            if (contact.opt(fieldIndexer.get("Name")) != null) {
                contactValues.put("contact_name",
                        contact.optString(
                                fieldIndexer.get("Name")));
            }

            if (contact.opt(fieldIndexer.get("ChatType")) != null) {
                chatType = contact.optInt(fieldIndexer.get("ChatType"));
                contactValues.put("chat_type",
                        chatType);
            }

            if (contact.opt(fieldIndexer.get("ContactType")) != null) {
                int contactType = contact.optInt(fieldIndexer.get("ContactType"));
                contactValues.put("contact_type",
                        contactType);
            }

            if (contact.opt(fieldIndexer.get("CreatedDate")) != null) {
                contactValues.put("created_date",
                        contact.optLong(
                                fieldIndexer.get("CreatedDate")));
            }

            if (contact.opt(fieldIndexer.get("Active")) != null) {
                contactValues.put("is_active",
                        contact.optInt(fieldIndexer.get("Active")));
            }
            // optInt with default 0 means a missing or non-numeric ChatType never counts as a
            // group row.
            if (contact.optInt(fieldIndexer.get("ChatType"), 0) == 1)
                insertGroupInfo(fieldIndexer, contact);
            // A missing or non-numeric LastMessageId reads as 0 and skips the message insert.
            if (contact.optInt(fieldIndexer.get("LastMessageId"))>0 )
                contactValues.put("last_message_id", insertLastMessage(fieldIndexer, contact));

        } catch (Exception e) {
            Logger.logError("ContactDBHelper", "error in first time sync ", e);
        }

        return contactValues;
    }

    /**
     * Maps each comma-separated header name to its zero-based position, so Id,Name,ChatType gives
     * Id 0, Name 1 and ChatType 2. Names are not trimmed, so a space after a comma becomes part of
     * the next name, and a repeated name keeps its last position. A null header throws, which
     * syncContacts catches and logs.
     */
    private Map<String, Integer> parseFieldIndexes(String fields) {
        String[] fieldArr = fields.split(",");
        Map<String, Integer> fieldIndexer = new HashMap<>();
        for (int i = 0; i < fieldArr.length; i++) {
            fieldIndexer.put(fieldArr[i], i);
        }

        return fieldIndexer;
    }

    /**
     * Writes the row's last message to chat_history through the chat helper and returns its mid,
     * or 0 when the row is null or has no LastMessageId. contact_id and chat_type come from the
     * row's Id and ChatType, chat_message_type is fixed to 1, and any failure is only logged.
     */
    private long insertLastMessage(Map<String, Integer> fieldIndexer, JSONArray contact) {
        long messageId = 0;
        if (contact == null) {
            return messageId;
        }

        try {
            int id=0;
            ContentValues values = new ContentValues();
            if (contact.opt(fieldIndexer.get("LastMessageId")) != null){
                messageId = contact.optLong(fieldIndexer.get("LastMessageId"));
                values.put("mid",
                        contact.optLong(fieldIndexer.get("LastMessageId")));}
            if (contact.opt(fieldIndexer.get("Message")) != null)
                values.put("chat_text",
                        contact.optString(fieldIndexer.get("Message")));

            if (contact.opt(fieldIndexer.get("LastMsgSenderId")) != null) {
                values.put("from_id",
                        contact.optInt(fieldIndexer.get("LastMsgSenderId")));
                id = contact.optInt(fieldIndexer.get("LastMsgSenderId"));
            }

            if (contact.opt(fieldIndexer.get("LastMessageDateTime")) != null)
                values.put("chat_time",
                        contact.optLong(fieldIndexer.get("LastMessageDateTime")));

            if (contact.opt(fieldIndexer.get("ReadDate")) != null)
                values.put("read_date",
                        contact.optLong(fieldIndexer.get("ReadDate")));
            values.put("contact_id",
                    contact.optInt(fieldIndexer.get("Id")));
            values.put("chat_type",
                    contact.optInt(fieldIndexer.get("ChatType")));

            values.put("chat_message_type",
                    1);
            // Same to_id rule as buildMessageValues: for ChatType 0 a message the current user
            // sent goes to the contact Id and any other goes to the current user; for other chat
            // types it goes to the Id. With current user 10 and Id 42, sender 10 gives 42 and
            // sender 42 gives 10.
            values.put("to_id",
                    (contact.optInt(fieldIndexer.get("ChatType")) == 0) ? (WACApplication.getInstance().
                            getCurrentUser().getUserId() == id) ? contact.optInt(fieldIndexer.get("Id")) :
                            WACApplication.getInstance().getCurrentUser().getUserId() :
                            contact.optInt(fieldIndexer.get("Id")));

            // The mid read above is passed along as well as stored in the values.
            chatHistoryHelper.saveChatValues(values, messageId, contact.optInt(fieldIndexer.get("ChatType")));
        } catch (Exception e) {
            Logger.logError("ContactDBHelper", "error : ", e);
        }
        return messageId;
    }

    /**
     * Copies the group fields present in a ChatType 1 row into group_info values and hands them to
     * the group helper keyed by the row's Id. It has no try block of its own, so a header lacking
     * one of these names throws into buildContactValuesFromJson's catch, and the last-message step
     * for that row is skipped.
     */
    private void insertGroupInfo(Map<String, Integer> fieldIndexer, JSONArray groupInfo) {

            ContentValues values = new ContentValues();
            if (groupInfo.opt(fieldIndexer.get("Id")) != null)
                values.put("id",
                        groupInfo.optInt(fieldIndexer.get("Id")));
            if (groupInfo.opt(fieldIndexer.get("Name")) != null)
                values.put("name",
                        groupInfo.optString(fieldIndexer.get("Name")));

            if (groupInfo.opt(fieldIndexer.get("GroupStatus")) != null)
                values.put("group_status",
                        groupInfo.optInt(fieldIndexer.get("GroupStatus")));

            // MemberStatus and GroupStatus feed filter 4 of the page and search queries, where a
            // member status above 1 or a group status of 2 hides the group.
            if (groupInfo.opt(fieldIndexer.get("MemberStatus")) != null) {
                int membership = groupInfo.optInt(fieldIndexer.get("MemberStatus"));
                values.put("user_member_status", membership);
            }
            if (groupInfo.opt(fieldIndexer.get("GroupCreatedById")) != null){
                values.put("group_created_id",
                        groupInfo.optInt(fieldIndexer.get("GroupCreatedById")));}

            if (groupInfo.opt(fieldIndexer.get("GroupType")) != null)
                values.put("group_type",
                        groupInfo.optInt(fieldIndexer.get("GroupType")));

            if (groupInfo.opt(fieldIndexer.get("MemberRole")) != null)
            values.put("member_role",
                    groupInfo.optInt(fieldIndexer.get("MemberRole")));

            groupInfoHelper.updateGroupInfoValues(values, groupInfo.optInt(fieldIndexer.get("Id")));
    }

    // Rebuilds a comma separated id list from its numeric values
    private static String toNumericIdList(String ids) {
        // Each piece is parsed as a long and printed again, so " 3, 15 ,07" becomes 3,15,7 and
        // only digits and commas reach the SQL; a non-numeric piece throws NumberFormatException
        // to the caller.
        if (ids == null || ids.trim().isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String id : ids.split(",")) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(Long.parseLong(id.trim()));
        }
        return builder.toString();
    }

    // Doubles single quotes so the value can be placed inside a quoted SQL literal
    private static String escapeSqlLiteral(String value) {
        // For example it's becomes it''s, which SQL reads back as the single quote; null is
        // returned as null.
        return value == null ? null : value.replace("'", "''");
    }
    /* Public APIS */

    public int getUnreadContactCount() {
        // Counts rows, one per contact and chat type, that have any unread messages, not the total
        // number of unread messages. A failing query is swallowed and gives 0.
        Cursor cursor = null;
        try {
            String query = "select * from contacts where unread_message_count > 0 ";
            cursor = database.rawQuery(query);
        } catch (Exception e) {
        }
        if (cursor != null) {
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        } else
            return 0;
    }

    /**
     * fields is the comma-separated header naming each position of the inner arrays and contacts
     * is a JSON array of such arrays, for example fields Id,Name,ChatType with [[42,"Sales",1]].
     * With isUpdateList each row only refreshes details of an existing one-to-one contact;
     * otherwise each row is inserted along with its group and last-message side effects. All rows
     * run in one transaction, and a null contacts string writes nothing and returns 0.
     */
    public int syncContacts(String fields, String contacts, boolean isUpdateList) {
        int count = 0;
        if (contacts != null) {
            database.beginTransaction();
            int size = 0;
            try {
                Map<String, Integer> fieldIndexer = parseFieldIndexes(fields);
                JSONArray array = new JSONArray(contacts);
                size = array.length();
                while (count < size) {
                    // Each element must itself be an array; any other element throws a
                    // ClassCastException that ends the loop and is logged.
                    JSONArray contactNode = (JSONArray) array.get(count);
                    if (isUpdateList)
                        updateContactInfo(fieldIndexer, contactNode);
                    else
                        insertContact(fieldIndexer, contactNode);
                    count++;
                }
            } catch (Exception e) {
                Logger.logError("ContactDBHelper",
                        "Exception in add contacts to db", e);
            } finally {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
            // reports the size of the received list, also when processing stopped early
            count = size;
          }
         else {
            Logger.logDebug("ContactDBHelper", "Contacts list is empty");
        }
        return count;
    }

    /**
     * Returns one page of up to 50 contacts starting at the given row offset; offset 100, for
     * example, yields rows 101 to 150 of the ordered result. Filter 1 lists active one-to-one
     * contacts of type 1 or 2, filter 2 only type 1 with Email user type, filter 3 adds the last
     * message and sender name, and filter 4 applies the group status rules.
     */
    public List<Message> getContactPage(int offset, int filter, boolean isActive) {
        String contactQuery = "";
        String contactTypes;
        // Users of category 2 see contact types 1, 2 and 5; everyone else, including when no user
        // is set, also sees types 4 and 6.
        if (WACApplication.getInstance().getCurrentUser() != null
                && 2 == WACApplication.getInstance().getCurrentUser().getUserCategory()) {
            contactTypes = "(1,2,5)";
        } else {
            contactTypes = "(1,2,4,5,6)";
        }
        switch (filter) {
            case 1:
                // Highest last_message_id first, then name ignoring case.
                contactQuery = "select * from contacts c where c.is_active = 1 AND c.contact_type IN (1,2)"
                        + " and c.chat_type = 0"
                        + " order by c.last_message_id DESC"
                        + ", c.contact_name COLLATE NOCASE ASC LIMIT 50 OFFSET " + offset;

                break;
            case 2:
                contactQuery = "select * from contacts c WHERE c.is_active = 1 and c.contact_type = 1"
                        + " and c.chat_type = 0"
                        + " AND user_type like 'Email'"
                        + " order by c.contact_name COLLATE NOCASE ASC LIMIT 50 OFFSET " + offset;
                break;
            case 3:
                // The explicit column list, with chat_history columns and sender_name, lets
                // parseContacts and the chat helper read both the contact and its last message
                // from one row. The chat_history join only matches an active message of the same
                // chat type, and the sender join only one-to-one contact rows.
                String baseQuery = "select c.contact_id, c.contact_name, c.contact_type, c.contact_presense_type, c. contact_photo_url, c.contact_status, c.contact_mobile, c.contact_landline, c.last_message_read_status, c.chat_type, c.last_location, c.last_location_area, c.last_location_time, c.track_location_stutus, c.day_diff, c.last_location_latitude, c.last_location_longitude, c.department, c.designation, c.unread_message_count , c.is_active, ch.mid, ch. chat_text, ch.chat_time, ch.chat_message_type, ch.from_id, ch.to_id, ch. attachment_json, ch. read_date, ch. pending_status ,chc.contact_name AS sender_name from contacts c LEFT OUTER JOIN chat_history ch ON ch.mid = c.last_message_id and ch.chat_type = c.chat_type and ch.active=1 LEFT OUTER JOIN contacts chc ON chc.contact_id = ch.from_id AND chc.chat_type = 0"
                        + " where c.contact_type IN " + contactTypes;
                // When isActive is false only active rows are kept; when it is true, inactive rows
                // are listed as well.
                if (!isActive) {
                    baseQuery = baseQuery + " AND c.is_active = 1 ";
                }
                // Groups without a last message sort by their created_date; other rows without one
                // have a null time, which SQLite places after all real times in descending order.
                contactQuery = baseQuery + " order by (CASE WHEN c.chat_type = 1 THEN IFNULL(ch.chat_time, c.created_date) ELSE ch.chat_time END) DESC"
                        + ", c.contact_name COLLATE NOCASE ASC LIMIT 50 OFFSET " + offset;
                break;
            case 4:
                // The group_info join only matches rows of contact type 4 and chat type 1, so for
                // every other row the IFNULL defaults send the CASE to is_active. For matched
                // groups, a member status above 1 or a group status of 2 excludes the row whatever
                // its is_active.
                contactQuery =  "SELECT c.* FROM contacts c " +
                                "LEFT OUTER JOIN group_info gi " +
                                " ON gi.Id = c.Contact_id " +
                                " AND c.contact_Type = 4 " +
                                " AND c.Chat_Type = 1 " +
                                "LEFT OUTER JOIN chat_history ch ON ch.mid = c.last_message_id and ch.chat_type = c.chat_type and ch.active=1 " +
                                "WHERE c.contact_type IN " + contactTypes +
                                "  AND ( " +
                                "CASE WHEN IFNULL(gi.user_member_status,0) > 1 THEN 0 " +
                                "    WHEN IFNULL(gi.group_status,0) = 2 THEN 0 " +
                                "   ELSE c.is_active " +
                                "END " +
                                ") = 1 " +
                                " order by (CASE WHEN c.chat_type = 1 THEN IFNULL(ch.chat_time, c.created_date) ELSE ch.chat_time END) DESC"
                                + ", c.contact_name COLLATE NOCASE ASC LIMIT 50 OFFSET " + offset;
                break;
            default:
                break;
        }
        return queryContacts(contactQuery);
    }

    /**
     * Returns one-to-one rows for the listed ids, ordered by name with the default case-sensitive
     * collation. The ids pass through toNumericIdList first, so a non-numeric id throws before any
     * query runs.
     */
    public List<Conversation> getContactSummaries(String contactIds) {
        String contactQuery = "select * from contacts where contact_id in " +
                "(" + toNumericIdList(contactIds) + ") and chat_type = 0 order by contact_name";
        // Closed in the finally block whether or not mapping succeeds.
        Cursor cursor = database.rawQuery(contactQuery);
        try {
            return parseContactSummaries(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same four filters as getContactPage with a prefix match on contact_name added; SQLite LIKE
     * ignores case for ASCII letters, so "an" matches names starting with An or an. Filters 1 to 3
     * return up to 100 rows per page and filter 4 up to 50.
     */
    public List<Message> searchContacts(String contactName, int offset, int filterType, boolean isHiddenDetailsNeeded) {

        // Quotes are doubled first because the name is placed inside a single-quoted LIKE literal,
        // so a name such as it's stays one literal.
        contactName = escapeSqlLiteral(contactName);
        String searchContactsQuery = "";
        String contactTypes;
        if (WACApplication.getInstance().getCurrentUser() != null
                && 2 == WACApplication.getInstance().getCurrentUser().getUserCategory()) {
            contactTypes = "(1,2,5)";
        } else {
            contactTypes = "(1,2,4,5,6)";
        }

        switch (filterType) {
            case 1:
                searchContactsQuery = "select * from contacts c where c.is_active = 1 "
                        + "and c.contact_name like '" + contactName + "%' "
                        + "AND c.contact_type IN (1,2)"
                        + " and c.chat_type = 0";
                searchContactsQuery = searchContactsQuery + " order by c.last_message_id DESC"
                        + ", c.contact_name COLLATE NOCASE ASC LIMIT 100"
                        + " OFFSET " + offset;

                break;
            case 2:
                searchContactsQuery = "select * from contacts c where c.is_active = 1 "
                        + "and c.contact_name like '" + contactName + "%' "
                        + "AND c.contact_type = 1 AND c."
                        + "chat_type = 0 AND user_type like 'Email'"
                        + " order by c.contact_name COLLATE NOCASE ASC LIMIT 100 OFFSET " + offset;
                break;
            case 3:
                searchContactsQuery = "select c.contact_id, c.contact_name, c.contact_type, c.contact_presense_type, c. contact_photo_url, c.contact_status, c.contact_mobile, c.contact_landline, c.last_message_read_status, c.chat_type, c.last_location, c.last_location_area, c.last_location_time, c.track_location_stutus, c.day_diff, c.last_location_latitude, c.last_location_longitude, c.department, c.designation, c.unread_message_count , c.is_active, ch.mid, ch. chat_text, ch.chat_time, ch.chat_message_type, ch.from_id, ch.to_id, ch. attachment_json, ch. read_date, ch. pending_status ,chc.contact_name AS sender_name from contacts c LEFT OUTER JOIN chat_history ch ON ch.mid = c.last_message_id and ch.chat_type = c.chat_type and ch.active=1 LEFT OUTER JOIN contacts chc ON chc.contact_id = ch.from_id AND chc.chat_type = 0"
                        + " where c.contact_type IN " + contactTypes + " and c.contact_name like '" + contactName + "%'";
                // true keeps inactive rows in the results; false restricts them to active ones.
                if (!isHiddenDetailsNeeded) {
                    searchContactsQuery = searchContactsQuery + " AND c.is_active = 1 ";
                }
                searchContactsQuery = searchContactsQuery + " order by (CASE WHEN c.chat_type = 1 THEN IFNULL(ch.chat_time, c.created_date) ELSE ch.chat_time END) DESC"
                        + ", c.contact_name COLLATE NOCASE ASC LIMIT 100 OFFSET " + offset;

                break;
            case 4:
                searchContactsQuery = "SELECT c.* FROM contacts c " +
                        "LEFT OUTER JOIN group_info gi " +
                        " ON gi.Id = c.Contact_id " +
                        " AND c.contact_Type = 4 " +
                        " AND c.Chat_Type = 1 " +
                        "LEFT OUTER JOIN chat_history ch ON ch.mid = c.last_message_id and ch.chat_type = c.chat_type and ch.active=1 " +
                        "WHERE c.contact_type IN " + contactTypes +
                        "  AND ( " +
                        "CASE WHEN IFNULL(gi.user_member_status,0) > 1 THEN 0 " +
                        "    WHEN IFNULL(gi.group_status,0) = 2 THEN 0 " +
                        "   ELSE c.is_active " +
                        "END " +
                        ") = 1 " +
                        " and c.contact_name like '" + contactName + "%'" +
                        " order by (CASE WHEN c.chat_type = 1 THEN IFNULL(ch.chat_time, c.created_date) ELSE ch.chat_time END) DESC"
                        + ", c.contact_name COLLATE NOCASE ASC LIMIT 50 OFFSET " + offset;
                break;
            default:
                break;
        }

       return queryContacts(searchContactsQuery);
    }

    /**
     * Points the contact's last_message_id at the highest mid among its active messages of that
     * chat type, unlike updateLastMessage, which picks by latest chat_time. With no active message
     * the subquery yields NULL and last_message_id is cleared. Failures are logged and rethrown as
     * ValidationException.
     */
    public void updateLastMessageForContact(int contactId, int chatType) {
        String updateLastMessageSql = "update contacts set last_message_id = " +
                "(Select max(mid) from chat_history ch where ch.active=1 and ch.contact_id = " + contactId +
                " AND ch.chat_type = " + chatType + ") where contact_id = " + contactId + " and chat_type = " + chatType;
        try {
            Logger.logInfo("ContactDBHelper", "Start Time for updateLastMessageForSingleContact" + System.currentTimeMillis());
            database.executeSql(updateLastMessageSql);

            Logger.logInfo("ContactDBHelper", "End Time for updateLastMessageForSingleContact" + System.currentTimeMillis());
        } catch (Exception e) {
            Logger.logErrorMessage("ContactDBHelper", "Failed to updateLastMessageForSingleContact " + e);
            throw new ValidationException(
                    ChatStatusCodes.ErrorCode.DB_USER_PROFILE_UPDATE_FAILED
                            .getCode(), "updateLastMessageForSingleContact failed ", e);
        }
    }

    /**
     * Saves a message, then refreshes the contact's read status, unread count and last_message_id.
     * synchronized makes the read-increment-write of unread_message_count atomic against other
     * calls on this same instance.
     */
    public synchronized void updateLastMessage(int contactId, int action, int msgState, ChatHistory message) {
        Logger.logInfo("ContactDBHelper", "updateLastMessageDB : " + contactId + " : " + msgState);
        int count = 0;
        // msgState 0 counts as unread: the stored count is read and raised by one. Any other state
        // leaves count at 0, so the update below resets the unread count unless action is 2.
        if (msgState == 0) {
            try {
                String queryLastUnreadCount = "select unread_message_count from contacts where contact_id=" + contactId + " and chat_type = " + message.getChatType();
                Cursor cCount = database.rawQuery(queryLastUnreadCount);
                if (null != cCount && cCount.moveToFirst()) {
                    int counBadge = cCount.getInt(cCount.getColumnIndex("unread_message_count"));
                    count = counBadge + 1;
                    cCount.close();
                }
            } catch (Exception e) {
                Logger.logError("ContactDBHelper", "updateLastMessageDB :  ", e);
            }
            // The badge rises only when the count goes from 0 to 1, so it tracks contacts with
            // unread messages, not messages: stored 0 gives 1 and increments, stored 3 gives 4 and
            // does not. A missing row leaves count at 0 and the badge unchanged.
            if (count == 1)
                new BadgeManager().incrementUnreadCount();
        }
        // Saved before the last-message query so the new message can be picked as the latest.
        chatHistoryHelper.saveChatMessage(contactId, message);

        try {
            ContentValues cv = new ContentValues();
            cv.put("last_message_read_status", msgState);
            // Action 2 keeps the stored unread count and only updates read status and last
            // message.
            if (action != 2)
                cv.put("unread_message_count", count);

            Cursor cLastMessage = null;
            String querySelectLastMessageId = "select MAX(mid) from chat_history where contact_id = "
                    + contactId + " AND chat_type = " + message.getChatType();
            // Selects the mid of the active, chat_message_type 1 message with the latest chat_time
            // for this contact and chat type; when several share that time, the first returned row
            // wins.
            String querySelectLastMessageId2 =  "SELECT ch.Mid" +
                                                " FROM chat_history ch " +
                                                "INNER JOIN (" +
                                                "   SELECT c.contact_id, c.chat_type, MAX(c.chat_time) AS chat_time" +
                                                "   FROM chat_history c" +
                                                "   WHERE c.contact_id = " + contactId + " " +
                                                " AND c.chat_type = " + message.getChatType() + " " +
                                                " AND c.chat_message_type = 1 and c.active=1" +
                                                "   GROUP BY contact_id, chat_type " +
                                                " ) AS x " +
                                                " ON x.contact_id = ch.contact_id " +
                                                "  AND x.chat_type = ch.chat_type" +
                                                "  AND x.chat_time = ch.chat_time" +
                                                "  AND ch.chat_message_type = 1 and ch.active=1 ";


            cLastMessage = database.rawQuery(querySelectLastMessageId2);
            // When no message qualifies, last_message_id is not put and keeps its stored value.
            if (cLastMessage != null && cLastMessage.moveToFirst()) {
                long maxMid = cLastMessage.getLong(0);
                cv.put("last_message_id", maxMid);
                cLastMessage.close();
            }
            int update = database.update("contacts", cv, "contact_id = ? and chat_type = ? ",
                    new String[]{String.valueOf(contactId), String.valueOf(message.getChatType())});
            Logger.logInfo("ContactDBHelper", "update count : " + update);
        } catch (Exception e) {
            Logger.logError("ContactDBHelper", "updateLastMessageDB :  ", e);
        }
    }

    /**
     * Sets the read status to 1 and the unread count to 0 for one contact and chat type; failures
     * are rethrown as ValidationException.
     */
    public void markContactRead(long threadId, int chatType) {
        try {
            ContentValues values = new ContentValues();
            values.put("last_message_read_status", 1);
            values.put("unread_message_count", 0);
            database.update("contacts",
                    values, "contact_id=" + threadId + " and chat_type = " + chatType, null);
        } catch (Exception e) {
            throw new ValidationException(
                    ChatStatusCodes.ErrorCode.DB_CONTACT_UPDATE_FAILED.getCode(),
                    "db chat contact", e);
        }
    }

    /**
     * Stores model contacts in one transaction: each is inserted, and if the insert throws, the
     * same values update the row with its contact_id and chat_type. Its last message is then
     * written when attached with a non-zero mid. A null or empty list only logs.
     */
    public void saveContacts(List<Message> contacts) {
        if (contacts != null && contacts.size() > 0) {
            database.beginTransaction();
            try {
                for (Message contact : contacts) {
                    ContentValues contactValues = buildContactValues(contact);
                    try {
                        database.insert("contacts", contactValues);
                    } catch (Exception e) {
                        // The key pair comes from timestamp and priority, the same fields
                        // buildContactValues writes to contact_id and chat_type.
                        String[] arg = new String[]{Long.toString(contact.getTimestamp()), Integer.toString(contact.getPriority())};
                        database.update("contacts", contactValues, "contact_id = ? and chat_type = ?", arg);
                    }
                    if (contact.getAttachment() != null && contact.getAttachment().getMid() != 0)
                        saveContactMessage(contact);

                }
            } finally {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        } else {
            Logger.logDebug("ContactDBHelper", "Contacts list is empty");
        }
    }

    /**
     * Counts active rows across all chat types, so a one-to-one contact and a group sharing an id
     * count as two rows; a failing query gives 0.
     */
    public int getActiveContactCount() {
        Cursor cursor = null;
        try {
            String query = "select * from contacts where is_active = 1 ";
            cursor = database.rawQuery(query);
        } catch (Exception e) {
        }
        if (cursor != null) {
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        } else
            return 0;
    }

    /**
     * Loads one contact with its joined last message and sender name by contact id and chat type,
     * returning the first mapped row, or null when none matches. Failures are rethrown as
     * ValidationException and the cursor is closed in every case.
     */
    public Message getContact(long timestamp, int chatType) {
        String contactQuery = "select c.contact_id, c.contact_name, c.contact_type, c.contact_presense_type, c. contact_photo_url, c.contact_status, c.contact_mobile, c.contact_landline, c.last_message_read_status, c.chat_type, c.last_location, c.last_location_area, c.last_location_time, c.track_location_stutus, c.day_diff, c.last_location_latitude, c.last_location_longitude, c.department, c.designation, c.unread_message_count , c.is_active, ch.mid, ch. chat_text, ch.chat_time, ch.chat_message_type, ch.from_id, ch.to_id, ch. attachment_json, ch. read_date, ch. pending_status ,chc.contact_name AS sender_name from contacts c LEFT OUTER JOIN chat_history ch ON ch.mid = c.last_message_id and ch.chat_type = c.chat_type and ch.active=1 LEFT OUTER JOIN contacts chc ON chc.contact_Id = ch.from_id where  c.contact_id = "
                + timestamp + " and c.chat_type = " + chatType;

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(contactQuery);
            List<Message> contacts = parseContacts(cursor);
            if (!contacts.isEmpty()) {
                return contacts.get(0);
            }
        } catch (Exception e) {
            throw new ValidationException(
                    ChatStatusCodes.ErrorCode.DB_USER_PROFILE_UPDATE_FAILED
                            .getCode(), "get contact from db failed ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Updates presence, unread count and device location for each contact in the list, keyed by
     * timestamp and priority as contact_id and chat_type. Empty location strings are skipped,
     * while day_diff is written whenever a header exists. The first failure is rethrown and stops
     * the loop; this method opens no transaction of its own, so earlier contacts stay updated.
     */
    public void updateContactMetadata(List<Message> contacts) {
        for (Message contact : contacts) {
            try {
                ContentValues values = new ContentValues();
                values.put("contact_presense_type", contact.getVersion());
                // -1 means keep the stored unread count; 0 and positive values overwrite it.
                if (-1 != contact.getStatus()) {
                    values.put("unread_message_count", contact.getStatus());
                }

                //Device location
                if (contact.getHeader() != null) {
                    String lastLocationArea = contact.getHeader().getArea();
                    if (!AppUtils.isNullOrEmpty(lastLocationArea))
                        values.put("last_location_area", lastLocationArea);
                    String lastLocation = contact.getHeader().getLocation();
                    if (!AppUtils.isNullOrEmpty(lastLocation))
                        values.put("last_location", lastLocation);

                    String lastLocationTime = contact.getHeader().getCreatedTime();
                    if (!AppUtils.isNullOrEmpty(lastLocationTime))
                        values.put("last_location_time", lastLocationTime);
                    values.put("day_diff", contact.getHeader().getDayDiff());

                    String lastLocationLatitude = contact.getHeader().getLatitude();
                    if (!AppUtils.isNullOrEmpty(lastLocationLatitude))
                        values.put("last_location_latitude", lastLocationLatitude);
                    String lastLocationLongitude = contact.getHeader().getLongitude();
                    if (!AppUtils.isNullOrEmpty(lastLocationLongitude))
                        values.put("last_location_longitude", lastLocationLongitude);
                }
                database.update("contacts", values,
                        "contact_id = " + contact.getTimestamp() + " and chat_type = " + contact.getPriority(), null);
            } catch (Exception e) {
                throw new ValidationException(
                        ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION
                                .getCode(), "updateContactMetadata failed", e);
            }
        }
    }

    /**
     * Recomputes last_message_id for every contact in three statements inside one transaction,
     * choosing by latest chat_time among active chat_message_type 1 messages; failures are
     * rethrown as ValidationException.
     */
    public void updateLastMessageForAllContacts() {
        database.beginTransaction();
        try {
            Logger.logInfo("ContactDBHelper", "Start Time" + System.currentTimeMillis());

            // The scratch table is emptied first so rows from an earlier run cannot leak into this
            // one.
            database.executeSql("DELETE FROM contact_last_message;");

            // One row per contact and chat type holds the mid of its latest message; if two
            // messages share that chat_time, both are inserted and the scalar subquery in the next
            // step takes whichever it reads first.
            database.executeSql(
                "INSERT INTO contact_last_message (" +
                    "  ContactId, ChatType, LastMessageId" +
                    " ) " +
                    " SELECT ch.contact_id, ch.chat_type, ch.Mid" +
                    "  FROM chat_history ch" +
                    "  INNER JOIN (" +
                    "   SELECT c.contact_id, c.chat_type, MAX(c.chat_time) AS chat_time" +
                    "   FROM chat_history c" +
                    "   WHERE c.chat_message_type = 1 and c.active=1" +
                    "   GROUP BY contact_id, chat_type" +
                    " ) AS x" +
                    "  ON x.contact_id = ch.contact_id" +
                    "   AND x.chat_type = ch.chat_type" +
                    "   AND x.chat_time = ch.chat_time" +
                    "   AND ch.chat_message_type = 1 and ch.active=1;"

            );

            // WHERE EXISTS limits the update to contacts with a matching scratch row, so contacts
            // without any active message keep their current last_message_id instead of getting
            // NULL.
            database.executeSql("" +
                    "UPDATE contacts " +
                    "SET last_message_id = (" +
                    " SELECT ch.LastMessageId" +
                    " FROM contact_last_message AS ch" +
                    " WHERE " +
                    " ch.ContactId = contacts.contact_id" +
                    " AND ch.ChatType = contacts.chat_type" +
                    "  ) " +
                    "WHERE EXISTS (" +
                    "SELECT 1 " +
                    "FROM contact_last_message AS cl " +
                    "WHERE cl.ContactId = contacts.contact_id AND cl.ChatType = contacts.chat_type" +
                    " );");

            Logger.logInfo("ContactDBHelper", "End Time" + System.currentTimeMillis());
        } catch (Exception e) {
            throw new ValidationException(
                    ChatStatusCodes.ErrorCode.DB_USER_PROFILE_UPDATE_FAILED
                            .getCode(), "updateLastMessageForAllContacts failed ", e);
        } finally {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    /**
     * Soft delete: sets is_active to 0 rather than removing the row, so queries that require
     * is_active = 1 drop it while the row and its chat history stay. Returns true when at least
     * one row changed; a failure is logged and gives false.
     */
    public boolean deleteContact(long threadId, int chatType) {
        boolean deleted = false;
        int count = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("is_active", 0);
            String args = "contact_id = " + threadId + " and chat_type = " + chatType;
            count = database.update("contacts", values, args,
                    null);
        } catch (Exception e) {
            Logger.logErrorMessage("ContactDBHelper", "Failed to deleteContact " + e);
        }
        if (count > 0)
            deleted = true;
        return deleted;
    }

}
