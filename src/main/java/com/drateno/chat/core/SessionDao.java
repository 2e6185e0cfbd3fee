package com.drateno.chat.core;

import com.drateno.chat.model.Group;

/**
 * Stores Group records, looked up by int id, by name or by key.
 */
public interface SessionDao {
    Group getSession(int id);

    Group insertSession(Group person1);

    void setSessionName(int id, String key);

    void deleteSession(String name);

    void updateSession(Group person1, long updated);

    Group findSession(int id);

    Group findSessionByName(int id, String key);

    Group mergeSession(Group person1);

    void renameSession(int id, String key);

    Group findSessionByKey(String key);

}
