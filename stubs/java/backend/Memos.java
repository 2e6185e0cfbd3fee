/*
 * Stand-in replacement back end for the app's servers: memos (HTML notices of the organisation,
 * with per-user read flags, attachments and public links) and the phonebook directory sync.
 * Both are seeded from stubs/seed.json.
 */
package backend;

import backend.Attachments.Stored;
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
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every user of the organisation receives every memo. A memo's text is one line of HTML (the client
 * pastes it into a single-quoted JavaScript string, where a line break would end the call); its
 * attachments are links calling Android.showAttachment(attachmentId, fileName, memoId, fileType),
 * fetched from GET /attachments/v2/memo/{attachmentId}.
 */
class Memos {

    /** One memo; seed keys: id, subject, text, createdById, creationDate, isPublic, attachments. */
    static class Memo {
        long id;
        String subject;
        String text;
        int createdById;
        String creationDate;
        boolean isPublic;
        /** the token of the public link {host}/memo/{publicURL}, for public memos */
        String publicUrl;
        final Set<Integer> readBy = new HashSet<>();
    }

    private final Accounts accounts;
    /** memo id -> memo, oldest first */
    final Map<Long, Memo> memos = new LinkedHashMap<>();
    /** directory entries as seeded (DirectoryEntry's keys), with the server's "modified" ms */
    final List<JsonObject> directory = new ArrayList<>();

    Memos(Server server, File seedFile) throws IOException {
        this.accounts = server.accounts;
        JsonObject seed;
        try (Reader r = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        }
        if (seed.has("memos")) {
            for (JsonElement e : seed.getAsJsonArray("memos")) add(server.attachments, e.getAsJsonObject());
        }
        long now = System.currentTimeMillis();
        if (seed.has("directory")) {
            for (JsonElement e : seed.getAsJsonArray("directory")) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                d.add("organizationId", accounts.org.get("id"));
                if (!d.has("active")) d.addProperty("active", true);
                d.addProperty("modified", now);
                directory.add(d);
            }
        }

        server.route("GET", "/memos", false, (req, m) -> list(req));
        server.route("GET", "/memos/unread-count", false, (req, m) -> {
            String id = req.query.get("userId");
            if (id != null && Integer.parseInt(id) != req.userId) throw new ApiException(403, 4003, "a user may count only their own memos");
            int n = 0;
            for (Memo memo : memos.values()) {
                if (!memo.readBy.contains(req.userId)) n++;
            }
            return String.valueOf(n);
        });
        server.route("GET", "/memos/(\\d+)", false, (req, m) -> json(memo(m.group(1)), req.userId));
        server.route("PUT", "/memos/(\\d+)/read-flag", false, (req, m) -> {
            Memo memo = memo(m.group(1));
            JsonObject b = Accounts.body(req);
            if (!b.has("readFlag") || b.get("readFlag").getAsBoolean()) memo.readBy.add(req.userId);
            else memo.readBy.remove(req.userId);
            return json(memo, req.userId);
        });
        server.route("GET", "/memo/(m\\d+-[0-9a-f]+)", true, (req, m) -> publicPage(m.group(1)));
        server.route("POST", "/directory/sync", false, (req, m) -> sync(Accounts.body(req)));
    }

    /** Stores a seeded memo; its attachments become files of Attachments, linked at the end of the text. */
    private void add(Attachments attachments, JsonObject o) {
        Memo memo = new Memo();
        memo.id = o.get("id").getAsLong();
        memo.subject = Accounts.str(o, "subject");
        memo.createdById = o.get("createdById").getAsInt();
        memo.creationDate = o.has("creationDate") ? Accounts.str(o, "creationDate") : Accounts.date(System.currentTimeMillis());
        memo.isPublic = o.has("isPublic") && o.get("isPublic").getAsBoolean();
        if (memo.isPublic) memo.publicUrl = "m" + memo.id + "-" + Integer.toHexString((int) (memo.id * 2654435761L) & 0xfffffff);
        StringBuilder text = new StringBuilder(Accounts.str(o, "text").replace("\r", "").replace("\n", " "));
        if (o.has("attachments")) {
            text.append("<h4>Attachments</h4><ul>");
            for (JsonElement e : o.getAsJsonArray("attachments")) {
                JsonObject a = e.getAsJsonObject();
                Stored s = new Stored();
                s.id = attachments.files.size() + 1;
                s.fileName = Accounts.str(a, "fileName");
                s.bytes = a.has("base64") ? Base64.getDecoder().decode(Accounts.str(a, "base64"))
                        : Accounts.str(a, "content").getBytes(StandardCharsets.UTF_8);
                s.entityType = "Memo";
                s.entityId = (int) memo.id;
                s.ownerId = memo.createdById;
                s.createdDate = System.currentTimeMillis();
                attachments.files.put(s.id, s);
                String ext = Attachments.extension(s.fileName);
                String type = ext.matches("png|jpe?g|gif") ? "image" : ext;
                text.append("<li><a href=\"javascript:void(0)\" onclick=\"Android.showAttachment('").append(s.id).append("','")
                        .append(s.fileName).append("','").append(memo.id).append("','").append(type).append("')\">")
                        .append(s.fileName).append("</a> (").append(s.bytes.length).append(" bytes)</li>");
            }
            text.append("</ul>");
        }
        memo.text = text.toString();
        memos.put(memo.id, memo);
    }

    private Memo memo(String id) {
        Memo memo = memos.get(Long.parseLong(id));
        if (memo == null) throw new ApiException(404, 5001, "no memo " + id);
        return memo;
    }

    /** The memo JSON of MemoConverter, with the viewer's read flag. */
    private JsonObject json(Memo memo, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", memo.id);
        o.addProperty("subject", memo.subject);
        o.addProperty("text", memo.text);
        o.addProperty("readFlag", memo.readBy.contains(viewer));
        o.addProperty("creationDate", memo.creationDate);
        JsonObject creator = new JsonObject();
        creator.addProperty("id", memo.createdById);
        JsonObject u = accounts.users.get(memo.createdById);
        creator.addProperty("name", u == null ? "" : Accounts.str(u, "firstName"));
        JsonObject photo = u == null || !u.has("userDetail") ? null : u.getAsJsonObject("userDetail").getAsJsonObject("photoURL");
        if (photo != null && Accounts.str(photo, "thumbnail") != null) creator.addProperty("thumbnailUrl", Accounts.str(photo, "thumbnail"));
        o.add("creator", creator);
        o.addProperty("isPublic", memo.isPublic);
        if (memo.publicUrl != null) o.addProperty("publicURL", memo.publicUrl);
        return o;
    }

    /** GET /memos?offset=N&limit=M: newest first. */
    private JsonArray list(Request req) {
        int offset = req.query.containsKey("offset") ? Integer.parseInt(req.query.get("offset")) : 0;
        int limit = req.query.containsKey("limit") ? Integer.parseInt(req.query.get("limit")) : 20;
        List<Memo> all = new ArrayList<>(memos.values());
        JsonArray a = new JsonArray();
        for (int i = all.size() - 1 - offset; i >= 0 && a.size() < limit; i--) a.add(json(all.get(i), req.userId));
        return a;
    }

    /** The page behind a public memo link; it needs no token. */
    private Object[] publicPage(String publicUrl) {
        for (Memo memo : memos.values()) {
            if (publicUrl.equals(memo.publicUrl)) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + memo.subject + "</title></head><body><h1>"
                        + memo.subject + "</h1><p>" + memo.creationDate + "</p>" + memo.text.replaceAll("<h4>Attachments</h4>.*$", "")
                        + "</body></html>";
                return new Object[]{"text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
            }
        }
        throw new ApiException(404, 5002, "no public memo " + publicUrl);
    }

    /**
     * POST /directory/sync {"offset","limit","timeRanges"}: the entries changed in the range (see
     * Chat.range), by id; a first sync (no end) leaves out the inactive ones.
     */
    private JsonArray sync(JsonObject b) {
        long[] range = Chat.range(b);
        int offset = b.has("offset") ? b.get("offset").getAsInt() : 0;
        int limit = b.has("limit") ? b.get("limit").getAsInt() : 500;
        JsonArray a = new JsonArray();
        int skipped = 0;
        for (JsonObject d : directory) {
            long modified = d.get("modified").getAsLong();
            if (modified <= range[0] || modified > range[1]) continue;
            if (range[0] == 0 && !d.get("active").getAsBoolean()) continue;
            if (skipped++ < offset) continue;
            if (a.size() == limit) break;
            JsonObject o = d.deepCopy();
            o.remove("modified");
            a.add(o);
        }
        return a;
    }
}
