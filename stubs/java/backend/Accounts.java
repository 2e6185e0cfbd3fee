/*
 * Stand-in replacement back end for the app's servers: the account part (users, passwords, tokens,
 * mobile-number OTPs, the organisation and the country/time-zone lookups), seeded from stubs/seed.json.
 */
package backend;

import backend.Server.ApiException;
import backend.Server.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Account endpoints. Every state change is kept in memory only; the seed file is never written.
 * Errors use the {"code","message"} body; the codes mirror the client's own message ids where one
 * exists (profile_1058/1059 for new-password problems).
 */
class Accounts {

    static final long TOKEN_LIFETIME = 30L * 24 * 3600 * 1000;

    private final SecureRandom random = new SecureRandom();
    final JsonObject org;
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final JsonArray countries;
    private final JsonArray timezones;
    private final JsonArray invitations;
    private final JsonObject clientUpdate;
    /** token string -> {userId, createdMs, expiryMs} */
    private final Map<String, long[]> tokens = new HashMap<>();
    /** mobile digits (as the client sent them) -> last OTP sent to that number */
    private final Map<String, String> otps = new LinkedHashMap<>();
    /** clientKey of a validate-mobilenumber call -> mobile digits */
    private final Map<String, String> verifications = new HashMap<>();
    /** forgot-password requests, as "mailed" */
    final List<JsonObject> passwordResets = new ArrayList<>();

    Accounts(Server server, File seedFile) throws IOException {
        JsonObject seed;
        try (Reader r = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        }
        org = seed.getAsJsonObject("organization");
        countries = seed.getAsJsonArray("countries");
        timezones = seed.getAsJsonArray("timezones");
        invitations = seed.getAsJsonArray("invitations");
        clientUpdate = seed.getAsJsonObject("clientUpdate");
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("userId").getAsInt(), u.getAsJsonObject());
        }

        server.route("POST", "/users/signin", true, (req, m) -> signIn(body(req)));
        server.route("GET", "/users/exchange-token", false, (req, m) -> token(issueToken(req.userId)));
        server.route("PUT", "/users/password", false, (req, m) -> changePassword(req.userId, body(req)));
        server.route("GET", "/users/(\\d+)", false,
                (req, m) -> server.places.decorate(userJson(user(Integer.parseInt(m.group(1))), null), req));
        server.route("PUT", "/users/(\\d+)", false, (req, m) -> updateUser(self(req, m.group(1)), body(req)));
        server.route("PUT", "/users/(\\d+)/preferences", false, (req, m) -> setPreferences(self(req, m.group(1)), req));
        server.route("POST", "/users/mobile/signup", true, (req, m) -> mobileSignUp(body(req)));
        server.route("POST", "/onpremise/isec/mobile/signup", true, (req, m) -> otpLogin(body(req)));
        server.route("PUT", "/mobile-users-invitations/validate-mobilenumber", true, (req, m) -> validateMobile(body(req)));
        server.route("POST", "/invitations/forgot-password", true, (req, m) -> forgotPassword(body(req)));
        server.route("GET", "/organizations/public-profile/v2", true, (req, m) -> publicProfile(req.query.get("id")));
        server.route("GET", "/app/client-updates", true, (req, m) -> clientUpdate.deepCopy());
        server.route("GET", "/countries", true, (req, m) -> countries.deepCopy());
        server.route("GET", "/timezones", true, (req, m) -> timezones.deepCopy());
    }

    // ---- tokens ----

    /** The user id owning a valid token; 401 with code 4009 when the token is missing, unknown or expired. */
    int authenticate(String token) {
        if (token == null) throw new ApiException(401, 4009, "missing token");
        long[] t = tokens.get(token);
        if (t == null || !users.containsKey((int) t[0])) throw new ApiException(401, 4009, "invalid token");
        if (t[2] < System.currentTimeMillis()) {
            tokens.remove(token);
            throw new ApiException(401, 4009, "token expired");
        }
        return (int) t[0];
    }

    private String issueToken(int userId) {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        long now = System.currentTimeMillis();
        tokens.put(sb.toString(), new long[]{userId, now, now + TOKEN_LIFETIME});
        return sb.toString();
    }

    /** {"tokenStr","allowedIdleTime","createdDate","expiryDate"} with yyyy-MM-dd'T'HH:mm:ss.SSSZ dates. */
    private JsonObject token(String token) {
        long[] t = tokens.get(token);
        JsonObject o = new JsonObject();
        o.addProperty("tokenStr", token);
        o.addProperty("allowedIdleTime", TOKEN_LIFETIME);
        o.addProperty("createdDate", date(t[1]));
        o.addProperty("expiryDate", date(t[2]));
        return o;
    }

    static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    // ---- sign in, password ----

    private JsonObject signIn(JsonObject b) {
        if (b.has("isPwdEncrypted") && b.get("isPwdEncrypted").getAsBoolean()) {
            throw new ApiException(400, 1002, "encrypted passwords are not supported: set IS_PASSWORD_ENCRYPTED=false");
        }
        String name = str(b, "username");
        String password = str(b, "password");
        JsonObject u = name == null ? null : userByLogin(name);
        if (u == null || password == null || !password.equals(str(u, "password"))) {
            throw new ApiException(401, 1001, "invalid user name or password");
        }
        return userJson(u, issueToken(u.get("userId").getAsInt()));
    }

    private JsonObject userByLogin(String name) {
        for (JsonObject u : users.values()) {
            if (name.equalsIgnoreCase(str(u, "username")) || name.equalsIgnoreCase(str(u, "email"))) return u;
        }
        return null;
    }

    private JsonObject changePassword(int userId, JsonObject b) {
        JsonObject u = user(userId);
        String old = str(b, "oldPassword");
        String password = str(b, "password");
        if (old == null || !old.equals(str(u, "password"))) throw new ApiException(400, 1057, "the old password is wrong");
        if (password == null || password.length() < 8 || password.length() > 20) {
            throw new ApiException(400, 1059, "the new password must have 8 to 20 characters");
        }
        if (password.equals(old)) throw new ApiException(400, 1058, "the new password equals the old one");
        u.addProperty("password", password);
        return new JsonObject();
    }

    /** Records the request and "mails" the user; an unknown address is a 404. */
    private JsonObject forgotPassword(JsonObject b) {
        String email = str(b, "inviteeEmail");
        if (!"ForgotPassword".equals(str(b, "invitationType"))) throw new ApiException(400, 400, "unknown invitationType");
        JsonObject u = email == null ? null : userByLogin(email);
        if (u == null) throw new ApiException(404, 1003, "no user with this email");
        JsonObject o = new JsonObject();
        o.addProperty("id", passwordResets.size() + 1);
        o.addProperty("inviteeEmail", str(u, "email"));
        o.addProperty("invitationType", "ForgotPassword");
        o.addProperty("invitationStatus", "Sent");
        o.addProperty("createdDate", date(System.currentTimeMillis()));
        passwordResets.add(o);
        System.out.println("[mail] to " + str(u, "email") + ": a password reset was requested");
        return o;
    }

    // ---- mobile number and OTP ----

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    String lastOtp(String mobile) {
        String d = digits(mobile);
        String otp = otps.get(d);
        if (otp != null || d.isEmpty()) return otp;
        for (Map.Entry<String, String> e : otps.entrySet()) {
            if (e.getKey().endsWith(d)) otp = e.getValue();
        }
        return otp;
    }

    /** The user whose mobile number, with or without its country code, has these digits. */
    private JsonObject userByMobile(String d) {
        for (JsonObject u : users.values()) {
            JsonObject detail = u.getAsJsonObject("userDetail");
            if (detail == null) continue;
            String national = digits(str(detail, "mobileNumber"));
            if (!national.isEmpty() && (d.equals(national) || d.equals(digits(str(detail, "mobileCountryCode")) + national))) return u;
        }
        return null;
    }

    private List<JsonObject> pendingInvites(String d) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : invitations) {
            JsonObject inv = e.getAsJsonObject();
            if (d.equals(digits(str(inv, "mobileNumber"))) && "Pending".equals(str(inv, "invitationStatus"))) list.add(inv);
        }
        return list;
    }

    /**
     * Sends a fresh OTP to a number that has a user or a pending invitation, and returns the
     * clientKey that the sign-up call quotes, with the pending invitations.
     */
    private JsonObject validateMobile(JsonObject b) {
        String d = digits(str(b, "mobileNumber"));
        List<JsonObject> invites = pendingInvites(d);
        if (d.isEmpty() || (invites.isEmpty() && userByMobile(d) == null)) {
            throw new ApiException(404, 1005, "this mobile number is not registered");
        }
        String otp = String.valueOf(100000 + random.nextInt(900000));
        otps.put(d, otp);
        String clientKey = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        verifications.put(clientKey, d);
        System.out.println("[sms] to +" + d + ": " + otp + " is your verification code");
        JsonObject o = new JsonObject();
        o.addProperty("clientKey", clientKey);
        JsonArray arr = new JsonArray();
        for (JsonObject inv : invites) {
            JsonObject i = inv.deepCopy();
            JsonObject orgDto = new JsonObject();
            orgDto.add("id", org.get("id"));
            orgDto.add("organizationName", org.get("organizationName"));
            i.add("organizationDto", orgDto);
            arr.add(i);
        }
        o.add("invites", arr);
        return o;
    }

    private void checkOtp(String d, String otp) {
        if (otp == null || !otp.equals(otps.get(d))) throw new ApiException(400, 1006, "invalid OTP");
        otps.remove(d);
    }

    /** Accepts an invitation with the OTP; a number that already has a user signs that user in. */
    private JsonObject mobileSignUp(JsonObject b) {
        String clientKey = str(b, "clientKey");
        String d = clientKey != null ? verifications.get(clientKey) : digits(str(b, "mobileNumber"));
        if (d == null) throw new ApiException(400, 1007, "unknown clientKey: verify the mobile number again");
        long invitationId = b.has("invitationId") ? b.get("invitationId").getAsLong() : 0;
        JsonObject invite = null;
        for (JsonObject inv : pendingInvites(d)) {
            if (invitationId <= 0 || inv.get("id").getAsLong() == invitationId) {
                invite = inv;
                break;
            }
        }
        JsonObject u = userByMobile(d);
        if (u == null && invite == null) throw new ApiException(404, 1008, "no pending invitation for this number");
        checkOtp(d, str(b, "otp"));
        verifications.remove(clientKey);
        if (u == null) u = createUser(d, b, invite);
        if (invite != null) {
            invite.addProperty("invitationStatus", "Accepted");
            invite.add("userId", u.get("userId"));
        }
        return userJson(u, issueToken(u.get("userId").getAsInt()));
    }

    private JsonObject createUser(String d, JsonObject b, JsonObject invite) {
        int id = 1;
        for (int k : users.keySet()) id = Math.max(id, k + 1);
        String name = str(b, "name");
        JsonObject u = new JsonObject();
        u.addProperty("userId", id);
        u.addProperty("username", "+" + d);
        u.addProperty("firstName", name == null || name.trim().isEmpty() ? str(invite, "name") : name.trim());
        JsonObject country = null;
        int countryId = b.has("countryId") ? b.get("countryId").getAsInt() : 0;
        for (JsonElement e : countries) {
            JsonObject c = e.getAsJsonObject();
            boolean prefix = d.startsWith(str(c, "dialCode"));
            if (c.get("id").getAsInt() == countryId && prefix) {
                country = c;
                break;
            }
            if (prefix && (country == null || str(c, "dialCode").length() > str(country, "dialCode").length())) country = c;
        }
        if (country != null) u.add("countryId", country.get("id"));
        if (b.has("timezoneId") && b.get("timezoneId").getAsInt() > 0) u.add("timezoneId", b.get("timezoneId"));
        JsonArray roles = new JsonArray();
        roles.add("User");
        u.add("roles", roles);
        u.addProperty("userType", "Mobile");
        JsonObject detail = new JsonObject();
        String dial = country == null ? "" : str(country, "dialCode");
        if (country != null) detail.addProperty("mobileCountryCode", "+" + dial);
        detail.addProperty("mobileNumber", d.substring(dial.length()));
        if (invite != null && invite.has("createdById")) detail.add("reportingManagerId", invite.get("createdById"));
        u.add("userDetail", detail);
        u.add("userPreferences", new JsonArray());
        users.put(id, u);
        return u;
    }

    /** On-premise login by OTP only: the OTP names the number it was sent to. */
    private JsonObject otpLogin(JsonObject b) {
        String otp = str(b, "otp");
        String d = null;
        for (Map.Entry<String, String> e : otps.entrySet()) {
            if (e.getValue().equals(otp)) d = e.getKey();
        }
        if (d == null) throw new ApiException(400, 1006, "invalid OTP");
        JsonObject u = userByMobile(d);
        if (u == null) throw new ApiException(404, 1005, "no user has this mobile number");
        checkOtp(d, otp);
        return userJson(u, issueToken(u.get("userId").getAsInt()));
    }

    // ---- users ----

    JsonObject user(int id) {
        JsonObject u = users.get(id);
        if (u == null) throw new ApiException(404, 1003, "no user " + id);
        return u;
    }

    private JsonObject self(Request req, String id) {
        if (Integer.parseInt(id) != req.userId) throw new ApiException(403, 4003, "a user may change only their own profile");
        return user(req.userId);
    }

    /** The user JSON of UserConverter.userFromJson: no password, names resolved, org attached. */
    JsonObject userJson(JsonObject u, String token) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        JsonObject detail = o.has("userDetail") ? o.getAsJsonObject("userDetail") : new JsonObject();
        o.add("userDetail", detail);
        // the profile editor compares its office address field with this: none is sent as ""
        if (!detail.has("address")) detail.addProperty("address", "");
        for (JsonElement e : org.getAsJsonArray("departments")) {
            JsonObject dep = e.getAsJsonObject();
            if (dep.get("id").equals(detail.get("departmentId"))) detail.add("departmentName", dep.get("departmentName"));
            for (JsonElement s : dep.getAsJsonArray("subDepartments")) {
                if (s.getAsJsonObject().get("id").equals(detail.get("subDepartmentId"))) {
                    detail.add("subDepartmentName", s.getAsJsonObject().get("departmentName"));
                }
            }
        }
        JsonElement managerId = detail.remove("reportingManagerId");
        if (managerId != null && users.containsKey(managerId.getAsInt())) {
            JsonObject mgr = users.get(managerId.getAsInt());
            JsonObject r = new JsonObject();
            for (String k : new String[]{"userId", "username", "email", "firstName"}) {
                if (mgr.has(k)) r.add(k, mgr.get(k));
            }
            detail.add("reportingManager", r);
        }
        JsonElement countryName = lookup(countries, o.get("countryId"), "countryName");
        JsonElement timezone = lookup(timezones, o.get("timezoneId"), "timezone");
        if (countryName != null) o.add("countryName", countryName);
        if (timezone != null) o.add("timezone", timezone);
        JsonObject orgDto = new JsonObject();
        for (String k : new String[]{"id", "organizationName", "webUrl", "accountDto", "orgPreferences"}) {
            if (org.has(k)) orgDto.add(k, org.get(k).deepCopy());
        }
        // the app takes the first office as the user's own: only that one is sent
        JsonArray offices = new JsonArray();
        for (JsonElement e : org.getAsJsonArray("orgOffices")) {
            if (e.getAsJsonObject().get("id").equals(detail.get("officeId"))) offices.add(e.deepCopy());
        }
        orgDto.add("orgOffices", offices);
        o.add("organizationDto", orgDto);
        o.add("organizationId", org.get("id"));
        if (token != null) o.add("token", token(token));
        return o;
    }

    private static JsonElement lookup(JsonArray list, JsonElement id, String field) {
        for (JsonElement e : list) {
            if (id != null && e.getAsJsonObject().get("id").equals(id)) return e.getAsJsonObject().get(field);
        }
        return null;
    }

    /** PUT /users/{id}: the body of UserConverter.userToJson; the user name and ids stay the server's. */
    private JsonObject updateUser(JsonObject u, JsonObject b) {
        for (String k : new String[]{"firstName", "email", "countryId", "timezoneId"}) {
            if (b.has(k) && !b.get(k).isJsonNull()) u.add(k, b.get(k));
        }
        if (b.has("userDetail")) {
            JsonObject detail = u.has("userDetail") ? u.getAsJsonObject("userDetail") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("userDetail").entrySet()) {
                if (e.getKey().equals("reportingManager")) {
                    JsonObject r = e.getValue().getAsJsonObject();
                    if (r.has("userId") && users.containsKey(r.get("userId").getAsInt())) detail.add("reportingManagerId", r.get("userId"));
                } else if (e.getKey().equals("dateofBirth") && e.getValue().getAsString().matches("\\d{4}-\\d\\d-\\d\\d.*")) {
                    // sent as yyyy-MM-dd'T'HH:mm:ss.SSSZ at the device's midnight, read back as dd-MM-yyyy
                    String d = e.getValue().getAsString();
                    detail.addProperty("dateofBirth", d.substring(8, 10) + "-" + d.substring(5, 7) + "-" + d.substring(0, 4));
                } else {
                    detail.add(e.getKey(), e.getValue());
                }
            }
            u.add("userDetail", detail);
        }
        if (b.has("userPreferences")) {
            for (JsonElement p : b.getAsJsonArray("userPreferences")) setPreference(u, p.getAsJsonObject());
        }
        return userJson(u, null);
    }

    /** PUT /users/{id}/preferences with [{"name","value"}]; values are kept as strings, names case-insensitively. */
    private JsonArray setPreferences(JsonObject u, Request req) {
        for (JsonElement p : new JsonParser().parse(req.text()).getAsJsonArray()) setPreference(u, p.getAsJsonObject());
        return u.getAsJsonArray("userPreferences").deepCopy();
    }

    private static void setPreference(JsonObject u, JsonObject p) {
        String name = str(p, "name");
        if (name == null) throw new ApiException(400, 400, "preference without a name");
        if (!u.has("userPreferences")) u.add("userPreferences", new JsonArray());
        JsonArray prefs = u.getAsJsonArray("userPreferences");
        for (Iterator<JsonElement> it = prefs.iterator(); it.hasNext(); ) {
            String old = str(it.next().getAsJsonObject(), "name");
            if (name.equalsIgnoreCase(old)) {
                name = old;
                it.remove();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        JsonElement v = p.get("value");
        o.add("value", v == null || v.isJsonNull() ? new JsonPrimitive("") : new JsonPrimitive(v.getAsString()));
        prefs.add(o);
    }

    // ---- organisation ----

    private JsonObject publicProfile(String id) {
        if (id == null || !id.equals(org.get("id").getAsString())) throw new ApiException(404, 1010, "no organization " + id);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "organizationName", "contactEmail", "contactName", "createdDate", "countryId", "createdById", "webUrl"}) {
            if (org.has(k)) o.add(k, org.get(k));
        }
        JsonArray offices = new JsonArray();
        for (JsonElement e : org.getAsJsonArray("orgOffices")) {
            JsonObject office = new JsonObject();
            office.add("id", e.getAsJsonObject().get("id"));
            office.add("officeName", e.getAsJsonObject().get("officeName"));
            offices.add(office);
        }
        o.add("orgOffices", offices);
        JsonArray deps = new JsonArray();
        for (JsonElement e : org.getAsJsonArray("departments")) {
            JsonObject src = e.getAsJsonObject();
            JsonObject dep = new JsonObject();
            dep.add("id", src.get("id"));
            dep.add("departmentName", src.get("departmentName"));
            dep.add("organizationId", org.get("id"));
            int count = 0;
            for (JsonObject u : users.values()) {
                JsonObject detail = u.getAsJsonObject("userDetail");
                if (detail != null && src.get("id").equals(detail.get("departmentId"))) count++;
            }
            dep.addProperty("departmentEmployeeCount", count);
            dep.add("createdDate", org.get("createdDate"));
            dep.add("createdById", org.get("createdById"));
            JsonArray subs = new JsonArray();
            for (JsonElement s : src.getAsJsonArray("subDepartments")) {
                JsonObject sub = s.getAsJsonObject().deepCopy();
                sub.add("parentId", src.get("id"));
                subs.add(sub);
            }
            dep.add("subDepartments", subs);
            deps.add(dep);
        }
        o.add("departments", deps);
        return o;
    }

    // ---- JSON helpers ----

    static JsonObject body(Request req) {
        JsonElement e = new JsonParser().parse(req.text());
        if (!e.isJsonObject()) throw new ApiException(400, 400, "a JSON object body is expected");
        return e.getAsJsonObject();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
