/*
 * Serialises groups for create, edit and status requests, and parses group objects, alone or
 * filtered out of a mixed contact list, into Group. Parsing goes through parseGroupObject, which
 * also builds the member Messages. Filling in member details needs the contact store, injected on
 * first need rather than in the constructor, and the current user from WACApplication. Every
 * public method wraps a failure in SyncException, and the parsers log the JSON they failed on.
 */
package com.drateno.chat.converter;

import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.SyncException;
import com.drateno.chat.model.Group;
import com.drateno.chat.model.Message;
import com.drateno.chat.model.User;
import com.drateno.chat.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts groups between JSON and Group. A group object is the group form of a contact object
 * (see ContactConverter), so the same parser reads the group endpoints and the chatType 1 entries
 * of a contact list:
 * {"id","name","chatType":1,"groupStatus"(1 open, 2 closed),"groupType","groupCreatedById",
 * "memberStatus"(the current user's: 1 member, 2 left, 3 removed),"memberRole"(the current
 * user's: 1 admin),"avatarUrl","memberIds":[int],"adminIds":[int]}. Every key is optional.
 * Members are carried as Message objects with GroupDbHelper's mapping: timestamp is the member id,
 * sender the name, body the photo url, thumbnailUrl the department, localPath the designation, and
 * flags 1 marks an admin.
 */
public class GroupConverter {

    /**
     * Package-private so GroupConverterBinder can assign it. It stays null until the first parse
     * with members triggers injection; it supplies the members' names from the stored contacts.
     */
    ConversationStore repository;

    /**
     * Does no injection, so a converter that only serialises never touches the app component.
     */
    public GroupConverter() {
    }

    /**
     * Body of a create or edit request: {"id"?,"name","groupType"?,"memberIds":[int],
     * "adminIds":[int]}. The id is written only when set, as for an edit.
     */
    public String toJson(Group group) {
        try {
            JSONObject json = new JSONObject();
            // An id of 0 or less marks a new group and is left out; a groupType of 0 is likewise
            // omitted.
            if (group.getId() > 0) {
                json.put("id", group.getId());
            }
            json.put("name", group.getGroupName());
            if (group.getGroupType() != 0) {
                json.put("groupType", group.getGroupType());
            }
            // Null id lists are sent as empty arrays. A group with id 0, name "Ops", members [4,7]
            // and admins [4] gives {"name":"Ops","memberIds":[4,7],"adminIds":[4]}.
            json.put("memberIds", new JSONArray(group.getMemberIds() != null ? group.getMemberIds() : new ArrayList<Integer>()));
            json.put("adminIds", new JSONArray(group.getAdminIds() != null ? group.getAdminIds() : new ArrayList<Integer>()));
            return json.toString();
        } catch (Exception e) {
            Logger.logError("GroupConverter", "failed to convert group to json", e);
            throw new SyncException(600, "failed to convert group to json", e);
        }
    }

    /**
     * Body of a status request: {"status":"leave"|"exit"|"Closed"}.
     */
    public String toStatusJson(String status) {
        // The status is passed as given; nothing limits it to the three values listed.
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            return json.toString();
        } catch (Exception e) {
            throw new SyncException(600, "failed to convert group status to json", e);
        }
    }

    /**
     * One group object, as returned by the group endpoints and by GET .../contacts/{id}/v2 with
     * chatType 1.
     */
    public Group parseGroup(String json) {
        try {
            return parseGroupObject(new JSONObject(json));
        } catch (Exception e) {
            Logger.logErrorMessage("GroupConverter", "failed to convert group from json:" + json);
            throw new SyncException(600, "failed to convert group from json", e);
        }
    }

    /**
     * The groups of a contact list: only the entries with chatType 1 are read.
     */
    public List<Group> parseGroupList(String json) {
        try {
            List<Group> groups = new ArrayList<Group>();
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Null or non-object entries, and entries whose chatType is missing or not 1, are
                // skipped, so the contacts in the same array are ignored.
                if (item != null && item.optInt("chatType") == 1) {
                    groups.add(parseGroupObject(item));
                }
            }
            return groups;
        } catch (Exception e) {
            Logger.logErrorMessage("GroupConverter", "failed to convert group list from json:" + json);
            throw new SyncException(600, "failed to convert group list from json", e);
        }
    }

    /**
     * Missing ints stay 0, which GroupDbHelper.saveGroupInfo reads as "keep the stored member
     * status and role". Members are built only when memberIds is present.
     */
    private Group parseGroupObject(JSONObject json) {
        Group group = new Group();
        group.setId(json.optInt("id"));
        group.setGroupName(json.optString("name", null));
        group.setGroupStatus(json.optInt("groupStatus"));
        // The narrowing cast keeps only the low byte, so a groupType of 300 would be stored as 44.
        group.setGroupType((byte) json.optInt("groupType"));
        group.setGroupCreator(json.optInt("groupCreatedById"));
        group.setUserMemberStatus(json.optInt("memberStatus"));
        // memberRole is stored in visibility, where 1 marks the current user as admin.
        group.setVisibility(json.optInt("memberRole"));
        group.setAvatarUrl(json.optString("avatarUrl", null));

        // adminIds is always set, as an empty list when the key is missing, because toMembers
        // checks membership in it.
        List<Integer> adminIds = toIntList(json.optJSONArray("adminIds"));
        group.setAdminIds(adminIds);
        JSONArray memberArray = json.optJSONArray("memberIds");
        // Without memberIds, neither the ids nor the member Messages are set, so both keep Group's
        // defaults.
        if (memberArray != null) {
            List<Integer> memberIds = toIntList(memberArray);
            group.setMemberIds(memberIds);
            group.setMessages(toMembers(memberIds, adminIds));
        }
        return group;
    }

    private static List<Integer> toIntList(JSONArray array) {
        List<Integer> ids = new ArrayList<Integer>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optInt turns a non-numeric entry into 0 instead of failing.
                ids.add(array.optInt(i));
            }
        }
        return ids;
    }

    /**
     * The current user's details come from the app's current user, the others' from the stored
     * contacts. A member with no stored contact keeps only its id.
     */
    private List<Message> toMembers(List<Integer> memberIds, List<Integer> adminIds) {
        // Injection happens once, on the first call that reaches here; later calls reuse the
        // injected store.
        if (repository == null) {
            WACApplication.getInstance().getAppComponent().inject(this);
        }
        User currentUser = WACApplication.getInstance().getCurrentUser();
        List<Message> members = new ArrayList<Message>();
        for (Integer memberId : memberIds) {
            Message member = new Message();
            member.setTimestamp(memberId);
            // With no current user, every member, including the user's own id, is looked up in the
            // contacts.
            if (currentUser != null && currentUser.getUserId() == memberId) {
                member.setSender(currentUser.getName());
                if (currentUser.getUserProfile() != null) {
                    member.setBody(currentUser.getUserProfile().getThumbnailPhoto());
                    member.setThumbnailUrl(currentUser.getUserProfile().getDepartmentName());
                    member.setLocalPath(currentUser.getUserProfile().getDesignation());
                }
            } else {
                // The contact's name, photo, department and designation are copied; other fields
                // stay at Message defaults.
                Message contact = repository.getContact(memberId, 0);
                if (contact != null) {
                    member.setSender(contact.getSender());
                    member.setBody(contact.getBody());
                    member.setThumbnailUrl(contact.getThumbnailUrl());
                    member.setLocalPath(contact.getLocalPath());
                }
            }
            // Admin ids that are not in memberIds produce no member. For admins [4] and members
            // [4,7], only member 4 gets flags 1.
            if (adminIds.contains(memberId)) {
                member.setFlags(1);
            }
            members.add(member);
        }
        return members;
    }
}
