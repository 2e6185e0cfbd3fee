package com.drateno.chat.core;

import com.drateno.chat.model.Conversation;
import com.drateno.chat.model.Message;

import java.util.List;

import org.json.JSONArray;

/**
 * Message storage, mostly addressed by an id together with a type.
 */
public interface ConversationStore {

    boolean applyContactEvent(long contactId, int eventType);

    void saveContact(final Message contact);

    Message fetchContact(long contactId, int chatType);

    void sendChatContactEvent(long contactId, int chatType, boolean subscribe);

    void refreshGroupContact(int groupId, long createdDate);

    Message getContact(long contactId, int chatType);

    int getActiveContactCount();

    void updateLastMessageForAllContacts();

    /**
     * Paged by offset; filter selects which contacts are listed.
     */
    List<Message> getContactPage(int offset, int filter, boolean showInactive);

    void updateContactMetadata(List<Message> contacts);

    void requestUnreadCounts(List<Message> contacts);

    Message parseContact(String json);

    List<Message> parseChatTypeContacts(String json);

    /**
     * Returns Conversation objects, unlike the other methods, which use Message. The result cannot
     * be passed straight to requestUnreadCounts.
     */
    List<Conversation> getContactSummaries(JSONArray readInfo);

    int saveContactList(String json);

    int syncContacts(String fields, String contacts, boolean isUpdateList, boolean isCompressed);

    List<Message> searchContacts(String query, int offset, int filter, boolean showInactive);
}
