/*
 * Stand-in replacement back end for the app's servers: push-device registration (POST /devices)
 * and the logging server (WMS: app registration, app data and log upload under /wms/).
 */
package backend;

import backend.Server.ApiException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * WMS calls carry a signature header and no token, so they are open; an app is known only under
 * the organisation id it was registered with.
 */
class Devices {

    /** A new app logs at this level until its data says otherwise. */
    static final String DEFAULT_LOG_LEVEL = "ERROR";

    /** device id -> the registration as sent, plus "id", "userId" and "createdDate" */
    final Map<Integer, JsonObject> devices = new LinkedHashMap<>();
    /** "orgId/appId" -> app data */
    final Map<String, JsonObject> apps = new LinkedHashMap<>();
    /** every uploaded log entry, with the org id it came under */
    final List<JsonObject> logs = new ArrayList<>();

    Devices(Server server) {
        server.route("POST", "/devices", false, (req, m) -> register(req.userId, Accounts.body(req)));
        server.route("POST", "/wms/+([^/]+)/apps", true, (req, m) -> {
            JsonObject app = new JsonObject();
            app.addProperty("id", "app-" + (apps.size() + 1));
            app.addProperty("createdDate", Accounts.date(System.currentTimeMillis()));
            app.addProperty("status", "Active");
            app.addProperty("logLevel", DEFAULT_LOG_LEVEL);
            return update(app, m.group(1), Accounts.body(req));
        });
        server.route("PUT", "/wms/+([^/]+)/apps/([^/]+)", true, (req, m) -> update(app(m.group(1), m.group(2)), m.group(1), Accounts.body(req)));
        server.route("GET", "/wms/+([^/]+)/apps/([^/]+)", true, (req, m) -> app(m.group(1), m.group(2)).deepCopy());
        server.route("POST", "/wms/+([^/]+)/logs", true, (req, m) -> {
            JsonArray entries = new JsonParser().parse(req.text()).getAsJsonArray();
            for (JsonElement e : entries) app(m.group(1), Accounts.str(e.getAsJsonObject(), "appId"));
            for (JsonElement e : entries) {
                JsonObject entry = e.getAsJsonObject().deepCopy();
                entry.addProperty("orgId", m.group(1));
                entry.addProperty("receivedDate", Accounts.date(System.currentTimeMillis()));
                logs.add(entry);
            }
            return "ok";
        });
    }

    /**
     * Stores the registration (its keys belong to the client's converter and are kept as sent).
     * The same user registering the same body again gets the same device id.
     */
    private JsonObject register(int userId, JsonObject b) {
        for (JsonObject d : devices.values()) {
            JsonObject sent = d.deepCopy();
            sent.remove("id");
            sent.remove("userId");
            sent.remove("createdDate");
            if (d.get("userId").getAsInt() == userId && sent.equals(b)) return d.deepCopy();
        }
        JsonObject d = b.deepCopy();
        int id = devices.size() + 1;
        d.addProperty("id", id);
        d.addProperty("userId", userId);
        d.addProperty("createdDate", Accounts.date(System.currentTimeMillis()));
        devices.put(id, d);
        return d.deepCopy();
    }

    private JsonObject app(String orgId, String appId) {
        JsonObject app = apps.get(orgId + "/" + appId);
        if (app == null) throw new ApiException(404, 404, "no app " + appId + " in organization " + orgId);
        return app;
    }

    /** Copies the client info into the app; id, createdDate, status and logLevel stay the server's. */
    private JsonObject update(JsonObject app, String orgId, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            String k = e.getKey();
            if (!k.equals("id") && !k.equals("createdDate") && !k.equals("status") && !k.equals("logLevel")) app.add(k, e.getValue());
        }
        apps.put(orgId + "/" + app.get("id").getAsString(), app);
        return app.deepCopy();
    }
}
