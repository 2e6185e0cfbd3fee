package com.drateno.chat.core;

import com.drateno.chat.model.Conversation;
import com.drateno.chat.model.Message;

import java.util.List;

import org.json.JSONArray;

/**
 * Message storage, mostly addressed by an id together with a type.
 */
public interface ConversationStore {

    boolean existsItem(long id, int type);

    void insertItem(final Message item);

    Message getItem(long id, int type);

    void setItemFlag(long code, int type, boolean code2);

    void updateItemTime(int id, long code);

    Message getItemById(long id, int type);

    int getCount();

    void clear();

    /**
     * Paged by offset and limit.
     */
    List<Message> getItemsPage(int offset, int limit, boolean subject);

    void updateItems(List<Message> messages);

    void insertItems(List<Message> items);

    Message getItemByName(String s);

    List<Message> findItems(String subject);

    /**
     * Returns Conversation objects, unlike the other methods, which use Message. The result cannot
     * be passed straight to insertItems.
     */
    List<Conversation> parseItems(JSONArray json);

    int getCountByName(String s);

    int upsert(String queryName, String query, boolean andOr2, boolean andOr3);

    List<Message> searchItems(String queueName, int userType, int groupId, boolean status);
}
