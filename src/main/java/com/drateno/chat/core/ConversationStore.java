package com.drateno.chat.core;

import com.drateno.chat.model.Conversation;
import com.drateno.chat.model.Message;

import java.util.List;

import org.json.JSONArray;

/**
 * Message storage, mostly addressed by an id together with a type.
 */
public interface ConversationStore {

    boolean applyContactEvent(long id, int type);

    void saveContact(final Message item);

    Message fetchContact(long id, int type);

    void sendChatContactEvent(long code, int type, boolean code2);

    void refreshGroupContact(int id, long code);

    Message getContact(long id, int type);

    int getActiveContactCount();

    void updateLastMessageForAllContacts();

    /**
     * Paged by offset and limit.
     */
    List<Message> getContactPage(int offset, int limit, boolean subject);

    void updateContactMetadata(List<Message> messages);

    void requestUnreadCounts(List<Message> items);

    Message parseContact(String s);

    List<Message> parseChatTypeContacts(String subject);

    /**
     * Returns Conversation objects, unlike the other methods, which use Message. The result cannot
     * be passed straight to requestUnreadCounts.
     */
    List<Conversation> getContactSummaries(JSONArray json);

    int saveContactList(String s);

    int syncContacts(String queryName, String query, boolean andOr2, boolean andOr3);

    List<Message> searchContacts(String queueName, int userType, int groupId, boolean status);
}
