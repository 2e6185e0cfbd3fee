/*
 * Sends group changes to the chat service and mirrors each returned group into GroupDbHelper, so
 * the stored copy is the server's answer, not the group the caller sent. Create and edit also
 * write the group's chat contact row. applyMemberStatus applies server-pushed membership changes
 * locally, and getGroupInfo reads only the store. The RecordDao needed on exit is injected on
 * first use.
 */
package com.drateno.chat.connection;

import com.drateno.chat.converter.GroupConverter;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.core.SessionDao;
import com.drateno.chat.database.ContactDBHelper;
import com.drateno.chat.database.GroupDbHelper;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.http.HttpPostRequest;
import com.drateno.chat.http.HttpPutRequest;
import com.drateno.chat.model.Group;
import com.drateno.chat.utils.AppConfig;

import java.util.List;

/**
 * Groups on the chat service. Changes go to the server first, and the group the server returns is
 * stored through GroupDbHelper; reads by id without the server come from the stored groups.
 * Endpoints, under CHAT_SERVICE_URL: POST /groups, PUT /groups/{id}, GET /groups/{id},
 * PUT /groups/{id}/status and PUT /groups/{id}/members/{userId}/status. Each answers with the
 * group object of GroupConverter.
 */
public class GroupManagerImp implements SessionDao {
    private HttpPostRequest httpClient;
    private HttpPutRequest httpPutClient;
    private HttpGetClient httpGetter;
    private GroupConverter parser;
    private GroupDbHelper cache;
    private ContactDBHelper contactCache;
    /**
     * Package-private so GroupManagerSetters can assign it. It stays null until applyMemberStatus
     * triggers injection.
     */
    RecordDao recordDao;

    public GroupManagerImp(HttpPostRequest httpClient,
                           HttpPutRequest httpPutClient,
                           HttpGetClient getter,
                           GroupConverter parser,
                           GroupDbHelper cache,
                           ContactDBHelper contactCache) {
        this.httpClient = httpClient;
        this.httpPutClient = httpPutClient;
        this.httpGetter = getter;
        this.parser = parser;
        this.cache = cache;
        this.contactCache = contactCache;
    }

    /**
     * The stored group with its stored members, or null when it is not stored.
     */
    @Override
    public Group getGroupInfo(int id) {
        // No network call; a group that was never fetched or saved returns null.
        return cache.getGroupInfo(id);
    }

    /**
     * Creates the group. The new group is stored together with its chat contact row, so it shows
     * in the chat list at once.
     */
    @Override
    public Group createGroup(Group group) {
        String url = AppConfig.CHAT_SERVICE_URL + "/groups";
        // If the POST throws, nothing is stored, since both writes come after it.
        String response = httpClient.postWithToken(url, parser.toJson(group));
        Group created = parser.parseGroup(response);
        cache.saveGroupInfo(created);
        // The current time becomes the row's created date, which a non-zero value sets.
        cache.saveGroupContact(created, System.currentTimeMillis());
        return created;
    }

    /**
     * The current user leaves ("leave") or is removed ("exit") from the group id, on the server and
     * then locally.
     */
    @Override
    public void updateMemberStatus(int id, String status) {
        // The member path uses the signed-in user's id, so this only ever changes the current
        // user's membership.
        int userId = WACApplication.getInstance().getCurrentUser().getUserId();
        String url = AppConfig.CHAT_SERVICE_URL + "/groups/" + id + "/members/" + userId + "/status";
        httpPutClient.putWithToken(url, parser.toStatusJson(status));
        // The local status changes only after the PUT returns; a PUT that throws leaves the store
        // as it was.
        cache.updateMemberStatus(id, status);
    }

    /**
     * Stores the groups among the contact objects of a GetContactsV2 page. Their contact rows are
     * stored by the contact manager.
     */
    @Override
    public void saveGroupList(String json) {
        List<Group> groups = parser.parseGroupList(json);
        cache.saveGroupInfoList(groups);
    }

    /**
     * Writes the group's chat contact row. A non-zero time is its created date; see
     * GroupDbHelper.saveGroupContact.
     */
    @Override
    public void saveGroupContact(Group group, long createdDate) {
        // A null group is ignored rather than passed to the store.
        if (group != null) {
            cache.saveGroupContact(group, createdDate);
        }
    }

    /**
     * Fetches the group with its members and admins from the server and stores it.
     */
    @Override
    public Group fetchGroup(int id) {
        String url = AppConfig.CHAT_SERVICE_URL + "/groups/" + id;
        String response = httpGetter.get(url);
        Group group = parser.parseGroup(response);
        // Stored through saveGroupInfo, so a later getGroupInfo returns it without the server.
        cache.saveGroupInfo(group);
        return group;
    }

    /**
     * Sets the status of the whole group, e.g. "Closed", and stores the group returned.
     */
    @Override
    public Group updateGroupStatus(int id, String status) {
        String url = AppConfig.CHAT_SERVICE_URL + "/groups/" + id + "/status";
        // The PUT's reply, not the status string, is what gets stored and returned.
        String response = httpPutClient.putWithToken(url, parser.toStatusJson(status));
        Group group = parser.parseGroup(response);
        cache.saveGroupInfo(group);
        return group;
    }

    /**
     * Saves a new name and member list. The contact row takes the new name; created date 0 keeps
     * the stored one.
     */
    @Override
    public Group editGroup(Group group) {
        // The id in the path is taken from the group being sent, so it must be set.
        String url = AppConfig.CHAT_SERVICE_URL + "/groups/" + group.getId();
        String response = httpPutClient.putWithToken(url, parser.toJson(group));
        Group edited = parser.parseGroup(response);
        cache.saveGroupInfo(edited);
        // Created date 0 here, against System.currentTimeMillis in createGroup, is what keeps an
        // edited group's original date.
        cache.saveGroupContact(edited, 0);
        return edited;
    }

    /**
     * Applies a membership change pushed by the server ("leave" or "exit") locally only. Exit
     * removes the group, so its unsent draft goes too.
     */
    @Override
    public void applyMemberStatus(int id, String status) {
        cache.updateMemberStatus(id, status);
        // equalsIgnoreCase matches exit in any letter case; leave only updates the status.
        if ("exit".equalsIgnoreCase(status)) {
            // The first exit asks the app component to inject this instance; later exits reuse the
            // RecordDao it set.
            if (recordDao == null) {
                WACApplication.getInstance().getAppComponent().inject(this);
            }
            // The draft is removed after the status update, so a failing removeDraft leaves the
            // updated status in place.
            recordDao.removeDraft(id, 1);
        }
    }

    /**
     * Stores the group of a chatType 1 contact object (GET .../contacts/{id}/v2) and returns it.
     */
    @Override
    public Group parseAndSaveGroup(String json) {
        // Unlike fetchGroup, there is no request here; the caller supplies the JSON of a single
        // contact object.
        Group group = parser.parseGroup(json);
        cache.saveGroupInfo(group);
        return group;
    }
}
