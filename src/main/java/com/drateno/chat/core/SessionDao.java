package com.drateno.chat.core;

import com.drateno.chat.model.Group;

/**
 * Stores Group records, looked up by int id, by name or by key.
 */
public interface SessionDao {
    Group getGroupInfo(int id);

    Group createGroup(Group person1);

    void updateMemberStatus(int id, String key);

    void saveGroupList(String name);

    void saveGroupContact(Group person1, long updated);

    Group fetchGroup(int id);

    Group updateGroupStatus(int id, String key);

    Group editGroup(Group person1);

    void applyMemberStatus(int id, String key);

    Group parseAndSaveGroup(String key);

}
