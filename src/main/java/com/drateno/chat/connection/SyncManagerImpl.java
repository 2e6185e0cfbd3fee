/*
 * Drives paged, incremental sync of three numbered entities, each entered through syncEntity: 1
 * for contacts, 2 for chat history and 3 for the directory. Contact and chat pages are requested
 * as IQMessages, and their replies come back as TaskEvents that iqMessageReceived routes by action
 * to a handler that stores the page. Directory pages are stored at once through directoryManager.
 * Every page then reaches handleSyncResult, which either asks for the next offset or, on a short
 * page, clears that entity's busy flag and records the finished range. The last GetContactsV2 page
 * starts chat and directory sync.
 */
package com.drateno.chat.connection;

import android.content.Intent;

import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.core.SearchIndex;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UsageTracker;
import com.drateno.chat.database.SyncDbHelper;
import com.drateno.chat.converter.SyncConverter;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.event.BadgeCount;
import com.drateno.chat.event.RefreshEvent;
import com.drateno.chat.event.TaskEvent;
import com.drateno.chat.model.IQMessage;
import com.drateno.chat.model.SyncInfo;
import com.drateno.chat.service.SendMsgToServerService;
import com.drateno.chat.service.UpdateReadStatusService;
import com.drateno.chat.tasks.ChatConnectionTask;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.UiUtils;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each entity has its own busy flag, set when a sync starts at offset 0, which blocks further
 * offset-0 starts until resetSyncFlag or clearSyncingFlags clears it.
 */
public class SyncManagerImpl implements UsageTracker {

    /**
     * Holds per-entity sync records: handleSyncResult saves each finished range here, and
     * getLastSyncTime and getSyncCount read from it.
     */
    private SyncDbHelper syncStateStore;

    /**
     * Builds the paged request JSON for every entity and turns a reply's param object back into a
     * SyncInfo.
     */
    private SyncConverter requestBuilder;

    /**
     * Busy flag for entity 1; the GetProfileInfo path clears it itself through resetSyncFlag(1)
     * instead of through handleSyncResult.
     */
    private boolean contactsSyncing;

    private boolean chatSyncing;

    private boolean directorySyncing;

    /**
     * Package-private, like the three fields below, so that SyncManagerFieldSetter can assign
     * them.
     */
    SearchIndex directoryManager;

    ConversationStore contactManager;

    RecordDao chatMessageStore;

    Preferences preferences;

    public SyncManagerImpl(SyncDbHelper syncState, SyncConverter requestBuilder) {
        this.syncStateStore = syncState;
        this.requestBuilder = requestBuilder;
        // Collaborators are injected before bus registration, so a TaskEvent handled by
        // iqMessageReceived finds the stores in place.
        WACApplication.getInstance().getAppComponent().inject(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Called from handleContactsResponse after the last GetContactsV2 page, with that sync's from
     * time. It starts chat history and then directory sync, each in first-time mode when nothing
     * has been saved for it yet.
     */
    private void syncRemainingEntities(long syncTime) {
        Logger.logDebug("SyncManagerImpl", "syncRemainingEntities ..." + syncTime);

        boolean dirSync = false;

        boolean outSyncNeeded = false;

        long lastContactSyncTime = 0;

        long lastChatSyncTime = 0;

        lastContactSyncTime = getLastSyncTime(3);
        lastChatSyncTime = getLastSyncTime(2);
        // Entity 3's saved time also serves as the range end; 0 means nothing was saved, so the
        // directory sync runs in first-time mode with to 0.
        dirSync = lastContactSyncTime == 0;
        if (lastChatSyncTime == 0) {
            // No earlier chat sync: fetch the history of the last year
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(syncTime);

            calendar.add(Calendar.YEAR, -1);
            lastChatSyncTime = calendar.getTimeInMillis();

            outSyncNeeded = true;
        }

        syncEntity(2, syncTime, lastChatSyncTime, 0, outSyncNeeded);
        // Directory paging runs synchronously through directoryManager, so unless a directory sync
        // was already busy, all its pages are stored before this call returns.
        syncEntity(3, syncTime, lastContactSyncTime, 0, dirSync);


    }


    /**
     * The directory count comes back at once from syncDirectory. A full page of 500 leads through
     * handleSyncResult and syncEntity back here with offset + 500, one call level deeper per
     * page.
     */
    private void syncDirectory(long from, long to, int offset, boolean time) {

        Logger.logDebug("SyncManagerImpl", "syncDirectory enters..." + directorySyncing + " : " + from + " : " + to);

        // A new sync is skipped while one is running; follow-up pages (offset != 0) go on
        if (!directorySyncing || offset != 0) {

            directorySyncing = true;

            // Pages of 500 for entity 3; time marks a first-time sync.
            JSONObject requestData = requestBuilder.buildSyncRequest(from, to, offset, 500, time, 3);

            int size = directoryManager.syncDirectory(requestData.toString(), time);

            SyncInfo busStops = new SyncInfo(offset, from, to, size);

            // Example: 1200 entries arrive as pages at offsets 0, 500 and 1000 with sizes 500, 500
            // and 200; only the 200 page ends the sync.
            handleSyncResult(busStops, 3, 500);

        }

    }

    /**
     * Shared page bookkeeping for entities 1 to 3, where max is that entity's page size. A null
     * syncInfo is only logged and leaves the busy flag set.
     */
    private void handleSyncResult(SyncInfo syncInfo, int syncType, int max) {

        if (syncInfo != null) {

            Logger.logDebug("SyncManagerImpl", "list size : " + syncInfo.getSize() + " : " + syncType);

            // A page smaller than max counts as the last one; a page of exactly max rows always
            // leads to one more request at the next offset.
            if (syncInfo.getSize() < max) {

                // The flag is cleared before the save and the events below, so the isSyncing check
                // further down already excludes this entity.
                resetSyncFlag(syncType);

                Logger.logDebug("SyncManagerImpl", "sync completed successfully : " + syncInfo.getFrom() + " : " + syncInfo.getTo() + " : " + syncType + " at " + new Date().getTime());

                syncStateStore.saveSyncInfo(syncInfo.getFrom(), syncInfo.getTo(), syncType);

                EventBus.getDefault().post(new BadgeCount(syncType));
                // Only for entities 2 and 3, only with the app in the background and only when no
                // other entity is still busy does a ChatConnectionTask(null, 1, null) start; of
                // several running syncs, the last one to finish starts it.
                if (!UiUtils.isAppInForeground() && syncType > 1) {
                    if (!isSyncing()) {
                        new ChatConnectionTask(null, 1, null).execute();
                    }

                }

            } else {

                // Only the first full contacts page (offset 0) posts BadgeCount(1, true); later
                // full pages do not repeat it.
                if (syncType == 1 && syncInfo.getOffset() == 0) {
                    EventBus.getDefault().post(new BadgeCount(1, true));
                }

                // Example: a full contacts page at offset 10000 holding 10000 rows gives offset
                // 20000.
                int newOffset = syncInfo.getOffset() + syncInfo.getSize();

                // Re-entering syncEntity with a non-zero offset passes the entity's busy-flag
                // check; for entity 1 it also picks the request action again.
                syncEntity(syncType, syncInfo.getFrom(), syncInfo.getTo(), newOffset, syncInfo.isFirstTime());

            }

        } else {

            Logger.logDebug("SyncManagerImpl", "syncinformation null");

        }

    }

    /**
     * Handles a GetContactsV2 reply. Its extra carries the chatcontacts array and its param echoes
     * the requested range. A JSONException, for example when the key is missing, is only logged
     * and leaves contactsSyncing set.
     */
    private void handleContactsResponse(IQMessage iqMessage) {
        Logger.logInfo("SyncManagerImpl", "sync Contacts");

        JSONObject leftJsonObject = iqMessage.getExtra();

        JSONObject param = iqMessage.getParam();

        JSONArray jsonArray;
        try {
            SyncInfo syncInfo = requestBuilder.parseSyncInfo(param);

            jsonArray = leftJsonObject.getJSONArray("chatcontacts");

            // The count returned by the store, not the array length, becomes the page size
            // compared with 10000.
            int count = contactManager.saveContactList(jsonArray.toString());

            syncInfo.setSize(count);

            handleSyncResult(syncInfo, 1, 10000);

            // Uses the same threshold as handleSyncResult, so chat and directory sync start only
            // once, after the last contacts page.
            if (syncInfo.getSize() < 10000) {
                syncRemainingEntities(syncInfo.getFrom());
            }

        } catch (JSONException e) {
            Logger.logError("SyncManagerImpl", "error : ", e);
        }
    }

    /**
     * Handles GetContactsForFirstTime replies with single false and GetProfileInfo replies with
     * single true. The contact list is passed on as a raw string, together with the optional
     * compressed and fields values.
     */
    private void handleFirstTimeContactsResponse(IQMessage message, boolean single) {

        Logger.logInfo("SyncManagerImpl", "sync Contacts first time");

        JSONObject leftJsonObject = message.getExtra();

        JSONObject righJsonObject = message.getParam();

        try {

            SyncInfo syncInfo = requestBuilder.parseSyncInfo(righJsonObject);

            String jsonArray = leftJsonObject.getString("chatcontacts");
            boolean compressed = leftJsonObject.optBoolean("compressed");
            String fields = leftJsonObject.optString("fields");

            int count = contactManager.syncContacts(fields, jsonArray, single, compressed);

            syncInfo.setSize(count);

            // A GetProfileInfo page skips handleSyncResult, so it saves no range and posts no
            // BadgeCount; its paging and flag reset happen below.
            if (!single) {
                handleSyncResult(syncInfo, 1, 10000);
            }

            if (syncInfo.getSize() < 10000) {

                if (!single) {
                    // With time false and to 0, syncEntity sends GetProfileInfo unless
                    // KEY_PARTIAL_SYNC_COMPLETED is already set.
                    syncEntity(1, syncInfo.getFrom(), 0, 0, false);
                } else {
                    // Both steps must come before syncEntity. With the flag still set, an
                    // offset-0 request would be skipped. Without the preference, syncEntity would
                    // pick GetProfileInfo again instead of GetContactsV2.
                    resetSyncFlag(1);
                    preferences.putBoolean("KEY_PARTIAL_SYNC_COMPLETED", true);
                    // The saved contacts time becomes the range end of the GetContactsV2 request
                    // that follows.
                    syncEntity(1, syncInfo.getFrom(), getLastSyncTime(1), 0, false);
                }

            } else {

                // handleSyncResult has already requested the next page of a full first-time page,
                // so only the GetProfileInfo path pages here.
                if (single) {

                    int newOffset = syncInfo.getOffset() + syncInfo.getSize();

                    // With isFirstTime false and the preference still unset, syncEntity picks
                    // GetProfileInfo again and forces to back to 0.
                    syncEntity(1, syncInfo.getFrom(), syncInfo.getTo(), newOffset, syncInfo.isFirstTime());

                }

            }

            Logger.logInfo("SyncManagerImpl", "Chat Json extracted 2");

        } catch (JSONException e) {

            Logger.logError("SyncManagerImpl", "error : ", e);

        }
    }


    /**
     * The action comes from syncEntity. Pages hold 10000 contacts.
     */
    private void syncContacts(String action, long from, long to, int offset, boolean time) {

        Logger.logDebug("SyncManagerImpl", "syncContacts enters..." + contactsSyncing + " : " + from + " : " + to);

        if (!contactsSyncing || offset != 0) {

            contactsSyncing = true;

            // Entity 1 pages hold 10000 rows, the same max that the contact handlers use.
            JSONObject jsonObject = requestBuilder.buildSyncRequest(from, to, offset, 10000, time, 1);

            // When no request JSON is built, nothing is sent and contactsSyncing stays set.
            if (jsonObject != null) {
                sendRequest(action, jsonObject);

            }
        }
    }

    /**
     * Wraps a request in an IQMessage of type 4, subtype 0 with the given action. Replies are
     * routed by action in iqMessageReceived, so the action names sent here must match its cases.
     */
    private void sendRequest(String method, JSONObject jsonObject) {

        IQMessage iqMessage = new IQMessage();

        iqMessage.setType(4);

        iqMessage.setSubtype(0);

        iqMessage.setAction(method);

        if (jsonObject != null) {
            iqMessage.setParam(jsonObject);
        }

        new ChatConnectionTask(null, 2, iqMessage).execute();
    }

    private void syncChatMessages(long from, long to, int offset, boolean time) {

        Logger.logDebug("SyncManagerImpl", "syncChatMessages enters..." + chatSyncing + " : " + from + " : " + to);

        if (!chatSyncing || offset != 0) {

            chatSyncing = true;

            JSONObject jsonObject = requestBuilder.buildSyncRequest(from, to, offset, 500, time, 2);

            if (jsonObject != null) {
                sendRequest("GetChatHistory", jsonObject);
            }
        }

    }

    /**
     * On the last page, the read-status step and contactManager.updateLastMessageForAllContacts() run before handleSyncResult, so
     * both finish before the chat flag clears and BadgeCount(2) is posted. SendMsgToServerService
     * starts only after that.
     */
    private void handleChatHistoryResponse(IQMessage message) {

        Logger.logInfo("SyncManagerImpl", "sync chat messages");

        JSONObject leftJsonObject = message.getExtra();

        JSONObject righJsonObject = message.getParam();

        try {

            SyncInfo syncInfo = requestBuilder.parseSyncInfo(righJsonObject);

            JSONArray jsonArray = leftJsonObject.getJSONArray("chathistory");

            // The count returned by the store, not the array length, is compared with 500.
            int count = chatMessageStore.saveGroupChatHistory(jsonArray.toString());

            syncInfo.setSize(count);

            // Example: 320 stored rows is below 500, so this is the last page, and the read-status
            // and last-message steps run once here.
            if (syncInfo.getSize() < 500) {
                startReadStatusUpdate();

                Logger.logDebug("SyncManagerImpl", "updateLastMessageForAllContacts start ");

                contactManager.updateLastMessageForAllContacts();

                Logger.logDebug("SyncManagerImpl", "updateLastMessageForAllContacts end: ");
            }

            handleSyncResult(syncInfo, 2, 500);

            // On a full page, handleSyncResult has already requested the next page and this block
            // is skipped.
            if (syncInfo.getSize() < 500) {
                Logger.logDebug("SyncManagerImpl", "triggerUpSync called");
                triggerUpSync();
            }

        } catch (Exception e) {

            // Any exception, not only a JSON error, ends up here, and chatSyncing stays set.
            Logger.logError("SyncManagerImpl", "error : ", e);
        }
    }

    private void triggerUpSync() {
        Intent service = new Intent(WACApplication.getInstance(), SendMsgToServerService.class);
        WACApplication.getInstance().startService(service);
    }

    /**
     * Entity numbers match the cases in syncEntity; any other number changes nothing.
     */
    private void resetSyncFlag(int entity) {

        switch (entity) {

            case 1:
                contactsSyncing = false;
                break;

            case 2:
                chatSyncing = false;
                break;
            case 3:
                directorySyncing = false;
                break;
        }
    }


    /**
     * Handles UpdateChatStatusReadV2 replies. With no chat-messages key nothing happens; an empty
     * array skips the store update but still leads to a RefreshEvent, which is posted only when a
     * subscriber exists.
     */
    private void handleChatStatusResponse(IQMessage message) {

        JSONObject rightObject = message.getExtra();

        if (rightObject.has("chat-messages")) {

            try {

                JSONArray array = rightObject.getJSONArray("chat-messages");

                if (array.length() > 0) {
                    chatMessageStore.parseAndUpdateReadDates(array);
                }
                RefreshEvent event = new RefreshEvent();

                if (EventBus.getDefault().hasSubscriberForEvent(RefreshEvent.class)) {
                    EventBus.getDefault().post(event);
                }

            } catch (JSONException e) {

                Logger.logError("SyncManagerImpl", "JSONException", e);
            }
        }
    }

    private void startReadStatusUpdate() {

        // A count above zero hands the update to UpdateReadStatusService; otherwise subscribers
        // get a RefreshEvent at once.
        long version = chatMessageStore.countReadMessages();

        if (version > 0) {

            Intent service = new Intent(WACApplication.getInstance(), UpdateReadStatusService.class);
            WACApplication.getInstance().startService(service);

        } else {

            RefreshEvent event = new RefreshEvent();

            if (EventBus.getDefault().hasSubscriberForEvent(RefreshEvent.class)) {
                EventBus.getDefault().post(event);
            }
        }
    }


    @Override
    public long getLastSyncTime(int entity) {
        return syncStateStore.getLastSyncTime(entity);
    }

    @Override
    public void clearSyncingFlags() {
        this.contactsSyncing = false;
        this.chatSyncing = false;
        this.directorySyncing = false;

    }

    /**
     * Entry point for every sync step; the arguments pass through to the entity's sync method.
     * Entity numbers other than 1, 2 and 3 do nothing.
     */
    @Override
    public void syncEntity(int entity, long from, long to, int offset, boolean isFirstTimeSync) {

        Logger.logDebug("SyncManagerImpl", "syncEntity " + entity);

        switch (entity) {

            case 2:
                syncChatMessages(from, to, offset, isFirstTimeSync);
                break;

            case 1:
                // Entity 1 picks its action: GetContactsForFirstTime for a first-time sync,
                // otherwise GetProfileInfo until KEY_PARTIAL_SYNC_COMPLETED is true, and
                // GetContactsV2 after that.
                String methodName = "GetContactsV2";

                if (isFirstTimeSync) {
                    methodName = "GetContactsForFirstTime";
                } else {
                    boolean partialSyncCompleted = preferences.getBoolean("KEY_PARTIAL_SYNC_COMPLETED", false);
                    if (!partialSyncCompleted) {
                        methodName = "GetProfileInfo";
                        to = 0;
                    }
                }
                syncContacts(methodName, from, to, offset, isFirstTimeSync);
                break;

            case 3:
                syncDirectory(from, to, offset, isFirstTimeSync);
                break;
        }
    }

    /**
     * Sends a GetContactCountToSync request for the from–to range without touching any busy flag.
     */
    @Override
    public void requestContactCountToSync(long from, long to) {

        Logger.logDebug("SyncManagerImpl", "getContactCountToSync");

        JSONObject jsonObject = requestBuilder.buildTimeRangeRequest(from, to);

        if (jsonObject != null) {
            sendRequest("GetContactCountToSync", jsonObject);
        }
    }

    @Override
    public int getSyncCount(int entity) {

        return syncStateStore.getSyncCount(entity);
    }

    /**
     * True while any entity's flag is set; handleSyncResult checks it after clearing its own flag.
     */
    @Override
    public boolean isSyncing() {
        return contactsSyncing || chatSyncing || directorySyncing;
    }


    /**
     * EventBus calls this for each posted TaskEvent, running on the posting thread under the
     * default thread mode. A null action, or one not listed below, is ignored.
     */
    @Subscribe
    public void iqMessageReceived(TaskEvent event) {

        IQMessage iqMessage = event.getTask();

        if (iqMessage.getAction() != null) {

            switch (iqMessage.getAction()) {

                case "GetContactsForFirstTime":
                    handleFirstTimeContactsResponse(iqMessage, false);
                    break;

                case "GetProfileInfo":
                    handleFirstTimeContactsResponse(iqMessage, true);
                    break;

                case "GetContactsV2":
                    handleContactsResponse(iqMessage);
                    break;

                case "GetChatHistory":
                    handleChatHistoryResponse(iqMessage);
                    break;

                case "UpdateChatStatusReadV2":
                    handleChatStatusResponse(iqMessage);
                    break;
            }
        }
    }
}
