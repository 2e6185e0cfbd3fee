package com.drateno.chat.core;

import com.drateno.chat.model.Group;

/**
 * Stores Group records, looked up by int id or parsed from JSON.
 */
public interface SessionDao {
    Group getGroupInfo(int id);

    Group createGroup(Group group);

    void updateMemberStatus(int id, String status);

    void saveGroupList(String json);

    void saveGroupContact(Group group, long createdDate);

    Group fetchGroup(int id);

    Group updateGroupStatus(int id, String status);

    Group editGroup(Group group);

    void applyMemberStatus(int id, String status);

    Group parseAndSaveGroup(String json);

}
