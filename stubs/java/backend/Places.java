/*
 * Stand-in replacement back end for the app's servers: attendance (nearby offices and addresses,
 * marking attendance, the register) and device locations (uploaded fixes, trips, the journey map,
 * the last location and public trip links). Addresses come from the seeded offices and places,
 * not from a geocoder.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Dates the client parses with AppUtils.formatDate ("displayDate") are the user's local time without a zone;
 * the fixes' "deviceDate" is yyyy-MM-dd'T'HH:mm:ss.SSSZ. GPS events: 0 a shared location, 1 trip
 * start, 3 on the way, 2 trip end. Upload errors: 1157 a trip starts while one is open (the client
 * ends it and sends again), 1156 trip points without an open trip (the client stops its trip),
 * 1158 location is switched off for the organisation or the user (LocationAdminSetting false).
 */
class Places {

    /** An office within this distance of the device is offered for attendance. */
    static final double OFFICE_RADIUS_M = 500;
    /** Without a GPS fix the device may be this far off. */
    static final double COARSE_RADIUS_M = 2000;

    /** One trip of a user; points are the placed fixes. */
    static class Trip {
        int number;
        String name;
        /** 1 in progress, 2 completed */
        int status = 1;
        String key;
        final List<JsonObject> points = new ArrayList<>();
    }

    private final Accounts accounts;
    /** offices with coordinates and address: officeId, officeName, latitude, longitude, location, area, city, country, pincode */
    private final List<JsonObject> offices = new ArrayList<>();
    /** named places for addresses: placeId, latitude, longitude, location, area, city, country, pincode */
    private final List<JsonObject> places = new ArrayList<>();
    /** attendance records, oldest first, with "userId" */
    final List<JsonObject> attendance = new ArrayList<>();
    /** user id -> trips, oldest first */
    final Map<Integer, List<Trip>> trips = new HashMap<>();
    /** user id -> last placed fix */
    final Map<Integer, JsonObject> lastFix = new HashMap<>();

    Places(Server server, File seedFile) throws IOException {
        this.accounts = server.accounts;
        JsonObject seed;
        try (Reader r = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        }
        JsonObject a = seed.has("attendance") ? seed.getAsJsonObject("attendance") : new JsonObject();
        if (a.has("offices")) {
            for (JsonElement e : a.getAsJsonArray("offices")) {
                JsonObject office = e.getAsJsonObject().deepCopy();
                for (JsonElement o : accounts.org.getAsJsonArray("orgOffices")) {
                    if (o.getAsJsonObject().get("id").equals(office.get("officeId"))) office.add("officeName", o.getAsJsonObject().get("officeName"));
                }
                offices.add(office);
            }
        }
        if (a.has("places")) {
            for (JsonElement e : a.getAsJsonArray("places")) places.add(e.getAsJsonObject());
        }
        if (a.has("records")) {
            for (JsonElement e : a.getAsJsonArray("records")) {
                JsonObject rec = e.getAsJsonObject();
                JsonObject o = register(rec.get("userId").getAsInt(), rec);
                if (rec.has("displayDate")) o.add("displayDate", rec.get("displayDate"));
            }
        }
        if (seed.has("trips")) {
            for (JsonElement e : seed.getAsJsonArray("trips")) {
                JsonObject t = e.getAsJsonObject();
                upload(t.get("userId").getAsInt(), t.getAsJsonArray("points"));
            }
        }

        server.route("POST", "/attendances", false, (req, m) -> register(req.userId, Accounts.body(req)).deepCopy());
        server.route("GET", "/attendances/locations", false, (req, m) -> nearby(req.userId, Double.parseDouble(req.query.get("latitude")),
                Double.parseDouble(req.query.get("longitude")), "true".equals(req.query.get("isLocationFromGPS"))));
        server.routeFirst("GET", "/attendances/users/(\\d+)", false, (req, m) -> attendanceOf(req, Integer.parseInt(m.group(1))));
        server.route("POST", "/locations", false, (req, m) -> {
            JsonObject last = upload(req.userId, new JsonParser().parse(req.text()).getAsJsonArray());
            return last == null ? new JsonObject() : placed(last, req, "/locations");
        });
        server.routeFirst("GET", "/locations/users/(\\d+)", false, (req, m) -> journeys(req, Integer.parseInt(m.group(1))));
        server.route("GET", "/locations/users/(\\d+)/last", false, (req, m) -> last(req.userId, Integer.parseInt(m.group(1))));
        server.route("GET", "/trips/([0-9a-f]+)", true, (req, m) -> tripPage(m.group(1)));
    }

    // ---- sharing ----

    /**
     * Whether viewer may see owner's data shared by the preference pref (ShareJourneyMap,
     * ShareAttendanceRegister, ShareDeviceLocation): the owner, the owner's reporting manager and
     * organisation admins always may, others when the preference is "true".
     */
    private boolean canView(int viewer, int owner, String pref) {
        if (viewer == owner) return true;
        JsonObject u = accounts.user(owner);
        JsonObject detail = u.getAsJsonObject("userDetail");
        if (detail != null && detail.has("reportingManagerId") && detail.get("reportingManagerId").getAsInt() == viewer) return true;
        JsonObject v = accounts.user(viewer);
        if (v.has("roles") && v.getAsJsonArray("roles").toString().contains("\"OrgAdmin\"")) return true;
        return "true".equalsIgnoreCase(Chat.preference(u, pref));
    }

    private void check(int viewer, int owner, String pref) {
        if (!canView(viewer, owner, pref)) throw new ApiException(403, 4003, "user " + owner + " does not share this (" + pref + ")");
    }

    /**
     * Adds to the user JSON of GET /users/{id}: isJourneyMapAccessible, isUserAttendanceAccessible,
     * the last location as "deviceLocation" and the last trip as "tripDetail":{"uRL","distanceTravelled"}.
     */
    JsonObject decorate(JsonObject user, Request req) {
        int owner = user.get("userId").getAsInt();
        user.addProperty("isJourneyMapAccessible", canView(req.userId, owner, "ShareJourneyMap"));
        user.addProperty("isUserAttendanceAccessible", canView(req.userId, owner, "ShareAttendanceRegister"));
        if (lastFix.containsKey(owner) && canView(req.userId, owner, "ShareDeviceLocation")) {
            user.add("deviceLocation", placed(lastFix.get(owner), req, null));
        }
        List<Trip> list = trips.get(owner);
        if (list != null && canView(req.userId, owner, "ShareJourneyMap")) {
            Trip t = list.get(list.size() - 1);
            JsonObject d = new JsonObject();
            d.addProperty("uRL", tripUrl(t, req, null));
            d.addProperty("distanceTravelled", distance(t));
            user.add("tripDetail", d);
        }
        return user;
    }

    // ---- addresses ----

    /** Metres between two points (haversine). */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static double metres(JsonObject p, double lat, double lon) {
        return metres(p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble(), lat, lon);
    }

    /** The deviceLocation of a known place or office: its address parts and formattedAddress. */
    private static JsonObject address(JsonObject p, String placeId) {
        JsonObject d = new JsonObject();
        StringBuilder f = new StringBuilder();
        for (String k : new String[]{"location", "area", "city", "country", "pincode"}) {
            String v = Accounts.str(p, k);
            if (v == null || v.isEmpty()) continue;
            d.addProperty(k, v);
            if (f.length() > 0) f.append(", ");
            f.append(v);
        }
        d.addProperty("formattedAddress", f.toString());
        d.addProperty("placeId", placeId);
        return d;
    }

    /** The address of the nearest office or seeded place within COARSE_RADIUS_M, else the bare coordinates. */
    private JsonObject addressAt(double lat, double lon) {
        JsonObject best = null;
        double bestM = COARSE_RADIUS_M;
        List<JsonObject> known = new ArrayList<>(offices);
        known.addAll(places);
        for (JsonObject p : known) {
            double d = metres(p, lat, lon);
            if (d <= bestM) {
                best = p;
                bestM = d;
            }
        }
        if (best != null) return address(best, best.has("officeId") ? "office-" + best.get("officeId").getAsInt() : Accounts.str(best, "placeId"));
        JsonObject d = new JsonObject();
        String coords = String.format(Locale.ROOT, "%.5f, %.5f", lat, lon);
        d.addProperty("location", coords);
        d.addProperty("formattedAddress", coords);
        d.addProperty("placeId", "geo:" + String.format(Locale.ROOT, "%.5f,%.5f", lat, lon));
        return d;
    }

    /** ms as local time of the user's time zone (the server's when the user has none). */
    private String displayDate(long ms, int user) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
        String zone = Accounts.str(accounts.userJson(accounts.user(user), null), "timezone");
        if (zone != null) f.setTimeZone(TimeZone.getTimeZone(zone));
        return f.format(new Date(ms));
    }

    // ---- attendance ----

    /**
     * GET /attendances/locations: the offices within OFFICE_RADIUS_M (COARSE_RADIUS_M without a GPS
     * fix), nearest first, then the seeded places in the same reach, or the bare coordinates.
     */
    private JsonArray nearby(int user, double lat, double lon, boolean gps) {
        double reach = gps ? OFFICE_RADIUS_M : COARSE_RADIUS_M;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject office : offices) {
            if (metres(office, lat, lon) <= reach) {
                JsonObject o = new JsonObject();
                o.add("officeId", office.get("officeId"));
                o.add("officeName", office.get("officeName"));
                o.add("latitude", office.get("latitude"));
                o.add("longitude", office.get("longitude"));
                o.add("deviceLocation", address(office, "office-" + office.get("officeId").getAsInt()));
                found.add(o);
            }
        }
        found.sort((x, y) -> Double.compare(metres(x, lat, lon), metres(y, lat, lon)));
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject p : places) {
            if (metres(p, lat, lon) <= COARSE_RADIUS_M) {
                JsonObject o = new JsonObject();
                o.add("latitude", p.get("latitude"));
                o.add("longitude", p.get("longitude"));
                o.add("deviceLocation", address(p, Accounts.str(p, "placeId")));
                near.add(o);
            }
        }
        near.sort((x, y) -> Double.compare(metres(x, lat, lon), metres(y, lat, lon)));
        if (near.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("latitude", lat);
            o.addProperty("longitude", lon);
            o.add("deviceLocation", addressAt(lat, lon));
            near.add(o);
        }
        found.addAll(near);
        JsonArray a = new JsonArray();
        String now = displayDate(System.currentTimeMillis(), user);
        for (JsonObject o : found) {
            o.addProperty("displayDate", now);
            a.add(o);
        }
        return a;
    }

    /**
     * POST /attendances {"userRefLocationName"?,"officeId"?,"latitude","longitude","deviceLocation":{"placeId"?,
     * "formattedAddress"?}}: at an office (within COARSE_RADIUS_M of it) or at a place the user names.
     */
    private JsonObject register(int user, JsonObject b) {
        if (!b.has("latitude") || !b.has("longitude")) throw new ApiException(400, 6001, "latitude and longitude are required");
        double lat = b.get("latitude").getAsDouble();
        double lon = b.get("longitude").getAsDouble();
        JsonObject sent = b.has("deviceLocation") ? b.getAsJsonObject("deviceLocation") : new JsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("id", attendance.size() + 1);
        o.addProperty("userId", user);
        o.addProperty("latitude", lat);
        o.addProperty("longitude", lon);
        int officeId = b.has("officeId") ? b.get("officeId").getAsInt() : 0;
        if (officeId > 0) {
            JsonObject office = null;
            for (JsonObject x : offices) {
                if (x.get("officeId").getAsInt() == officeId) office = x;
            }
            if (office == null) throw new ApiException(404, 6002, "no office " + officeId);
            if (metres(office, lat, lon) > COARSE_RADIUS_M) throw new ApiException(400, 6003, "too far from " + Accounts.str(office, "officeName"));
            o.addProperty("officeId", officeId);
            o.add("officeName", office.get("officeName"));
            o.add("deviceLocation", address(office, "office-" + officeId));
        } else {
            String name = Accounts.str(b, "userRefLocationName");
            if (name == null || name.trim().isEmpty()) throw new ApiException(400, 6004, "name the place, or choose an office");
            o.addProperty("userRefLocationName", name.trim());
            JsonObject d = null;
            String placeId = Accounts.str(sent, "placeId");
            for (JsonObject p : places) {
                if (placeId != null && placeId.equals(Accounts.str(p, "placeId"))) d = address(p, placeId);
            }
            if (d == null) d = addressAt(lat, lon);
            if (Accounts.str(sent, "formattedAddress") != null) d.add("formattedAddress", sent.get("formattedAddress"));
            o.add("deviceLocation", d);
        }
        o.addProperty("displayDate", displayDate(System.currentTimeMillis(), user));
        attendance.add(o);
        return o;
    }

    /** GET /attendances/users/{id}?offset&limit: newest first, for those the user shares the register with. */
    private JsonArray attendanceOf(Request req, int owner) {
        check(req.userId, owner, "ShareAttendanceRegister");
        int offset = req.query.containsKey("offset") ? Integer.parseInt(req.query.get("offset")) : 0;
        int limit = req.query.containsKey("limit") ? Integer.parseInt(req.query.get("limit")) : 20;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : attendance) {
            if (o.get("userId").getAsInt() == owner) mine.add(o);
        }
        mine.sort((x, y) -> {
            int c = Accounts.str(y, "displayDate").compareTo(Accounts.str(x, "displayDate"));
            return c != 0 ? c : y.get("id").getAsInt() - x.get("id").getAsInt();
        });
        JsonArray a = new JsonArray();
        for (int i = offset; i < mine.size() && a.size() < limit; i++) a.add(mine.get(i).deepCopy());
        return a;
    }

    // ---- locations and trips ----

    private static long parseDeviceDate(JsonObject p) {
        String s = Accounts.str(p, "deviceDate");
        try {
            return s == null ? System.currentTimeMillis() : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT).parse(s).getTime();
        } catch (ParseException e) {
            throw new ApiException(400, 6005, "deviceDate must be yyyy-MM-dd'T'HH:mm:ss.SSSZ: " + s);
        }
    }

    private Trip open(int user) {
        List<Trip> list = trips.get(user);
        Trip t = list == null || list.isEmpty() ? null : list.get(list.size() - 1);
        return t != null && t.status == 1 ? t : null;
    }

    /**
     * POST /locations [{"latitude","longitude","deviceDate","gpsEvent","locationDataType","accuracy",
     * "distanceTravelled","tripName"?}]: checks the whole batch first, then places every fix and
     * files trip points under their trip. Returns the last placed fix, or null for an empty batch.
     */
    private JsonObject upload(int user, JsonArray batch) {
        if (!"true".equalsIgnoreCase(String.valueOf(orgPreference("EnableDeviceLocationFeature")))
                || "false".equalsIgnoreCase(Chat.preference(accounts.user(user), "LocationAdminSetting"))) {
            throw new ApiException(403, 1158, "location is switched off");
        }
        boolean open = open(user) != null;
        for (JsonElement e : batch) {
            int event = e.getAsJsonObject().has("gpsEvent") ? e.getAsJsonObject().get("gpsEvent").getAsInt() : 0;
            if (event == 1 && open) throw new ApiException(400, 1157, "a trip is in progress: end it first");
            if ((event == 2 || event == 3) && !open) throw new ApiException(400, 1156, "no trip is in progress");
            if (event == 1) open = true;
            if (event == 2) open = false;
        }
        JsonObject last = null;
        for (JsonElement e : batch) {
            JsonObject p = e.getAsJsonObject();
            long ms = parseDeviceDate(p);
            double lat = p.has("latitude") ? p.get("latitude").getAsDouble() : 0;
            double lon = p.has("longitude") ? p.get("longitude").getAsDouble() : 0;
            int event = p.has("gpsEvent") ? p.get("gpsEvent").getAsInt() : 0;
            JsonObject fix = addressAt(lat, lon);
            fix.remove("placeId");
            fix.remove("formattedAddress");
            fix.addProperty("latitude", lat);
            fix.addProperty("longitude", lon);
            fix.addProperty("deviceDate", Accounts.str(p, "deviceDate"));
            fix.addProperty("displayDate", displayDate(ms, user));
            fix.addProperty("time", ms);
            fix.addProperty("gpsEvent", event);
            fix.addProperty("accuracy", p.has("accuracy") ? p.get("accuracy").getAsInt() : 0);
            fix.addProperty("distanceTravelled", p.has("distanceTravelled") ? p.get("distanceTravelled").getAsLong() : 0);
            if (event == 1) {
                Trip t = new Trip();
                List<Trip> list = trips.computeIfAbsent(user, k -> new ArrayList<>());
                t.number = list.size() + 1;
                t.name = Accounts.str(p, "tripName");
                t.key = Long.toHexString(Double.doubleToLongBits(Math.random()) ^ ms ^ ((long) user << 32) ^ t.number).replace("-", "");
                list.add(t);
            }
            Trip t = event == 1 || event == 2 || event == 3 ? open(user) : null;
            if (t != null) {
                if (t.name == null) t.name = Accounts.str(p, "tripName");
                fix.addProperty("tripKey", t.key);
                // the end the client adds itself before a 1157 retry has no coordinates: it only closes the trip
                if (lat != 0 || lon != 0) t.points.add(fix);
                if (event == 2) t.status = 2;
            }
            if (lat != 0 || lon != 0) lastFix.put(user, fix);
            last = fix;
        }
        return last;
    }

    private Object orgPreference(String name) {
        for (JsonElement e : accounts.org.getAsJsonArray("orgPreferences")) {
            if (name.equals(Accounts.str(e.getAsJsonObject(), "preference"))) return Accounts.str(e.getAsJsonObject(), "value");
        }
        return null;
    }

    private static long distance(Trip t) {
        long d = 0;
        for (JsonObject p : t.points) d = Math.max(d, p.get("distanceTravelled").getAsLong());
        return d;
    }

    /** {scheme}://{host}{prefix}/trips/{key}, where prefix is the request path before suffix (or before /users/...). */
    private static String tripUrl(Trip t, Request req, String suffix) {
        String prefix = suffix != null ? req.path.substring(0, req.path.length() - suffix.length())
                : req.path.replaceAll("/users/\\d+$", "");
        return "http://" + req.headers.get("host") + prefix + "/trips/" + t.key;
    }

    private Trip trip(String key) {
        for (List<Trip> list : trips.values()) {
            for (Trip t : list) {
                if (t.key.equals(key)) return t;
            }
        }
        return null;
    }

    /** A fix as the client reads it (LocationConverter.jsonToLocation), with "tripURL" when it belongs to a trip. */
    private JsonObject placed(JsonObject fix, Request req, String suffix) {
        JsonObject o = fix.deepCopy();
        o.remove("time");
        o.remove("tripKey");
        Trip t = fix.has("tripKey") ? trip(Accounts.str(fix, "tripKey")) : null;
        if (t != null) o.addProperty("tripURL", tripUrl(t, req, suffix));
        return o;
    }

    /**
     * GET /locations/users/{id}?offset&limit: the journey map, one element per trip, newest trip
     * first: {"tripDetails":[points in time order, each with the trip's number, name, status,
     * duration (ms) and distance (m)]}.
     */
    private JsonArray journeys(Request req, int owner) {
        check(req.userId, owner, "ShareJourneyMap");
        int offset = req.query.containsKey("offset") ? Integer.parseInt(req.query.get("offset")) : 0;
        int limit = req.query.containsKey("limit") ? Integer.parseInt(req.query.get("limit")) : 20;
        List<Trip> list = trips.containsKey(owner) ? trips.get(owner) : new ArrayList<Trip>();
        JsonArray a = new JsonArray();
        for (int i = list.size() - 1 - offset; i >= 0 && a.size() < limit; i--) {
            Trip t = list.get(i);
            if (t.points.isEmpty()) continue;
            long start = t.points.get(0).get("time").getAsLong();
            long end = t.points.get(t.points.size() - 1).get("time").getAsLong();
            JsonArray details = new JsonArray();
            for (JsonObject p : t.points) {
                JsonObject d = p.deepCopy();
                d.remove("time");
                d.remove("tripKey");
                d.remove("deviceDate");
                d.addProperty("tripNumber", t.number);
                if (t.name != null) d.addProperty("tripName", t.name);
                d.addProperty("tripStatus", t.status);
                d.addProperty("tripDuration", end - start);
                d.addProperty("tripDistanceTravelled", distance(t));
                details.add(d);
            }
            JsonObject j = new JsonObject();
            j.add("tripDetails", details);
            a.add(j);
        }
        return a;
    }

    /** GET /locations/users/{id}/last: Android Location fields. */
    private JsonObject last(int viewer, int owner) {
        check(viewer, owner, "ShareDeviceLocation");
        JsonObject fix = lastFix.get(owner);
        if (fix == null) throw new ApiException(404, 6006, "no location of user " + owner);
        JsonObject o = new JsonObject();
        o.add("mLatitude", fix.get("latitude"));
        o.add("mLongitude", fix.get("longitude"));
        o.add("mTime", fix.get("time"));
        o.addProperty("mProvider", "gps");
        o.add("mAccuracy", fix.get("accuracy"));
        return o;
    }

    /** The public page of a shared trip link: its points with their addresses and a map link each. */
    private Object[] tripPage(String key) {
        Trip t = trip(key);
        if (t == null) throw new ApiException(404, 6007, "no trip " + key);
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Trip</title></head><body><h1>Trip ")
                .append(t.number).append(t.name == null ? "" : ": " + t.name).append("</h1><p>")
                .append(t.status == 1 ? "In progress" : "Completed").append(", ").append(distance(t)).append(" m</p><ol>");
        for (JsonObject p : t.points) {
            h.append("<li>").append(Accounts.str(p, "displayDate")).append(" <a href=\"https://www.openstreetmap.org/?mlat=")
                    .append(p.get("latitude")).append("&amp;mlon=").append(p.get("longitude")).append("\">")
                    .append(Accounts.str(p, "location")).append("</a></li>");
        }
        h.append("</ol></body></html>");
        return new Object[]{"text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8)};
    }
}
