/*
 * Stand-in replacement back end for the app's servers: chat groups (create, edit, close, leave).
 * The groups themselves live in Chat's store; every change reaches the members as a type-7 group
 * event over the chat WebSocket and, except a user's own "exit", as a system line of the group.
 */
package backend;

import backend.Chat.Group;
import backend.Server.ApiException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every call answers with the group as a contact object of Chat (the keys GroupConverter reads),
 * seen by the caller. Event subtypes: 9 created or renamed, 10 member added, 11 closed, 12 member
 * left, 13 member removed (affMemId names the member).
 */
class Groups {

    private final Accounts accounts;
    private final Chat chat;

    Groups(Server server) {
        this.accounts = server.accounts;
        this.chat = server.chat;
        server.route("POST", "/groups", false, (req, m) -> create(req.userId, Accounts.body(req)));
        server.route("GET", "/groups/(\\d+)", false, (req, m) -> chat.contact(req.userId, 1, Integer.parseInt(m.group(1))));
        server.route("PUT", "/groups/(\\d+)", false, (req, m) -> edit(req.userId, group(m.group(1)), Accounts.body(req)));
        server.route("PUT", "/groups/(\\d+)/status", false, (req, m) -> close(req.userId, group(m.group(1)), Accounts.body(req)));
        server.route("PUT", "/groups/(\\d+)/members/(\\d+)/status", false, (req, m) -> {
            if (Integer.parseInt(m.group(2)) != req.userId) throw new ApiException(403, 4003, "a user may change only their own membership");
            return memberStatus(req.userId, group(m.group(1)), Accounts.body(req));
        });
    }

    private Group group(String id) {
        Group g = chat.groups.get(Integer.parseInt(id));
        if (g == null) throw new ApiException(404, 2001, "no group " + id);
        return g;
    }

    private static String name(JsonObject b) {
        String name = Accounts.str(b, "name");
        name = name == null ? "" : name.trim();
        if (name.length() < 2 || name.length() > 20) throw new ApiException(400, 2008, "a group name has 2 to 20 characters");
        return name;
    }

    /** The ids of a JSON array of user ids; each must be a user. */
    private Set<Integer> users(JsonObject b, String key) {
        Set<Integer> ids = new LinkedHashSet<>();
        if (b.has(key)) {
            for (JsonElement e : b.getAsJsonArray(key)) ids.add(accounts.user(e.getAsInt()).get("userId").getAsInt());
        }
        return ids;
    }

    private static List<Integer> active(Group g) {
        List<Integer> list = new ArrayList<>();
        for (Map.Entry<Integer, int[]> e : g.members.entrySet()) {
            if (e.getValue()[1] == 1) list.add(e.getKey());
        }
        return list;
    }

    private static boolean admin(Group g, int user) {
        return g.active(user) && g.members.get(user)[0] == 1;
    }

    /** POST /groups {"name","groupType"?,"memberIds","adminIds"}: the creator is always a member and an admin. */
    private JsonObject create(int user, JsonObject b) {
        String name = name(b);
        Set<Integer> members = users(b, "memberIds");
        members.add(user);
        if (members.size() < 2) throw new ApiException(400, 2009, "a group needs at least one other member");
        Set<Integer> admins = users(b, "adminIds");
        admins.retainAll(members);
        admins.add(user);
        int id = chat.groups.isEmpty() ? 1 : Collections.max(chat.groups.keySet()) + 1;
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("groupName", name);
        if (b.has("groupType")) g.add("groupType", b.get("groupType"));
        g.addProperty("createdById", user);
        JsonArray list = new JsonArray();
        for (int member : members) {
            JsonObject mem = new JsonObject();
            mem.addProperty("userId", member);
            mem.addProperty("role", admins.contains(member) ? "admin" : "member");
            list.add(mem);
        }
        g.add("members", list);
        Group group = chat.addGroup(g);
        chat.groupEvent(group, user, 9, user, chat.name(user) + " created the group \"" + name + "\"", true, active(group));
        return chat.contact(user, 1, id);
    }

    /**
     * PUT /groups/{id} {"id","name","memberIds","adminIds"} by an admin of an open group: members
     * missing from memberIds are removed, new ones added; an empty adminIds keeps the admins.
     */
    private JsonObject edit(int user, Group g, JsonObject b) {
        if (!admin(g, user)) throw new ApiException(403, 2007, "only an admin may edit group " + g.id);
        if (g.status != 1) throw new ApiException(403, 2003, "group " + g.id + " is closed");
        String name = name(b);
        Set<Integer> members = users(b, "memberIds");
        members.add(user);
        Set<Integer> admins = users(b, "adminIds");
        if (!name.equals(g.name)) {
            g.name = name;
            chat.groupEvent(g, user, 9, user, chat.name(user) + " renamed the group to \"" + name + "\"", true, active(g));
        }
        for (int member : active(g)) {
            if (members.contains(member)) continue;
            g.members.put(member, new int[]{0, 3});
            List<Integer> to = active(g);
            to.add(member);
            chat.groupEvent(g, user, 13, member, chat.name(user) + " removed " + chat.name(member), true, to);
        }
        for (int member : members) {
            if (g.active(member)) continue;
            g.members.put(member, new int[]{0, 1});
            chat.groupEvent(g, user, 10, member, chat.name(user) + " added " + chat.name(member), true, active(g));
        }
        if (!admins.isEmpty()) {
            for (int member : active(g)) g.members.get(member)[0] = admins.contains(member) ? 1 : 0;
        }
        keepAnAdmin(g, user);
        return chat.contact(user, 1, g.id);
    }

    /** A group with active members always has an admin: the given user, else the longest-standing member. */
    private static void keepAnAdmin(Group g, int preferred) {
        List<Integer> active = active(g);
        for (int member : active) {
            if (g.members.get(member)[0] == 1) return;
        }
        if (g.active(preferred)) g.members.get(preferred)[0] = 1;
        else if (!active.isEmpty()) g.members.get(active.get(0))[0] = 1;
    }

    /** PUT /groups/{id}/status {"status":"Closed"} by an admin: nobody can write to the group any more. */
    private JsonObject close(int user, Group g, JsonObject b) {
        if (!"Closed".equalsIgnoreCase(Accounts.str(b, "status"))) throw new ApiException(400, 2010, "the status must be Closed");
        if (!admin(g, user)) throw new ApiException(403, 2007, "only an admin may close group " + g.id);
        if (g.status != 2) {
            g.status = 2;
            chat.groupEvent(g, user, 11, user, chat.name(user) + " closed the group", true, active(g));
        }
        return chat.contact(user, 1, g.id);
    }

    /**
     * PUT /groups/{id}/members/{me}/status {"status":"leave"|"exit"}: leave keeps the group in the
     * user's list as left (2); exit removes it from the list (3), leaving first when still active.
     */
    private JsonObject memberStatus(int user, Group g, JsonObject b) {
        String status = Accounts.str(b, "status");
        boolean exit = "exit".equalsIgnoreCase(status);
        if (!exit && !"leave".equalsIgnoreCase(status)) throw new ApiException(400, 2011, "the status must be leave or exit");
        if (!g.members.containsKey(user)) throw new ApiException(403, 2002, "not a member of group " + g.id);
        if (!exit && !g.active(user)) throw new ApiException(400, 2002, "not an active member of group " + g.id);
        if (g.active(user)) {
            List<Integer> to = active(g);
            g.members.put(user, new int[]{0, 2});
            keepAnAdmin(g, -1);
            chat.groupEvent(g, user, 12, user, chat.name(user) + " left", true, to);
        }
        if (exit) {
            g.members.put(user, new int[]{0, 3});
            chat.groupEvent(g, user, 13, user, "", false, Collections.singletonList(user));
        }
        return chat.contact(user, 1, g.id);
    }
}
