/*
 * Parses contact JSON from the server into Message objects and builds the JSON sent back: the
 * unread-count request and the chat-subscription body. It also offers helpers over a message's
 * readInfo array. Single objects and arrays both go through parseContactObject, which hands any
 * last-message fields to the injected ChatConverter. Because chatConverter is filled during
 * construction by the app component, WACApplication must be set up before the first converter is
 * built.
 */
package com.drateno.chat.converter;

import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.SyncException;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.Conversation;
import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.model.IQMessage;
import com.drateno.chat.model.Message;
import com.drateno.chat.utils.RequestKeys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts contacts between JSON and the Message objects that carry them, with the same field
 * mapping as ContactDBHelper: timestamp is the id, sender the name, count the contact type, body
 * the photo url, threadId the mobile number, subject the landline, receiver the status message,
 * version the presence, status the unread count, priority the chat type, hidden the active flag,
 * localPath the designation, thumbnailUrl the department and header the last location.
 *
 * A contact object is {"id","name","chatType","contactType","userType","photoUrl","mobileNumber",
 * "landlineNumber","statusMessage","presence","unreadCount","active"(1/0),"designation",
 * "departmentName","createdDate","lastLocation":{"location","area","createdTime","dayDiff",
 * "latitude","longitude"}}, plus the last-message keys that ChatConverter.parseChatMessageSummary
 * reads ("lastMessageId","lastMessage","utcDate","lastMsgSenderId","readDate",...). Every key is
 * optional. Parse failures are rethrown as SyncException 600.
 */
public class ContactConverter {

    /**
     * Parses the last message of a contact; set by ContactConverterBinder when this is injected.
     */
    ChatConverter chatConverter;

    /**
     * Needs WACApplication's app component to exist already, since injection runs inside the
     * constructor.
     */
    public ContactConverter() {
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * A missing unreadCount leaves status at -1, which ContactDBHelper.updateContactMetadata reads
     * as "keep the stored count". A missing active flag counts as active.
     */
    private Message parseContactObject(JSONObject json) {
        // Missing string keys become null through optString(key, null), and missing numbers become
        // 0, so a contact without an id gets timestamp 0.
        Message contact = new Message();
        contact.setTimestamp(json.optLong("id"));
        contact.setSender(json.optString("name", null));
        contact.setPriority(json.optInt("chatType"));
        contact.setCount(json.optInt("contactType"));
        contact.setExtraData(json.optString("userType", null));
        contact.setBody(json.optString("photoUrl", null));
        contact.setThreadId(json.optString("mobileNumber", null));
        contact.setSubject(json.optString("landlineNumber", null));
        contact.setReceiver(json.optString("statusMessage", null));
        contact.setVersion(json.optInt("presence"));
        if (json.has("unreadCount")) {
            // With {"unreadCount":3}, status becomes 3 and starred becomes true; with
            // {"unreadCount":0}, status is 0 and starred is false.
            contact.setStatus(json.optInt("unreadCount"));
            // starred marks a contact with unread messages
            contact.setStarred(contact.getStatus() > 0);
        }
        contact.setHidden(json.optInt("active", 1) == 1);
        contact.setLocalPath(json.optString("designation", null));
        contact.setThumbnailUrl(json.optString("departmentName", null));
        // The creation date goes into hash verbatim, and only when the key is present; otherwise
        // hash keeps Message's default.
        if (json.has("createdDate")) {
            contact.setHash(json.optString("createdDate"));
        }

        // Any lastLocation object, even an empty one, produces a DeviceLocation; missing strings
        // inside it stay null and dayDiff stays 0.
        JSONObject locationJson = json.optJSONObject("lastLocation");
        if (locationJson != null) {
            DeviceLocation location = new DeviceLocation();
            location.setLocation(locationJson.optString("location", null));
            location.setArea(locationJson.optString("area", null));
            location.setCreatedTime(locationJson.optString("createdTime", null));
            location.setDayDiff(locationJson.optInt("dayDiff"));
            location.setLatitude(locationJson.optString("latitude", null));
            location.setLongitude(locationJson.optString("longitude", null));
            contact.setHeader(location);
            // deleted carries the location-sharing flag
            contact.setDeleted(true);
        }

        // A last message is parsed only when lastMessageId is a positive number. The summary is
        // read from the same JSON object as the contact and is then stamped with the contact's
        // chat type.
        if (json.optLong("lastMessageId") > 0) {
            ChatHistory lastMessage = chatConverter.parseChatMessageSummary(json);
            lastMessage.setChatType(contact.getPriority());
            contact.setAttachment(lastMessage);
        }
        return contact;
    }

    /**
     * getJSONObject throws for an item that is not an object, so one bad entry fails the whole
     * list and surfaces as the caller's SyncException.
     */
    private List<Message> parseContactArray(JSONArray array) throws Exception {
        List<Message> contacts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            contacts.add(parseContactObject(array.getJSONObject(i)));
        }
        return contacts;
    }

    /**
     * One contact object, as sent by GET .../contacts/{id}/v2 and in the "user-info" of GetUserInfo.
     */
    public Message parseContact(String json) {
        try {
            return parseContactObject(new JSONObject(json));
        } catch (Exception e) {
            throw new SyncException(600, "failed to parse contact", e);
        }
    }

    /**
     * The "chatcontacts" array of a GetContactsV2 reply.
     */
    public List<Message> parseContactList(String json) {
        try {
            return parseContactArray(new JSONArray(json));
        } catch (Exception e) {
            throw new SyncException(600, "failed to parse contact list", e);
        }
    }

    /**
     * The "unreadcount" array of a GetUnreadCountV2 reply: contact objects holding at least id and
     * chatType, with the presence, unread count, last location and last message to update.
     */
    public List<Message> parseChatTypeContacts(String json) {
        try {
            return parseContactArray(new JSONArray(json));
        } catch (Exception e) {
            throw new SyncException(600, "failed to parse unread counts", e);
        }
    }

    /**
     * Builds a GetUnreadCountV2 request for the given contacts:
     * {"contacts":[{"id","chatType"}]}. Returns null for a null or empty list.
     */
    public IQMessage buildUnreadCountRequest(List<Message> contacts) {
        // Callers get null instead of a request with an empty contacts array.
        if (contacts == null || contacts.isEmpty()) {
            return null;
        }
        try {
            JSONArray ids = new JSONArray();
            for (Message contact : contacts) {
                JSONObject id = new JSONObject();
                // Each entry pairs the contact's timestamp (its id) with its priority (its chat
                // type). Contacts 5 (chat type 0) and 9 (chat type 1) give
                // [{"id":5,"chatType":0},{"id":9,"chatType":1}] under RequestKeys.CONTACTS.
                id.put("id", contact.getTimestamp());
                id.put("chatType", contact.getPriority());
                ids.put(id);
            }
            JSONObject params = new JSONObject();
            params.put(RequestKeys.CONTACTS, ids);

            IQMessage iqMessage = new IQMessage();
            iqMessage.setType(4);
            iqMessage.setSubtype(0);
            iqMessage.setAction("GetUnreadCountV2");
            iqMessage.setParam(params);
            return iqMessage;
        } catch (Exception e) {
            throw new SyncException(600, "failed to build unread count request", e);
        }
    }

    /**
     * Body of PUT .../chat-contacts, which subscribes to (or unsubscribes from) the events of one
     * chat while it is open: {"contactId","chatType","subscribe"}.
     */
    public String buildChatEventsJson(long id, int chatType, boolean subscribe) {
        try {
            JSONObject json = new JSONObject();
            json.put("contactId", id);
            json.put("chatType", chatType);
            // subscribe true starts the chat's events and false stops them; for example, (12, 1,
            // true) gives {"contactId":12,"chatType":1,"subscribe":true}.
            json.put("subscribe", subscribe);
            return json.toString();
        } catch (Exception e) {
            throw new SyncException(600, "failed to build chat events json", e);
        }
    }

    /**
     * The user ids of a "readInfo" array ([{"userId","readDate"}]) as "3,7,12".
     */
    public String getCsvForContactIds(JSONArray readInfo) {
        // Non-object entries are skipped, a comma goes only between values, and an entry without
        // userId adds 0. For example, [{"userId":3},{"userId":7}] gives "3,7", and an empty array
        // gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < readInfo.length(); i++) {
            JSONObject reader = readInfo.optJSONObject(i);
            if (reader != null) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(reader.optLong("userId"));
            }
        }
        return builder.toString();
    }

    /**
     * Gives each conversation (timestamp = user id) the read date of its reader in readInfo, kept
     * in id as the read report expects.
     */
    public void applyReadDates(List<Conversation> conversations, JSONArray readInfo) {
        // Each conversation takes the first reader whose userId equals its timestamp, and a
        // conversation with no matching reader keeps its id. The scan costs conversations times
        // readers.
        for (Conversation conversation : conversations) {
            for (int i = 0; i < readInfo.length(); i++) {
                JSONObject reader = readInfo.optJSONObject(i);
                // A matching reader without readDate sets the id to 0.
                if (reader != null && reader.optLong("userId") == conversation.getTimestamp()) {
                    conversation.setId(reader.optLong("readDate"));
                    break;
                }
            }
        }
    }
}
