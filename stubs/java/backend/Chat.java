/*
 * Stand-in replacement back end for the app's servers: the chat part. It serves the /chat WebSocket
 * (messages, IQ requests, acks, presence, typing), chat and contacts over HTTP, and keeps messages,
 * read state and groups in memory. The organisation's contacts are the users of Accounts.
 */
package backend;

import backend.Server.ApiException;
import backend.Server.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Frames are JSON objects with an integer "type": 0 connection ready, 1 chat message, 2 presence,
 * 3 error, 4 IQ, 5 ack, 6 ping, 7 group event, 9/10 typing start/stop. Message ids (mid) are int32,
 * sequential and global, so a mid alone names its conversation. Times are epoch ms.
 */
class Chat implements Server.ChatHandler {

    /** Header of the positional contact rows of GetContactsForFirstTime and GetProfileInfo. */
    static final String FIELDS = "Id,Name,ChatType,ContactType,UserType,CreatedDate,Active,Designation,DepartmentName,"
            + "PhotoURL,MobileNumber,LandlineNumber,LastMessageId,Message,LastMsgSenderId,LastMessageDateTime,ReadDate,"
            + "GroupStatus,MemberStatus,GroupCreatedById,GroupType,MemberRole";

    /** One stored message. */
    static class Msg {
        int mid;
        long cid;
        String uuid;
        int chatType;
        int from;
        int to;
        String text;
        JsonObject data;
        long parentMsgId;
        /** 1 for chat lines, 2 for group system lines */
        int chatMessageType = 1;
        long utcDate;
        /** 1:1: when the recipient read it; group: when the last active member read it */
        long readDate;
        /** last change (sent, read, deleted), for the incremental GetChatHistory */
        long modified;
        boolean active = true;
        /** users who deleted it "for me" */
        final Set<Integer> hiddenFor = new HashSet<>();
        /** group messages: member id -> when that member read it */
        final Map<Integer, Long> readBy = new LinkedHashMap<>();
    }

    /** A chat group; the group endpoints themselves live elsewhere. */
    static class Group {
        int id;
        String name;
        /** 1 open, 2 closed */
        int status = 1;
        int type;
        int createdById;
        long createdDate;
        String avatarUrl = "";
        /** user id -> {role (1 admin, 0 member), status (1 active, 2 left, 3 removed)} */
        final Map<Integer, int[]> members = new LinkedHashMap<>();

        boolean active(int userId) {
            int[] m = members.get(userId);
            return m != null && m[1] == 1;
        }
    }

    private final Accounts accounts;
    final List<Msg> messages = new ArrayList<>();
    private final Map<Integer, Msg> byMid = new HashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    /** user id -> open sockets (a user may be signed in on several devices) */
    private final Map<Integer, List<WebSocket>> sockets = new HashMap<>();
    /** "user/chatType/id" -> highest mid that user has read in that conversation */
    private final Map<String, Integer> lastRead = new HashMap<>();
    /** "user/chatType/id" of the chats a user has open (PUT chat-contacts); presence goes to them */
    private final Set<String> subscriptions = new HashSet<>();
    /** user id -> last PUT /chat/presence */
    private final Map<Integer, Long> lastSeen = new HashMap<>();
    /** "viewer/chatType/id" -> the contact fields last seen, and when they last changed (GetContactsV2) */
    private final Map<String, String> contactPrints = new HashMap<>();
    private final Map<String, Long> contactChanged = new HashMap<>();

    Chat(Server server, File seedFile) throws IOException {
        this.accounts = server.accounts;
        JsonObject seed;
        try (Reader r = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        }
        if (seed.has("groups")) {
            for (JsonElement e : seed.getAsJsonArray("groups")) addGroup(e.getAsJsonObject());
        }
        // contacts present at start count as unchanged since the beginning of time
        for (int viewer : accounts.users.keySet()) {
            for (JsonObject c : contacts(viewer)) print(viewer, c, 0);
        }
        server.chatHandler = this;

        server.route("POST", "/chat/sendMessage", false, (req, m) -> {
            Msg msg = send(req.userId, Accounts.body(req));
            return frame(msg, req.userId, true);
        });
        server.route("GET", "/one2one/chat-history/users/(\\d+)/v2", false,
                (req, m) -> history(req, 0, Integer.parseInt(m.group(1))));
        server.route("GET", "/group/chat-history/groups/(\\d+)/v2", false, (req, m) -> {
            JsonObject o = new JsonObject();
            o.add("groupChatHistory", history(req, 1, Integer.parseInt(m.group(1))));
            return o;
        });
        server.route("GET", "/users/chat/unreadcount", false, (req, m) -> String.valueOf(unreadChats(req.userId)));
        server.route("PUT", "/chat/presence", false, (req, m) -> {
            lastSeen.put(req.userId, System.currentTimeMillis());
            return new JsonObject();
        });
        server.route("GET", "/users/(\\d+)/contacts/(\\d+)/v2", false, (req, m) -> {
            int chatType = req.query.containsKey("chatType") ? Integer.parseInt(req.query.get("chatType")) : 0;
            return contact(self(req, m.group(1)), chatType, Integer.parseInt(m.group(2)));
        });
        server.route("PUT", "/users/(\\d+)/chat-contacts", false, (req, m) -> {
            int viewer = self(req, m.group(1));
            JsonObject b = Accounts.body(req);
            String key = key(viewer, b.get("chatType").getAsInt(), b.get("contactId").getAsInt());
            if (b.has("subscribe") && b.get("subscribe").getAsBoolean()) subscriptions.add(key);
            else subscriptions.remove(key);
            return b;
        });
    }

    /** Seed or later group store entry: {"id","groupName","groupType","createdById","members":[{"userId","role"}]}. */
    Group addGroup(JsonObject g) {
        Group group = new Group();
        group.id = g.get("id").getAsInt();
        group.name = Accounts.str(g, "groupName");
        group.type = g.has("groupType") ? g.get("groupType").getAsInt() : 0;
        group.createdById = g.has("createdById") ? g.get("createdById").getAsInt() : 0;
        group.createdDate = System.currentTimeMillis();
        for (JsonElement e : g.getAsJsonArray("members")) {
            JsonObject mem = e.getAsJsonObject();
            int role = "admin".equalsIgnoreCase(Accounts.str(mem, "role")) ? 1 : 0;
            group.members.put(mem.get("userId").getAsInt(), new int[]{role, 1});
        }
        groups.put(group.id, group);
        return group;
    }

    private static int self(Request req, String id) {
        if (Integer.parseInt(id) != req.userId) throw new ApiException(403, 4003, "a user may read only their own contacts");
        return req.userId;
    }

    private static String key(int user, int chatType, int id) {
        return user + "/" + chatType + "/" + id;
    }

    String name(int userId) {
        JsonObject u = accounts.users.get(userId);
        if (u == null) return "";
        String n = Accounts.str(u, "firstName");
        return n != null ? n : Accounts.str(u, "username");
    }

    // ---- WebSocket ----

    @Override
    public void onOpen(WebSocket socket) {
        List<WebSocket> list = sockets.computeIfAbsent(socket.userId(), k -> new ArrayList<>());
        list.add(socket);
        JsonObject ready = new JsonObject();
        ready.addProperty("type", 0);
        ready.addProperty("RmsServerTime", System.currentTimeMillis());
        socket.send(ready.toString());
        if (list.size() == 1) presenceChanged(socket.userId());
    }

    @Override
    public void onClose(WebSocket socket) {
        List<WebSocket> list = sockets.get(socket.userId());
        if (list != null && list.remove(socket) && list.isEmpty()) {
            sockets.remove(socket.userId());
            presenceChanged(socket.userId());
        }
    }

    @Override
    public void onText(WebSocket socket, String text) {
        JsonObject f;
        try {
            f = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            socket.send(error("not a JSON object", 0));
            return;
        }
        // the app's queued chat messages come back from its database without a frame type: a
        // frame with a cid and no type is a chat message
        int type = f.has("type") ? f.get("type").getAsInt() : f.has("cid") ? 1 : -1;
        int user = socket.userId();
        switch (type) {
            case 1:
                try {
                    send(user, f);
                } catch (ApiException e) {
                    socket.send(error(e.getMessage(), f.has("cid") ? f.get("cid").getAsLong() : 0));
                }
                break;
            case 4:
                iq(socket, f);
                break;
            case 9:
            case 10:
                typing(user, f);
                break;
            default:
                // 6 is the keep-alive ping; other types are not client requests
                break;
        }
    }

    private static String error(String text, long cid) {
        JsonObject o = new JsonObject();
        o.addProperty("type", 3);
        o.addProperty("text", text);
        if (cid != 0) o.addProperty("cid", cid);
        return o.toString();
    }

    void sendTo(int userId, String frame) {
        List<WebSocket> list = sockets.get(userId);
        if (list == null) return;
        for (WebSocket s : new ArrayList<>(list)) s.send(frame);
    }

    private boolean online(int userId) {
        return sockets.containsKey(userId);
    }

    private JsonObject presence(int userId) {
        JsonObject o = new JsonObject();
        o.addProperty("type", 2);
        o.addProperty("id", userId);
        JsonObject p = new JsonObject();
        p.addProperty("show", online(userId) ? 1 : 0);
        o.add("presence", p);
        return o;
    }

    /** Tells the users who have this user's chat open. */
    private void presenceChanged(int userId) {
        String frame = presence(userId).toString();
        for (int viewer : accounts.users.keySet()) {
            if (viewer != userId && subscriptions.contains(key(viewer, 0, userId))) sendTo(viewer, frame);
        }
    }

    /** {"type":9|10,"subtype":chatType,"from","to"} relayed to the peer or the other active group members, with the sender's name. */
    private void typing(int user, JsonObject f) {
        int chatType = f.has("subtype") ? f.get("subtype").getAsInt() : 0;
        int to = f.has("to") ? f.get("to").getAsInt() : 0;
        JsonObject o = new JsonObject();
        o.add("type", f.get("type"));
        o.addProperty("subtype", chatType);
        o.addProperty("from", user);
        o.addProperty("to", to);
        o.addProperty("name", name(user));
        if (chatType == 1) {
            Group g = groups.get(to);
            if (g == null || !g.active(user)) return;
            for (int member : g.members.keySet()) {
                if (member != user && g.active(member)) sendTo(member, o.toString());
            }
        } else if (accounts.users.containsKey(to) && to != user) {
            sendTo(to, o.toString());
        }
    }

    // ---- messages ----

    /**
     * Stores a type-1 frame from user: {"cid","subtype"(chatType),"to","text"?,"data"?,"parentMsgId"?,"uuid"?}.
     * Echoes it with the cid to the sender's sockets and delivers it to the recipients'.
     */
    Msg send(int user, JsonObject f) {
        int chatType = f.has("subtype") ? f.get("subtype").getAsInt() : f.has("chatType") ? f.get("chatType").getAsInt() : 0;
        int to = f.has("to") ? f.get("to").getAsInt() : 0;
        if (chatType == 1) {
            Group g = groups.get(to);
            if (g == null) throw new ApiException(404, 2001, "no group " + to);
            if (!g.active(user)) throw new ApiException(403, 2002, "not an active member of group " + to);
            if (g.status != 1) throw new ApiException(403, 2003, "group " + to + " is closed");
        } else if (chatType == 0) {
            if (!accounts.users.containsKey(to)) throw new ApiException(404, 2004, "no user " + to);
        } else {
            throw new ApiException(400, 2005, "unknown chat type " + chatType);
        }
        JsonObject data = f.has("data") && f.get("data").isJsonObject() ? f.getAsJsonObject("data") : null;
        boolean hasAttachments = data != null && data.has("attachments") && data.getAsJsonArray("attachments").size() > 0;
        String text = Accounts.str(f, "text");
        if ((text == null || text.isEmpty()) && !hasAttachments) throw new ApiException(400, 2006, "empty message");
        Msg msg = new Msg();
        msg.mid = messages.isEmpty() ? 1 : messages.get(messages.size() - 1).mid + 1;
        msg.cid = f.has("cid") ? f.get("cid").getAsLong() : 0;
        msg.uuid = Accounts.str(f, "uuid");
        msg.chatType = chatType;
        msg.from = user;
        msg.to = to;
        msg.text = text;
        msg.data = hasAttachments ? data : null;
        long parent = f.has("parentMsgId") ? f.get("parentMsgId").getAsLong() : 0;
        if (parent > 0 && byMid.containsKey((int) parent) && sameChat(byMid.get((int) parent), msg)) msg.parentMsgId = parent;
        msg.utcDate = System.currentTimeMillis();
        msg.modified = msg.utcDate;
        messages.add(msg);
        byMid.put(msg.mid, msg);

        boolean delivered = false;
        for (int r : recipients(msg)) {
            if (r == user) continue;
            if (online(r)) delivered = true;
            sendTo(r, frame(msg, r, false).toString());
        }
        JsonObject echo = frame(msg, user, true);
        echo.addProperty("status", delivered);
        sendTo(user, echo.toString());
        return msg;
    }

    /**
     * A type-7 group event {"type":7,"subtype","id":actor,"grpId","text","affMemId":"<user id>","mid",
     * "utcDate":"<ms>"} sent to the users in to. When stored, it is also a system line
     * (chatMessageType 2) of the group's history with its own mid; otherwise mid is 0.
     */
    void groupEvent(Group g, int actor, int subtype, int affected, String text, boolean stored, Iterable<Integer> to) {
        long now = System.currentTimeMillis();
        int mid = 0;
        if (stored) {
            Msg msg = new Msg();
            msg.mid = messages.isEmpty() ? 1 : messages.get(messages.size() - 1).mid + 1;
            msg.chatType = 1;
            msg.chatMessageType = 2;
            msg.from = actor;
            msg.to = g.id;
            msg.text = text;
            msg.utcDate = now;
            msg.modified = now;
            messages.add(msg);
            byMid.put(msg.mid, msg);
            mid = msg.mid;
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", 7);
        o.addProperty("subtype", subtype);
        o.addProperty("id", actor);
        o.addProperty("grpId", g.id);
        o.addProperty("text", text);
        o.addProperty("affMemId", String.valueOf(affected));
        o.addProperty("mid", mid);
        o.addProperty("utcDate", String.valueOf(now));
        for (int user : to) sendTo(user, o.toString());
    }

    private static boolean sameChat(Msg a, Msg b) {
        if (a.chatType != b.chatType) return false;
        if (a.chatType == 1) return a.to == b.to;
        return (a.from == b.from && a.to == b.to) || (a.from == b.to && a.to == b.from);
    }

    /** Everyone who sees the message: both users, or the group's members (also those who left). */
    private List<Integer> recipients(Msg msg) {
        List<Integer> list = new ArrayList<>();
        if (msg.chatType == 1) {
            Group g = groups.get(msg.to);
            for (int member : g.members.keySet()) {
                if (g.active(member) || member == msg.from) list.add(member);
            }
        } else {
            list.add(msg.from);
            if (msg.to != msg.from) list.add(msg.to);
        }
        return list;
    }

    private boolean visible(Msg msg, int viewer) {
        if (msg.chatType == 1) {
            Group g = groups.get(msg.to);
            return g != null && g.members.containsKey(viewer);
        }
        return msg.from == viewer || msg.to == viewer;
    }

    /** The conversation id of msg seen by viewer: the other user, or the group. */
    private static int peer(Msg msg, int viewer) {
        if (msg.chatType == 1) return msg.to;
        return msg.from == viewer ? msg.to : msg.from;
    }

    /** The type-1 frame: like the history object, with "subtype" for the chat type and, for the sender, the "cid". */
    private JsonObject frame(Msg msg, int viewer, boolean withCid) {
        JsonObject o = messageJson(msg, viewer, true);
        o.addProperty("type", 1);
        o.addProperty("subtype", msg.chatType);
        if (withCid && msg.cid != 0 && viewer == msg.from) o.addProperty("cid", msg.cid);
        if (msg.uuid != null) o.addProperty("uuid", msg.uuid);
        o.addProperty("status", false);
        return o;
    }

    /** The history message object (ChatConverter.parseChatMessageObject); parentMsg one level deep. */
    private JsonObject messageJson(Msg msg, int viewer, boolean withParent) {
        JsonObject o = new JsonObject();
        o.addProperty("mid", msg.mid);
        o.addProperty("from", msg.from);
        o.addProperty("to", msg.to);
        o.addProperty("chatType", msg.chatType);
        o.addProperty("chatMessageType", msg.chatMessageType);
        // a message deleted for everyone keeps its place but loses its content
        if (msg.text != null && msg.active) o.addProperty("text", msg.text);
        o.addProperty("utcDate", String.valueOf(msg.utcDate));
        o.addProperty("readDate", msg.readDate);
        if (msg.chatType == 1) {
            Long mine = msg.readBy.get(viewer);
            o.addProperty("memberReadDate", mine != null ? mine : 0);
            o.addProperty("groupName", groups.get(msg.to).name);
        }
        o.addProperty("active", msg.active && !msg.hiddenFor.contains(viewer));
        o.addProperty("name", name(msg.from));
        if (msg.parentMsgId > 0) {
            o.addProperty("parentMsgId", msg.parentMsgId);
            if (withParent) o.add("parentMsg", messageJson(byMid.get((int) msg.parentMsgId), viewer, false));
        }
        if (msg.data != null && msg.active) o.add("data", msg.data.deepCopy());
        return o;
    }

    /**
     * GET one2one/group history: messages older than lastMsgDate (a value above 1e11 is epoch ms,
     * else a mid; 0 or none means the latest), at most limit, newest first, in runs of one
     * chatMessageType: [{"chatMessageType","chatHistory":[...]}].
     */
    private JsonArray history(Request req, int chatType, int id) {
        int viewer = req.userId;
        if (chatType == 1) {
            Group g = groups.get(id);
            if (g == null) throw new ApiException(404, 2001, "no group " + id);
            if (!g.members.containsKey(viewer)) throw new ApiException(403, 2002, "not a member of group " + id);
        } else if (!accounts.users.containsKey(id)) {
            throw new ApiException(404, 2004, "no user " + id);
        }
        long before = req.query.containsKey("lastMsgDate") ? Long.parseLong(req.query.get("lastMsgDate")) : 0;
        int limit = req.query.containsKey("limit") ? Math.min(500, Integer.parseInt(req.query.get("limit"))) : 500;
        JsonArray intervals = new JsonArray();
        JsonObject run = null;
        int count = 0;
        for (int i = messages.size() - 1; i >= 0 && count < limit; i--) {
            Msg msg = messages.get(i);
            if (msg.chatType != chatType || !visible(msg, viewer) || peer(msg, viewer) != id || msg.hiddenFor.contains(viewer)) continue;
            if (before > 100000000000L ? msg.utcDate >= before : before > 0 && msg.mid >= before) continue;
            if (run == null || run.get("chatMessageType").getAsInt() != msg.chatMessageType) {
                run = new JsonObject();
                run.addProperty("chatMessageType", msg.chatMessageType);
                run.add("chatHistory", new JsonArray());
                intervals.add(run);
            }
            run.getAsJsonArray("chatHistory").add(messageJson(msg, viewer, true));
            count++;
        }
        return intervals;
    }

    // ---- read state ----

    private int lastRead(int user, int chatType, int id) {
        Integer r = lastRead.get(key(user, chatType, id));
        return r == null ? 0 : r;
    }

    private int unread(int user, int chatType, int id) {
        int from = lastRead(user, chatType, id);
        int n = 0;
        for (Msg msg : messages) {
            if (msg.mid > from && msg.chatType == chatType && msg.from != user && msg.active && msg.chatMessageType == 1
                    && visible(msg, user) && peer(msg, user) == id && !msg.hiddenFor.contains(user)) n++;
        }
        return n;
    }

    /** The number of conversations with unread messages. */
    private int unreadChats(int user) {
        int n = 0;
        for (JsonObject c : contacts(user)) {
            if (c.get("unreadCount").getAsInt() > 0) n++;
        }
        return n;
    }

    /**
     * Marks the conversation of message mid read by user up to mid, and sends type-5 acks
     * {"from":sender,"to":reader or group,"chatType","mid","readDate"} to the senders whose messages
     * became read and to the reader's sockets. Returns the read record for UpdateChatStatusReadV2.
     */
    private JsonObject markRead(int user, int mid) {
        Msg at = byMid.get(mid);
        if (at == null || !visible(at, user)) return null;
        int id = peer(at, user);
        String k = key(user, at.chatType, id);
        lastRead.put(k, Math.max(lastRead(user, at.chatType, id), mid));
        long now = System.currentTimeMillis();
        Group g = at.chatType == 1 ? groups.get(id) : null;
        int lastOther = 0;
        int lastOtherFrom = 0;
        Map<Integer, Integer> readUpTo = new LinkedHashMap<>();
        for (Msg msg : messages) {
            if (msg.mid > mid) break;
            if (msg.chatType != at.chatType || peer(msg, user) != id || msg.from == user || !visible(msg, user)) continue;
            lastOther = msg.mid;
            lastOtherFrom = msg.from;
            boolean changed = false;
            if (g != null) {
                if (!msg.readBy.containsKey(user)) {
                    msg.readBy.put(user, now);
                    changed = true;
                }
                boolean all = true;
                for (int member : g.members.keySet()) {
                    if (member != msg.from && g.active(member) && !msg.readBy.containsKey(member)) all = false;
                }
                if (all && msg.readDate == 0) {
                    msg.readDate = now;
                    readUpTo.put(msg.from, msg.mid);
                    changed = true;
                }
            } else if (msg.readDate == 0) {
                msg.readDate = now;
                readUpTo.put(msg.from, msg.mid);
                changed = true;
            }
            if (changed) msg.modified = now;
        }
        for (Map.Entry<Integer, Integer> e : readUpTo.entrySet()) {
            JsonObject ack = ack(e.getKey(), g != null ? id : user, at.chatType, e.getValue(), now);
            sendTo(e.getKey(), ack.toString());
        }
        if (lastOther == 0) return null;
        JsonObject own = ack(lastOtherFrom, g != null ? id : user, at.chatType, lastOther, now);
        sendTo(user, own.toString());
        JsonObject record = new JsonObject();
        for (String f : new String[]{"from", "to", "chatType", "mid", "readDate"}) record.add(f, own.get(f));
        return record;
    }

    private static JsonObject ack(int from, int to, int chatType, int mid, long readDate) {
        JsonObject o = new JsonObject();
        o.addProperty("type", 5);
        o.addProperty("subtype", 2);
        o.addProperty("from", from);
        o.addProperty("to", to);
        o.addProperty("chatType", chatType);
        o.addProperty("mid", mid);
        o.addProperty("readDate", readDate);
        return o;
    }

    /**
     * deleteOption 2 deletes the user's own messages for everyone, any other value hides them for
     * the user only. The chats that lose them get a type-5 subtype-4 ack {"contactId","chatType","mids"}.
     */
    private JsonArray delete(int user, JsonObject p) {
        int option = p.has("deleteOption") ? p.get("deleteOption").getAsInt() : 1;
        long now = System.currentTimeMillis();
        JsonArray done = new JsonArray();
        Map<Integer, JsonArray> perUser = new LinkedHashMap<>();
        int chatType = p.has("chatType") ? p.get("chatType").getAsInt() : 0;
        for (JsonElement e : p.getAsJsonArray("mids")) {
            Msg msg = byMid.get(e.getAsInt());
            if (msg == null || !visible(msg, user) || msg.chatType != chatType) continue;
            if (option == 2) {
                if (msg.from != user) continue;
                msg.active = false;
                for (int r : recipients(msg)) perUser.computeIfAbsent(r, x -> new JsonArray()).add(msg.mid);
            } else {
                msg.hiddenFor.add(user);
                perUser.computeIfAbsent(user, x -> new JsonArray()).add(msg.mid);
            }
            msg.modified = now;
            done.add(msg.mid);
        }
        for (Map.Entry<Integer, JsonArray> e : perUser.entrySet()) {
            Msg first = byMid.get(e.getValue().get(0).getAsInt());
            JsonObject ack = new JsonObject();
            ack.addProperty("type", 5);
            ack.addProperty("subtype", 4);
            ack.addProperty("contactId", peer(first, e.getKey()));
            ack.addProperty("chatType", chatType);
            ack.add("mids", e.getValue());
            sendTo(e.getKey(), ack.toString());
        }
        return done;
    }

    // ---- contacts ----

    /** The viewer's contacts: every other user of the organisation, then the groups the viewer belongs to. */
    private List<JsonObject> contacts(int viewer) {
        return contacts(viewer, false);
    }

    /**
     * withRemoved also lists the groups the viewer was removed from or exited (member status 3),
     * which the client deletes when it gets them: only an incremental sync sends them, once.
     */
    private List<JsonObject> contacts(int viewer, boolean withRemoved) {
        List<JsonObject> list = new ArrayList<>();
        for (int id : accounts.users.keySet()) {
            if (id != viewer) list.add(contact(viewer, 0, id));
        }
        for (Group g : groups.values()) {
            if (g.members.containsKey(viewer) && (withRemoved || g.members.get(viewer)[1] != 3)) list.add(contact(viewer, 1, g.id));
        }
        return list;
    }

    /** The contact object of ContactConverter, with the last-message keys of ChatConverter.parseChatMessageSummary. */
    JsonObject contact(int viewer, int chatType, int id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("chatType", chatType);
        if (chatType == 1) {
            Group g = groups.get(id);
            if (g == null || !g.members.containsKey(viewer)) throw new ApiException(404, 2001, "no group " + id);
            int[] me = g.members.get(viewer);
            o.addProperty("name", g.name);
            o.addProperty("contactType", 4);
            o.addProperty("photoUrl", g.avatarUrl);
            o.addProperty("avatarUrl", g.avatarUrl);
            o.addProperty("active", me[1] == 1 ? 1 : 0);
            o.addProperty("createdDate", g.createdDate);
            o.addProperty("groupStatus", g.status);
            o.addProperty("memberStatus", me[1]);
            o.addProperty("memberRole", me[0]);
            o.addProperty("groupCreatedById", g.createdById);
            o.addProperty("groupType", g.type);
            JsonArray members = new JsonArray();
            JsonArray admins = new JsonArray();
            for (Map.Entry<Integer, int[]> e : g.members.entrySet()) {
                if (e.getValue()[1] != 1) continue;
                members.add(e.getKey());
                if (e.getValue()[0] == 1) admins.add(e.getKey());
            }
            o.add("memberIds", members);
            o.add("adminIds", admins);
        } else {
            JsonObject u = accounts.users.get(id);
            if (u == null || chatType != 0) throw new ApiException(404, 2004, "no user " + id);
            JsonObject detail = accounts.userJson(u, null).getAsJsonObject("userDetail");
            String username = Accounts.str(u, "username");
            o.addProperty("name", name(id));
            o.addProperty("contactType", 1);
            o.addProperty("userType", username != null && username.contains("@") ? "Email" : "Mobile");
            JsonObject photo = detail.has("photoURL") ? detail.getAsJsonObject("photoURL") : null;
            String thumb = photo == null ? null : Accounts.str(photo, "thumbnail");
            o.addProperty("photoUrl", thumb != null ? thumb : "");
            String mobile = Accounts.str(detail, "mobileNumber");
            String cc = Accounts.str(detail, "mobileCountryCode");
            o.addProperty("mobileNumber", mobile == null ? "" : (cc == null ? "" : cc) + mobile);
            String landline = Accounts.str(detail, "landlineNumber");
            o.addProperty("landlineNumber", landline == null ? "" : landline);
            o.addProperty("statusMessage", preference(u, "CustomStatus"));
            o.addProperty("presence", online(id) ? 1 : 0);
            o.addProperty("active", 1);
            String designation = Accounts.str(detail, "designation");
            String department = Accounts.str(detail, "departmentName");
            o.addProperty("designation", designation == null ? "" : designation);
            o.addProperty("departmentName", department == null ? "" : department);
            o.addProperty("createdDate", 0);
        }
        o.addProperty("unreadCount", unread(viewer, chatType, id));
        Msg last = null;
        for (int i = messages.size() - 1; i >= 0 && last == null; i--) {
            Msg msg = messages.get(i);
            if (msg.chatType == chatType && msg.active && msg.chatMessageType == 1 && visible(msg, viewer)
                    && peer(msg, viewer) == id && !msg.hiddenFor.contains(viewer)) last = msg;
        }
        if (last != null) {
            o.addProperty("lastMessageId", last.mid);
            o.addProperty("lastMessage", last.text == null ? "" : last.text);
            o.addProperty("utcDate", String.valueOf(last.utcDate));
            o.addProperty("lastMsgSenderId", last.from);
            o.addProperty("readDate", last.readDate);
            if (last.data != null) o.add("data", last.data.deepCopy());
            if (chatType == 1) o.addProperty("memberReadDate", last.readBy.containsKey(viewer) ? last.readBy.get(viewer) : 0);
        }
        return o;
    }

    static String preference(JsonObject u, String name) {
        if (u.has("userPreferences")) {
            for (JsonElement p : u.getAsJsonArray("userPreferences")) {
                if (name.equalsIgnoreCase(Accounts.str(p.getAsJsonObject(), "name"))) {
                    String v = Accounts.str(p.getAsJsonObject(), "value");
                    return v == null ? "" : v;
                }
            }
        }
        return "";
    }

    /** Records when a contact's fields (not presence, unread count or last message) last changed. */
    private long print(int viewer, JsonObject c, long now) {
        JsonObject fields = c.deepCopy();
        for (String k : new String[]{"presence", "unreadCount", "lastMessageId", "lastMessage", "utcDate", "lastMsgSenderId", "readDate", "data", "memberReadDate"}) {
            fields.remove(k);
        }
        String k = key(viewer, c.get("chatType").getAsInt(), c.get("id").getAsInt());
        String s = fields.toString();
        if (!s.equals(contactPrints.get(k))) {
            contactPrints.put(k, s);
            contactChanged.put(k, now);
        }
        return contactChanged.get(k);
    }

    private static JsonArray row(JsonObject c) {
        JsonArray r = new JsonArray();
        boolean group = c.get("chatType").getAsInt() == 1;
        r.add(c.get("id"));
        r.add(c.get("name"));
        r.add(c.get("chatType"));
        r.add(c.get("contactType"));
        r.add(group ? "" : c.get("userType").getAsString());
        r.add(c.get("createdDate"));
        r.add(c.get("active"));
        r.add(group ? "" : c.get("designation").getAsString());
        r.add(group ? "" : c.get("departmentName").getAsString());
        r.add(c.get("photoUrl"));
        r.add(group ? "" : c.get("mobileNumber").getAsString());
        r.add(group ? "" : c.get("landlineNumber").getAsString());
        boolean last = c.has("lastMessageId");
        r.add(last ? c.get("lastMessageId").getAsInt() : 0);
        r.add(last ? c.get("lastMessage").getAsString() : "");
        r.add(last ? c.get("lastMsgSenderId").getAsInt() : 0);
        r.add(last ? Long.parseLong(c.get("utcDate").getAsString()) : 0);
        r.add(last ? c.get("readDate").getAsLong() : 0);
        for (String k : new String[]{"groupStatus", "memberStatus", "groupCreatedById", "groupType", "memberRole"}) {
            r.add(group ? c.get(k).getAsInt() : 0);
        }
        return r;
    }

    // ---- IQ ----

    /** Replies {"type":4,"subtype":0,"action","params":<the request's>,"body":{...}} to the asking socket. */
    private void iq(WebSocket socket, JsonObject f) {
        int user = socket.userId();
        String action = Accounts.str(f, "action");
        JsonObject params = f.has("params") && f.get("params").isJsonObject() ? f.getAsJsonObject("params") : new JsonObject();
        JsonObject body = new JsonObject();
        try {
            body = iqBody(socket, user, action == null ? "" : action, params);
        } catch (RuntimeException e) {
            body.addProperty("error", e.getMessage());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("type", 4);
        reply.addProperty("subtype", 0);
        reply.addProperty("action", action);
        reply.add("params", params);
        reply.add("body", body);
        socket.send(reply.toString());
    }

    private JsonObject iqBody(WebSocket socket, int user, String action, JsonObject params) {
        JsonObject body = new JsonObject();
        int offset = params.has("offset") ? params.get("offset").getAsInt() : 0;
        int limit = params.has("limit") ? params.get("limit").getAsInt() : 10000;
        long[] range = range(params);
        switch (action) {
            case "GetContactCountToSync": {
                int n = 0;
                long now = System.currentTimeMillis();
                for (JsonObject c : contacts(user, range[0] > 0)) {
                    if (range[0] == 0 || print(user, c, now) > range[0]) n++;
                }
                body.addProperty("contactCountToSync", n);
                break;
            }
            case "GetContactsForFirstTime":
            case "GetProfileInfo": {
                List<JsonObject> all = contacts(user);
                JsonArray rows = new JsonArray();
                long now = System.currentTimeMillis();
                for (int i = offset; i < all.size() && rows.size() < limit; i++) {
                    print(user, all.get(i), now);
                    rows.add(row(all.get(i)));
                }
                body.addProperty("fields", FIELDS);
                body.addProperty("chatcontacts", rows.toString());
                body.addProperty("compressed", false);
                break;
            }
            case "GetContactsV2": {
                JsonArray list = new JsonArray();
                long now = System.currentTimeMillis();
                int skipped = 0;
                for (JsonObject c : contacts(user, range[0] > 0)) {
                    if (range[0] > 0 && print(user, c, now) <= range[0]) continue;
                    if (skipped++ < offset) continue;
                    if (list.size() < limit) list.add(c);
                }
                body.add("chatcontacts", list);
                break;
            }
            case "GetChatHistory": {
                int perChat = params.has("perUserMsgCout") ? params.get("perUserMsgCout").getAsInt() : 0;
                List<Msg> hits = new ArrayList<>();
                for (Msg msg : messages) {
                    if (visible(msg, user) && msg.modified > range[0] && msg.modified <= range[1]) hits.add(msg);
                }
                if (perChat > 0) {
                    Map<String, Integer> kept = new HashMap<>();
                    List<Msg> newest = new ArrayList<>();
                    for (int i = hits.size() - 1; i >= 0; i--) {
                        String k = hits.get(i).chatType + "/" + peer(hits.get(i), user);
                        int n = kept.containsKey(k) ? kept.get(k) : 0;
                        if (n < perChat) newest.add(hits.get(i));
                        kept.put(k, n + 1);
                    }
                    Collections.reverse(newest);
                    hits = newest;
                }
                JsonArray list = new JsonArray();
                for (int i = offset; i < hits.size() && list.size() < limit; i++) list.add(messageJson(hits.get(i), user, true));
                body.add("chathistory", list);
                break;
            }
            case "UpdateChatStatusReadV2": {
                JsonArray records = new JsonArray();
                if (params.has("chat-messages")) {
                    for (JsonElement e : params.getAsJsonArray("chat-messages")) {
                        JsonObject r = markRead(user, e.getAsJsonObject().get("mid").getAsInt());
                        if (r != null) records.add(r);
                    }
                }
                body.add("chat-messages", records);
                break;
            }
            case "GetUnreadMsgCount":
                body.addProperty("unReadMsgCount", unreadChats(user));
                break;
            case "GetUnreadCountV2": {
                JsonArray list = new JsonArray();
                if (params.has("contacts")) {
                    for (JsonElement e : params.getAsJsonArray("contacts")) {
                        JsonObject c = e.getAsJsonObject();
                        try {
                            list.add(contact(user, c.has("chatType") ? c.get("chatType").getAsInt() : 0, c.get("id").getAsInt()));
                        } catch (ApiException ignored) {
                            // a contact that no longer exists is left out
                        }
                    }
                }
                body.add("unreadcount", list);
                break;
            }
            case "GetUserInfo":
                body.add("user-info", contact(user, 0, params.get("id").getAsInt()));
                break;
            case "GetPresence": {
                JsonObject p = presence(params.get("id").getAsInt());
                socket.send(p.toString());
                body.add("id", p.get("id"));
                body.add("presence", p.get("presence"));
                break;
            }
            case "GetCustomStatus": {
                JsonObject u = accounts.user(params.get("id").getAsInt());
                body.addProperty("status", preference(u, "CustomStatus"));
                break;
            }
            case "MsgReadInfo": {
                Msg msg = byMid.get(params.get("msgId").getAsInt());
                JsonArray list = new JsonArray();
                if (msg != null && visible(msg, user)) {
                    if (msg.chatType == 1) {
                        for (Map.Entry<Integer, Long> e : msg.readBy.entrySet()) list.add(reader(e.getKey(), e.getValue()));
                    } else if (msg.readDate > 0) {
                        list.add(reader(msg.to, msg.readDate));
                    }
                }
                body.add("readInfo", list);
                break;
            }
            case "DeleteChatMessage":
                body.add("mids", delete(user, params));
                break;
            default:
                // unknown actions get an empty body
                break;
        }
        return body;
    }

    private static JsonObject reader(int userId, long readDate) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("readDate", readDate);
        return o;
    }

    /**
     * timeRanges[0] as {older, newer}: the client writes start = the server time (newer) and end =
     * the last sync (older); a missing end is open (0), a missing start means now.
     */
    static long[] range(JsonObject params) {
        long start = 0;
        long end = 0;
        if (params.has("timeRanges") && params.getAsJsonArray("timeRanges").size() > 0) {
            JsonObject r = params.getAsJsonArray("timeRanges").get(0).getAsJsonObject();
            start = r.has("start") ? r.get("start").getAsLong() : 0;
            end = r.has("end") ? r.get("end").getAsLong() : 0;
        }
        if (start == 0) start = Long.MAX_VALUE;
        return new long[]{Math.min(start, end), Math.max(start, end)};
    }
}
