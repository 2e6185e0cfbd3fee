/*
 * Keeps one chat WebSocket open, turns each incoming JSON frame into store updates and EventBus
 * posts, and sends outgoing chat and IQ messages as JSON. start() builds a socket with a cookie
 * header and registers this object as its listener, so onOpen, onMessage, onClose and onError all
 * arrive here. Close and error both lead to reconnect(), which waits a growing delay and calls
 * start() again until its attempt budget runs out. onMessage switches on the frame's "type" field
 * and hands each kind to the converter and to helper fields, which several handlers fill through
 * inject(this) just before use. A background thread sends a ping every 30 seconds while the socket
 * is open.
 */
package com.drateno.chat.connection;

import android.content.Intent;

import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.core.SessionDao;
import com.drateno.chat.converter.ChatConverter;
import com.drateno.chat.errors.ChatStatusCodes;
import com.drateno.chat.event.ErrorDetails;
import com.drateno.chat.event.GroupEvent;
import com.drateno.chat.event.MessageEvent;
import com.drateno.chat.event.ProfileEvent;
import com.drateno.chat.event.ReminderListEvent;
import com.drateno.chat.event.SessionEvent;
import com.drateno.chat.event.TaskEvent;
import com.drateno.chat.event.TripEvent;
import com.drateno.chat.event.VehicleEvent;
import com.drateno.chat.model.AckMessage;
import com.drateno.chat.model.BaseMessage;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.EventMessage;
import com.drateno.chat.model.IQMessage;
import com.drateno.chat.model.Message;
import com.drateno.chat.model.MessageSummary;
import com.drateno.chat.model.ReadReceipt;
import com.drateno.chat.model.TextMessage;
import com.drateno.chat.websocket.ChatListener;
import com.drateno.chat.websocket.ChatNvWebSocketClient;
import com.drateno.chat.websocket.ChatWebSocket;
import com.drateno.chat.websocket.ChatWebSocketClient;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ValidationException;
import com.drateno.chat.service.SyncDataService;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.BadgeManager;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.RequestKeys;

import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatWebSocketManager implements AlarmScheduler, ChatListener {

    /**
     * Package-private so ChatWebSocketManagerInjector can assign these four helpers; they are null
     * until set through injection.
     */
    SessionDao groupManager;
    ConversationStore contactManager;
    NotificationHelper chatMessageHandler;
    RecordDao chatDao;
    private ChatConverter messageParser;
    private ChatWebSocket socketClient;
    /**
     * Set true by start() and false by onOpen, onClose and onError; while it is true, reconnect()
     * does nothing.
     */
    private Boolean connecting = false;
    // Delays in milliseconds between successive reconnect attempts
    private int[] reconnectDelays = new int[]{1000, 5000, 15000, 30000};
    /**
     * Index into reconnectDelays for the next wait, reset to 0 by onOpen. maxReconnectAttempts
     * must not exceed the array's 4 entries, or the index runs past the array and reconnect() only
     * logs the exception.
     */
    private int reconnectAttempt = 0;
    private int maxReconnectAttempts = 4;
    /**
     * Keys added by addActiveMember and removed by removeActiveMember. Each chat message that comes in removes
     * its sending cid here, and a repeated key is stored once.
     */
    public Set<Long> activeMemberIds = new HashSet<Long>();
    /**
     * At most one live ping thread; startPingThread replaces it only once it has died.
     */
    private Thread pingThread;

    /**
     * Only the converter comes through the constructor; the other helpers arrive by injection.
     */
    public ChatWebSocketManager(ChatConverter messageParser) {
        this.messageParser = messageParser;
    }

    /**
     * Applies an ack to stored messages. updateReadDate always runs. Status and count are updated
     * only for acks not sent by the current user, and the count only when the acked mid is not
     * older than the conversation's last time.
     */
    private void handleStatusUpdate(AckMessage inAckMessage) {
        // The stored conversation id is chosen from the ack's from, to and chat type by
        // selectIdForUser.
        long id = AppUtils.selectIdForUser(inAckMessage.getFrom(), inAckMessage.getTo(), inAckMessage.getChatType());
        boolean isCurrentUserMessage = AppUtils.isCurrentUser(inAckMessage);
        chatDao.updateReadDate(id, inAckMessage.getChatType(), inAckMessage.getMid(), inAckMessage.getReadDate(), isCurrentUserMessage);

        if (!isCurrentUserMessage) {
            chatDao.updateUserReadDate((int) id, (byte) inAckMessage.getChatType(), inAckMessage.getMid(), System.currentTimeMillis());
            long time = chatDao.getLatestMessageId(id, inAckMessage.getChatType());
            // Example: with the latest stored id 480, an ack for mid 500 or 480 marks the contact
            // read, while an ack for mid 470 leaves it as it was.
            if (inAckMessage.getMid() >= time) {
                // A failure in markContactRead is logged here, so it does not reach onMessage's
                // catch and its error post.
                try {
                    chatDao.markContactRead((int) id, inAckMessage.getChatType());
                } catch (Exception e) {
                    Logger.logError("ChatWSConnectionManagerImpl", "Error", e);
                }
            }
        }
    }

    private void handleChatMessage(ChatHistory inChatHistory) {

        // The defaults type 2 and sentByMe 0 are kept unless a branch changes them: incoming
        // messages set type 1, outgoing ones set sentByMe 1.
        int sentByMe = 0;
        int type = 2;
        int partyId;

        // Chat type 1 always stores the message under the receiver id
        if (inChatHistory.getChatType() == 1) {
            if (inChatHistory.getFrom() != WACApplication.getInstance().getCurrentUser().getUserId()) {
                partyId = inChatHistory.getTo();
                type = 1;
            } else {
                partyId = inChatHistory.getTo();
                sentByMe = 1;
            }
        } else {
            // Other chat types store under the other party. Example: with current user 7, a
            // message from 12 to 7 in chat type 0 gives partyId 12, type 1, sentByMe 0; one from 7
            // to 12 gives partyId 12, type 2, sentByMe 1.
            if (inChatHistory.getFrom() != WACApplication.getInstance().getCurrentUser().getUserId()) {
                partyId = inChatHistory.getFrom();
                type = 1;
            } else {
                partyId = inChatHistory.getTo();
                sentByMe = 1;
            }
        }

        chatDao.deleteRecord(inChatHistory);
        chatDao.updateLastMessage(partyId, type, sentByMe, inChatHistory);
    }

    private void handleGroupSystemMessage(EventMessage inEventMessage) {
        boolean groupChatEvent = false;
        // Fills groupManager, contactManager and chatMessageHandler before they are read below.
        WACApplication.getInstance().getAppComponent().inject(this);
        Logger.logInfo("ChatWSConnectionManagerImpl", " aff mem id : " + inEventMessage.getAffMemId());
        // Subtype 13 affecting the current user marks the group as exited and ends handling
        if (inEventMessage.getSubtype() == 13
                && Integer.parseInt(inEventMessage.getAffMemId()) == WACApplication.getInstance().getCurrentUser().getUserId()) {
            groupManager.applyMemberStatus(inEventMessage.getGroupId(), "exit");
            if (EventBus.getDefault().hasSubscriberForEvent(GroupEvent.class)) {
                EventBus.getDefault().post(new GroupEvent(inEventMessage));
            }
            return;
        } else {
            try {
                // Every event except an exit by the current user is stored before the group
                // refresh; a storage failure is logged and handling goes on.
                chatDao.saveEventMessage(inEventMessage);
            } catch (Exception e) {
                Logger.logError("ChatWSConnectionManagerImpl", "Failed to add grouup system message in DB ", e);
            }
        }

        // Stays 0 unless subtype 9 or 10 sets it, and refreshGroupContact then receives 0.
        long time = 0l;
        // affMemId is parsed only after the subtype matches; non-numeric text throws
        // NumberFormatException, which onMessage catches and posts as an error.
        if (inEventMessage.getSubtype() == 12
                && Integer.parseInt(inEventMessage.getAffMemId()) == WACApplication.getInstance().getCurrentUser().getUserId()) {
            groupManager.applyMemberStatus(inEventMessage.getGroupId(), "leave");

        } else if (inEventMessage.getSubtype() == 9
                || (inEventMessage.getSubtype() == 10
                && Integer.parseInt(inEventMessage.getAffMemId()) == WACApplication.getInstance().getCurrentUser().getUserId())) {
            groupChatEvent = true;
            // Subtype 9 takes utcDate whatever the affected member is, subtype 10 only when it is
            // the current user; Long.valueOf fails on non-numeric text the same way.
            time = Long.valueOf(inEventMessage.getUtcDate());

        }

        try {
            contactManager.refreshGroupContact(inEventMessage.getGroupId(), time);
        } catch (Exception e) {
            Logger.logError("ChatWSConnectionManagerImpl", "Failed to get grouup information ", e);
        }
        // The GroupEvent post takes priority; the notification shows only when nobody subscribes
        // and subtype 9 or 10 set groupChatEvent.
        if (EventBus.getDefault().hasSubscriberForEvent(GroupEvent.class)) {
            EventBus.getDefault().post(new GroupEvent(inEventMessage));
        } else if (groupChatEvent) {
            WACApplication.getInstance().getAppComponent().inject(this);
            if (chatMessageHandler != null) {
                chatMessageHandler.showGroupEventNotification(inEventMessage);
            }
        }

    }

    /**
     * Passes the UNREAD_COUNT array to parseChatTypeContacts as its JSON text, stores the result and posts it.
     * If extra or the key is missing, nothing happens; errors are logged.
     */
    private void handleIqResponse(IQMessage iqMessage) {
        WACApplication.getInstance().getAppComponent().inject(this);
        JSONObject jsonObject = iqMessage.getExtra();
        if (jsonObject != null && jsonObject.has(RequestKeys.UNREAD_COUNT)) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray(RequestKeys.UNREAD_COUNT);
                String csv = jsonArray.toString();
                List<Message> messages = contactManager.parseChatTypeContacts(csv);
                contactManager.updateContactMetadata(messages);
                ReminderListEvent event = new ReminderListEvent();
                event.setReminders(messages);
                if (EventBus.getDefault().hasSubscriberForEvent(ReminderListEvent.class)) {
                    EventBus.getDefault().post(event);
                }
            } catch (Exception e) {
                Logger.logError("ChatWSConnectionManagerImpl", "failed to handle iq message: GetPresenceAndLocation", e);
            }
        }
    }

    private void startDataSync(JSONObject jsonObject) {
        // The device clock is used when the frame is null or lacks RmsServerTime;
        // setLastLocationTime runs for any non-null frame, so it can also receive the device
        // clock.
        long time = System.currentTimeMillis();
        if (jsonObject != null) {
            time = jsonObject.optLong("RmsServerTime", System.currentTimeMillis());
            WACApplication.getInstance().setLastLocationTime(time);
        }

        // SyncDataService receives the chosen time under KEY_SERVER_TIME.
        Intent syncIntent = new Intent(WACApplication.getInstance(), SyncDataService.class);
        syncIntent.putExtra("KEY_SERVER_TIME", time);
        WACApplication.getInstance().startService(syncIntent);
    }

    private void notifyChatMessage(ChatHistory inChatHistory) {
        if (inChatHistory != null) {
            // Injection runs first because chatMessageHandler may not be set yet; if it is still
            // null, no notification is shown.
            WACApplication.getInstance().getAppComponent().inject(this);
            if (chatMessageHandler != null) {
                chatMessageHandler.handleChatMessage(inChatHistory,true);
            }
        }
    }

    private ChatWebSocket createSocket() {
        try {
            // With no current user or token the token stays empty, and the cookie still carries
            // the client id.
            String authToken = "";
            if (WACApplication.getInstance().getCurrentUser() != null && WACApplication.getInstance().getCurrentUser().getToken() != null) {
                authToken = WACApplication.getInstance().getCurrentUser().getToken().getValue();
            }
            String cookie = "client-id=" + AppConfig.CLIENT_ID + ";x-owb-token=" + authToken;
            Map<String, String> headerValues = new HashMap<String, String>();
            headerValues.put("Cookie", cookie);

            ChatWebSocket webSocket = null;

            // AppConfig.USE_NV_WEBSOCKET selects between two client classes; both get the same
            // Cookie header and the value 60 * 1000.
            if (AppConfig.USE_NV_WEBSOCKET) {
                Logger.logDebug("ChatWSConnectionManagerImpl", "Constants.WAC_WEBSOCKET_CLIENT_URL : " + AppConfig.WAC_WEBSOCKET_CLIENT_URL);
                webSocket = new ChatNvWebSocketClient(AppConfig.WAC_WEBSOCKET_CLIENT_URL, headerValues, 60 * 1000);
            } else {
                URI uri = new URI(AppConfig.WAC_WEBSOCKET_CLIENT_URL);
                webSocket = new ChatWebSocketClient(uri, new org.java_websocket.drafts.Draft_17(), headerValues, 60 * 1000);
            }

            return webSocket;
        } catch (Exception e) {
            // Any failure, including an unparsable URL, surfaces as a ValidationException with the
            // socket-creation error code.
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_TO_CREATE_CHAT_WEBSOCKET_CONNECTION.getCode(), "", e);
        }
    }

    /**
     * Creates a socket only when none exists or the current one is not open, and starts the ping
     * thread when it does and none is running yet.
     */
    @Override
    public void start() {
        if (socketClient == null || !socketClient.isOpen()) {
            connecting = true;
            socketClient = createSocket();
            // Passing this as listener routes onOpen, onMessage, onClose and onError back to this
            // object.
            socketClient.connect(this);
            // Called on every start, but its alive check keeps a single ping thread across
            // reconnects.
            startPingThread();
        }
    }

    @Override
    public void onClose(int i, String s, boolean b) {
        // connecting is cleared first so the reconnect() below passes its guard.
        connecting = false;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", i);
            jsonObject.put("reason", s);
            jsonObject.put("remote", b);

            // ErrorDetails 1 carries the close code, reason and remote flag; reconnect() then
            // blocks the calling thread for its delay.
            EventBus.getDefault().post(new ErrorDetails(1, jsonObject));
            reconnect();

        } catch (Exception e) {
            // Only a JSON building failure lands here and is rethrown as a ValidationException.
            throw new ValidationException(ChatStatusCodes.ErrorCode.JSON_ERROR.getCode(), "json error", e);
        }
    }

    /**
     * Adds a key to activeMemberIds; see isActiveMember and removeActiveMember.
     */
    @Override
    public void addActiveMember(long key) {
        if (activeMemberIds != null) {
            activeMemberIds.add(key);
        }
    }

    @Override
    public void sendMessage(BaseMessage inMessage) {
        // With no socket, or a socket that is not open, the message is dropped; nothing is queued.
        if (socketClient != null && socketClient.isOpen()) {
            String jsonData = null;
            // ChatHistory is recognised by class and others by getType() == 4, then cast to
            // IQMessage; any other message leaves jsonData null and nothing is sent.
            if (inMessage instanceof ChatHistory) {
                ChatHistory chatHistory = (ChatHistory) inMessage;
                jsonData = messageParser.toChatMessageJson(chatHistory);
            } else if (inMessage.getType() == 4) {
                IQMessage iqMessage = (IQMessage) inMessage;
                jsonData = messageParser.toIqJson(iqMessage);
            }

            // Null or empty payloads are never written to the socket.
            if (jsonData != null && !"".equalsIgnoreCase(jsonData)) {
                Logger.logDebug("ChatWSConnectionManagerImpl", "send msg on socket: " + jsonData);
                socketClient.send(jsonData);
            }
        }
    }

    @Override
    public void onError(Exception e) {
        // Same path as onClose: clear connecting, post ErrorDetails 2 with the exception's
        // message, then try to reconnect.
        connecting = false;
        EventBus.getDefault().post(new ErrorDetails(2, e.getMessage()));
        reconnect();
    }

    @Override
    public void onMessage(String s) {
        Logger.logDebug("ChatWSConnectionManagerImpl", "socket message: " + s);
        try {
            // Malformed JSON throws here and ends in the ErrorDetails 4 post at the bottom.
            JSONObject jsonObject = new JSONObject(s);
            // Frames without a type field, and types with no case such as 6 or 8, are dropped
            // without a post.
            if (jsonObject.has("type")) {
                int eventId = jsonObject.getInt("type");
                switch (eventId) {
                    case 0:
                        Logger.logInfo("ChatWSConnectionManagerImpl", "connection is initialized");
                        // The frame's server time drives the data sync; ErrorDetails 5 is posted
                        // only when a MessageEvent subscriber exists.
                        startDataSync(jsonObject);
                        if (EventBus.getDefault().hasSubscriberForEvent(MessageEvent.class)) {
                            EventBus.getDefault().post(new ErrorDetails(5, jsonObject));
                        }
                        break;

                    case 1:
                        ChatHistory chatHistory = messageParser.parseChatMessageJson(s);
                        WACApplication.getInstance().getAppComponent().inject(this);
                        // The sender photo comes from the stored contact; only when none is stored
                        // and the sender is not the current user is the contact fetched from the
                        // server.
                        Message message = contactManager.getContact(chatHistory.getFrom(), 0);
                        Logger.logInfo("ChatWSConnectionManagerImpl", "contact " + message);
                        if (message != null) {
                            chatHistory.setSenderPhoto(message.getBody());
                        } else if (WACApplication.getInstance().getCurrentUser().getUserId() != chatHistory.getFrom()) {
                            Message convContact = contactManager.fetchContact(chatHistory.getFrom(), chatHistory.getChatType());
                            if (convContact != null) {
                                chatHistory.setSenderPhoto(convContact.getBody());
                                convContact.setStatus(convContact.getStatus() - 1);
                            }
                        }

                        handleChatMessage(chatHistory);
                        // The cid carried by the message leaves activeMemberIds, so isActiveMember
                        // is already false for it when subscribers are told.
                        removeActiveMember(chatHistory.getSendingMessageCid());
                        // Without a MessageEvent subscriber a notification is shown instead.
                        if (EventBus.getDefault().hasSubscriberForEvent(MessageEvent.class)) {
                            EventBus.getDefault().post(new MessageEvent(chatHistory));
                        } else {
                            notifyChatMessage(chatHistory);
                        }
                        break;

                    case 2:
                        ReadReceipt inReadReceipt = messageParser.parsePresenceMessage(s);
                        EventBus.getDefault().post(new TripEvent(inReadReceipt));
                        break;

                    case 3:
                        TextMessage inErrorMessage = messageParser.parseErrorMessage(s);
                        EventBus.getDefault().post(new SessionEvent(inErrorMessage));
                        break;

                    case 4:
                        IQMessage iqMessage = messageParser.parseIqMessage(s);
                        // Action names are compared case-insensitively.
                        if ("GetUnreadCountV2".equalsIgnoreCase(iqMessage.getAction())) {
                            handleIqResponse(iqMessage);
                        } else if ("GetUnreadMsgCount".equalsIgnoreCase(iqMessage.getAction())) {
                            JSONObject extra = iqMessage.getExtra();
                            // The badge changes only when the extra holds UNREAD_MSG_COUNT, but a
                            // TaskEvent is posted either way.
                            if (extra != null && extra.has(RequestKeys.UNREAD_MSG_COUNT)) {
                                int unreadMsgCount = extra.optInt(RequestKeys.UNREAD_MSG_COUNT);
                                BadgeManager badgeManager = new BadgeManager();
                                badgeManager.setUnreadCount(unreadMsgCount);
                            }
                            EventBus.getDefault().post(new TaskEvent(iqMessage));
                        } else {
                            EventBus.getDefault().post(new TaskEvent(iqMessage));
                        }
                        break;

                    case 5:
                        AckMessage inAckMessage = messageParser.parseAckMessage(jsonObject);
                        // Acks of subtype 4 skip the store update yet still reach ProfileEvent
                        // subscribers.
                        if (inAckMessage.getSubType() != 4) {
                            handleStatusUpdate(inAckMessage);
                        }
                        EventBus.getDefault().post(new ProfileEvent(inAckMessage));
                        break;

                    case 7:
                        EventMessage eventMessage = messageParser.parseEventMessage(s);
                        // Only a positive group id leads to storage and group refresh; other
                        // events are posted only if a GroupEvent subscriber exists.
                        if (eventMessage.getGroupId() > 0) {
                            handleGroupSystemMessage(eventMessage);
                        } else if (EventBus.getDefault().hasSubscriberForEvent(GroupEvent.class)) {
                            EventBus.getDefault().post(new GroupEvent(eventMessage));
                        }
                        break;
                    case 9:
                        // Types 9 and 10 are parsed and posted the same way.
                        MessageSummary messageSummary = messageParser.parsePromptMessage(s);
                        EventBus.getDefault().post(new VehicleEvent(messageSummary));
                        break;
                    case 10:
                        MessageSummary messageSummary2 = messageParser.parsePromptMessage(s);
                        EventBus.getDefault().post(new VehicleEvent(messageSummary2));
                        break;

                }

            }
        } catch (Exception e) {

            // Any failure in parsing or handling, including exceptions from the store helpers,
            // ends here as ErrorDetails 4 with the raw frame appended.
            EventBus.getDefault().post(new ErrorDetails(4, "error: " + e.getMessage() + "message:" + s));
        }
    }

    /**
     * A deliberate close: the retry budget is used up first, so the close it causes does not
     * reconnect. The next start() opens again, and its onOpen resets the budget.
     */
    @Override
    public void stop() {
        if (socketClient != null && socketClient.isOpen()) {
            reconnectAttempt = maxReconnectAttempts;
            socketClient.close();
        }
    }

    @Override
    public void removeActiveMember(long key) {
        if (activeMemberIds != null) {
            activeMemberIds.remove(key);
        }
    }

    @Override
    public boolean isRunning() {
        Logger.logDebug("ChatWSConnectionManagerImpl", "IsOpen : " + socketClient);
        // Stays false when no socket has been created yet.
        boolean isOpen = false;
        if (socketClient != null) {
            Logger.logDebug("ChatWSConnectionManagerImpl", "IsOpen : getting connection open status ");
            isOpen = socketClient.isOpen();
        }

        return isOpen;
    }

    @Override
    public boolean isActiveMember(long key) {
        return activeMemberIds != null ? activeMemberIds.contains(key) : false;
    }

    @Override
    public void onOpen() {
        connecting = false;
        // Resetting the count gives the next disconnect all four attempts again, starting at the
        // 1000 ms delay.
        reconnectAttempt = 0;
        EventBus.getDefault().post(new ErrorDetails(0, "web socket is opened"));
    }

    public void startPingThread() {
        if (pingThread != null && pingThread.isAlive()) {
            return;
        }
        pingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop has no exit condition; it sleeps 30 seconds, then pings only if the
                // socket is open at that moment.
                while (true) {
                    try {
                        Thread.sleep(30000L);
                        if (socketClient != null && socketClient.isOpen()) {
                            sendPing();
                        }
                    } catch (Exception e) {
                        // Errors are logged and the loop continues with the next sleep.
                        Logger.logError("ChatWSConnectionManagerImpl", "failed to send ping ", e);
                    }
                }
            }
        });

        pingThread.start();
    }

    public void sendPing() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The ping frame holds only the type field, with value 6.
            jsonObject.put("type", 6);
            String msg = jsonObject.toString();
            Logger.logInfo("ChatWSConnectionManagerImpl", "ping: " + msg);
            // A null socketClient makes send throw, which the catch below logs.
            socketClient.send(msg);

        } catch (Exception e) {
            Logger.logError("ChatWSConnectionManagerImpl", "failed to send ping message", e);
        }
    }

    public void reconnect() {
        // Example: after a fresh open, the first close sleeps 1000 ms, sets the count to 1 and
        // calls start(); later failures wait 5000, 15000 and 30000 ms; with the count at 4 the
        // guard fails until onOpen resets it.
        if (!connecting && reconnectAttempt < maxReconnectAttempts) {
            try {
                // The count rises only after the sleep, so an interrupted sleep skips both the
                // increase and start(); exceptions from start() are also logged here, not
                // rethrown.
                Thread.sleep(reconnectDelays[reconnectAttempt]);
                reconnectAttempt++;
                start();
            } catch (Exception e) {
                Logger.logDebug("ChatWSConnectionManagerImpl", "failed to sleep thread : reconnect count: " + reconnectAttempt);
            }
        }
    }

}
