/*
 * Looks up, fetches, parses and stores chat contacts by combining a local contact database, a
 * contacts HTTP service, a JSON converter and the group store. Server fetches are built from
 * CONTACTS_SERVICE_URL and the current user id, parsed by the converter and saved locally, and
 * chat type 1 responses also go to the group store. Compressed sync payloads are Base64-decoded
 * and gunzipped before the database sees them. The constructor calls inject(this) to set
 * groupManager and connectionManager, and unread-count requests go out through connectionManager's
 * sendMessage.
 */
package com.drateno.chat.connection;

import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.SessionDao;
import com.drateno.chat.converter.ContactConverter;
import com.drateno.chat.database.ContactDBHelper;
import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.http.HttpPutRequest;
import com.drateno.chat.model.Conversation;
import com.drateno.chat.model.Group;
import com.drateno.chat.model.IQMessage;
import com.drateno.chat.model.Message;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;

public class ContactManagerImpl implements ConversationStore {

    private ContactConverter contactMapper;
    private ContactDBHelper contactDatabase;
    private HttpGetClient apiClient;
    private HttpPutRequest httpClient;
    /**
     * Package-private so ContactManagerInjector can assign these two helpers.
     */
    SessionDao groupManager;
    AlarmScheduler connectionManager;
    private String logTag = "ContactManagerImpl";

    public ContactManagerImpl(HttpGetClient apiClient, HttpPutRequest httpClient, ContactConverter contactMapper, ContactDBHelper contactDatabase) {
        this.apiClient = apiClient;
        this.httpClient = httpClient;
        this.contactMapper = contactMapper;
        this.contactDatabase = contactDatabase;
        // Injection fills groupManager and connectionManager here, before any method can use them.
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public int getActiveContactCount() {
        return contactDatabase.getActiveContactCount();
    }

    @Override
    public int syncContacts(String inFields, String inSyncData, boolean inIsPartial, boolean inIsCompressed) {

        // Stays 0 when any step throws, because the error is logged and not rethrown.
        int count = 0;
        long startTime = System.currentTimeMillis();

        try {
            String json = inSyncData;
            // Compressed data is decoded and gunzipped before syncing
            if (inIsCompressed) {
                byte[] unzipped = org.java_websocket.util.Base64.decode(inSyncData.getBytes());
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(unzipped);
                GZIPInputStream gzipIn = new GZIPInputStream(byteArrayInputStream);

                BufferedReader decoder = new BufferedReader(new InputStreamReader(gzipIn, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips line endings, so multi-line JSON is joined without newlines.
                while ((line = decoder.readLine()) != null) {
                    sb.append(line);
                }

                json = sb.toString();

                decoder.close();
                gzipIn.close();
                byteArrayInputStream.close();
            }

            // The database receives the field list, the JSON and the partial flag, and the count
            // it returns becomes the result.
            count = contactDatabase.syncContacts(inFields, json, inIsPartial);
            long endTime = System.currentTimeMillis();
            Logger.logInfo(logTag, "Time Taken.............................:" + (endTime - startTime));
            Logger.logDebug(logTag, "Contacts end conversion");

        } catch (Exception e) {
            Logger.logError(logTag, " syncContact : error: ", e);
        }

        return count;
    }

    @Override
    public Message fetchContact(long inChatIdentityId, int inChatIdentityTypeId) {
        Message message = null;
        int userId = WACApplication.getInstance().getCurrentUser().getUserId();
        // Example: user 7 fetching contact 12 of chat type 0 requests CONTACTS_SERVICE_URL +
        // "/users/7/contacts/12/v2?chatType=0".
        String url = AppConfig.CONTACTS_SERVICE_URL + "/users/" + userId + "/contacts/" + inChatIdentityId + "/v2?chatType=" + inChatIdentityTypeId;
        String json = apiClient.get(url);
        message = contactMapper.parseContact(json);
        // saveContact runs before setGroup, on the message as parsed.
        saveContact(message);
        // For chat type 1 the same JSON is also parsed as a group, saved, and attached to the
        // returned message.
        if (1 == inChatIdentityTypeId) {
            Group group = groupManager.parseAndSaveGroup(json);
            message.setGroup(group);
        }
        return message;
    }

    @Override
    public Message parseContact(String json) {
        Message message = null;
        message = contactMapper.parseContact(json);
        return message;
    }

    @Override
    public List<Message> getContactPage(int inStartIndex, int filter, boolean showInactive) {
        return contactDatabase.getContactPage(inStartIndex, filter, showInactive);
    }

    @Override
    public List<Message> searchContacts(String inNameQuery, int inStartIndex, int filter, boolean showInactive) {
        return contactDatabase.searchContacts(inNameQuery, inStartIndex, filter,showInactive);
    }

    @Override
    public List<Conversation> getContactSummaries(JSONArray contacts) {
        // The same array supplies both the id list for the database query and the read dates
        // applied to its results.
        String identities = contactMapper.getCsvForContactIds(contacts);
        List<Conversation> keys = contactDatabase.getContactSummaries(identities);
        contactMapper.applyReadDates(keys, contacts);
        return keys;
    }

    /**
     * Always requests chatType=1. parseAndSaveGroup is called only for its effect, and the session
     * is then read back by id and given the new time.
     */
    @Override
    public void refreshGroupContact(int inChatIdentityId, long inCreatedDate) {
        int userId = WACApplication.getInstance().getCurrentUser().getUserId();
        String url = AppConfig.CONTACTS_SERVICE_URL + "/users/" + userId + "/contacts/" + inChatIdentityId + "/v2?chatType=1";
        String json = apiClient.get(url);
        groupManager.parseAndSaveGroup(json);
        Group storedGroup = groupManager.getGroupInfo(inChatIdentityId);
        // inCreatedDate can be 0, since group events of subtypes other than 9 and 10 pass 0.
        groupManager.saveGroupContact(storedGroup, inCreatedDate);
    }

    @Override
    public void sendChatContactEvent(long id, int inChatIdentityTypeId, boolean subscribe) {
        // Without an application instance or a current user, nothing is sent.
        if (WACApplication.getInstance() != null && WACApplication.getInstance().getCurrentUser() != null) {
            String url = AppConfig.CHAT_SERVICE_URL + "/users/" + WACApplication.getInstance().getCurrentUser().getUserId() + "/chat-contacts";
            String json = contactMapper.buildChatEventsJson(id, inChatIdentityTypeId, subscribe);
            httpClient.putWithToken(url, json);
        }
    }

    @Override
    public void saveContact(Message message) {
        // A one-element list lets a single contact use the batch save.
        List<Message> list = new ArrayList<Message>(1);
        list.add(message);
        contactDatabase.saveContacts(list);
    }

    @Override
    public void requestUnreadCounts(List<Message> inItems) {
        IQMessage iqMessage = contactMapper.buildUnreadCountRequest(inItems);
        // Both a network and a built request are needed; otherwise the request is dropped with no
        // retry.
        if (WACApplication.getInstance().isNetworkAvailable()) {
            if (iqMessage != null) {
                connectionManager.sendMessage(iqMessage);
            }
        }
    }

    /**
     * Saves the parsed contacts, then passes the same input string to saveGroupList. Returns the
     * parsed count.
     */
    @Override
    public int saveContactList(String json) {
        int count = 0;
        List<Message> list = contactMapper.parseContactList(json);
        count = list.size();
        Logger.logDebug(logTag, "Contacts add in DB: start");
        contactDatabase.saveContacts(list);
        groupManager.saveGroupList(json);
        Logger.logInfo(logTag, "Contacts add in DB: end");

        return count;
    }

    @Override
    public Message getContact(long inChatIdentityId, int inChatIdentityTypeId) {
        Message message = null;
        message = contactDatabase.getContact(inChatIdentityId, inChatIdentityTypeId);
        return message;
    }

    @Override
    public void updateLastMessageForAllContacts() {
        contactDatabase.updateLastMessageForAllContacts();
    }

    @Override
    public void updateContactMetadata(List<Message> inMessageList) {
        contactDatabase.updateContactMetadata(inMessageList);
    }

    @Override
    public List<Message> parseChatTypeContacts(String json) {
        return contactMapper.parseChatTypeContacts(json);
    }

    @Override
    public boolean applyContactEvent(long inItemId, int inEventId) {
        // Events 1 and 2 remove the contact, events 0 and 6 fetch it again
        if (inEventId != 1 && inEventId != 2) {
            if (inEventId != 0 && inEventId != 6) {
                return false;
            }
            // Every event acts on chat type 0, and fetchContact also saves the refreshed contact.
            // Example: event 6 fetches the item and returns true, event 3 returns false, and event
            // 2 returns whatever deleteContact returns.
            fetchContact(inItemId, 0);
            return true;
        }
        return removeContact(inItemId, 0);
    }

    public boolean removeContact(long inChatIdentityId, int inChatIdentityTypeId) {
        return contactDatabase.deleteContact(inChatIdentityId, inChatIdentityTypeId);
    }
}
