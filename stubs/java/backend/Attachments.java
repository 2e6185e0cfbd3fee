/*
 * Stand-in replacement back end for the app's servers: attachments and profile photos. Uploaded
 * files are kept in memory; images get a scaled-down thumbnail.
 */
package backend;

import backend.Server.ApiException;
import backend.Server.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * An attachment's s3Url points back here with "fileContentStorageType":"fs", so the client fetches
 * the bytes with its token and appends ?chatEntityType=..&chatEntityId=.. (ignored here).
 */
class Attachments {

    static final int THUMBNAIL_SIZE = 240;

    /** One stored file. */
    static class Stored {
        long id;
        String fileName;
        String entityType;
        int entityId;
        int ownerId;
        long createdDate;
        byte[] bytes;
        /** null when the file is not an image */
        byte[] thumbnail;
        int thumbnailWidth;
        int thumbnailHeight;
    }

    private final Accounts accounts;
    final Map<Long, Stored> files = new LinkedHashMap<>();
    /** photo file name -> bytes */
    private final Map<String, byte[]> photos = new LinkedHashMap<>();
    /** forwards as received: {"groupIds","userIds","attachmentIds","sourceGroupId"} plus the sender */
    final JsonArray forwards = new JsonArray();

    Attachments(Server server) {
        this.accounts = server.accounts;
        server.route("POST", "/attachments/create-upload/(ChatUser|ChatGroup)/(\\d+)", false, (req, m) -> {
            Stored s = store(req, m.group(1), Integer.parseInt(m.group(2)));
            return json(s, req, "/attachments/create-upload/" + m.group(1) + "/" + m.group(2), false);
        });
        server.route("GET", "/attachments/(\\d+)", false, (req, m) ->
                json(file(m.group(1)), req, "/attachments/" + m.group(1), "true".equals(req.query.get("isThumbnail"))));
        server.route("GET", "/attachments/(\\d+)/content", false, (req, m) -> file(m.group(1)).bytes);
        server.route("GET", "/attachments/(\\d+)/thumbnail", false, (req, m) -> {
            Stored s = file(m.group(1));
            return s.thumbnail != null ? s.thumbnail : s.bytes;
        });
        server.route("GET", "/attachments/v2/memo/(\\d+)", false, (req, m) -> file(m.group(1)).bytes);
        server.route("POST", "/attachments/forward", false, (req, m) -> forward(req.userId, Accounts.body(req)));
        server.route("POST", "/attachments/photos", false, (req, m) -> uploadPhoto(req));
        server.route("GET", "/attachments/photos/([^/]+)", true, (req, m) -> {
            byte[] b = photos.get(m.group(1));
            if (b == null) throw new ApiException(404, 3001, "no photo " + m.group(1));
            return b;
        });
        server.route("PUT", "/users/(\\d+)/photo", false, (req, m) -> setPhoto(req, Integer.parseInt(m.group(1))));
    }

    private Stored file(String id) {
        Stored s = files.get(Long.parseLong(id));
        if (s == null) throw new ApiException(404, 3001, "no attachment " + id);
        return s;
    }

    /** The file of a multipart body (first part), or the whole body when it is not multipart. */
    private static Object[] upload(Request req) {
        String type = req.headers.get("content-type");
        String name = req.headers.get("filename");
        byte[] body = req.body;
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b >= 0) {
            String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("--" + boundary);
            int headEnd = start < 0 ? -1 : text.indexOf("\r\n\r\n", start);
            if (headEnd < 0) throw new ApiException(400, 3002, "malformed multipart body");
            String head = text.substring(start, headEnd);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0 && (name == null || name.isEmpty())) name = head.substring(fn + 10, head.indexOf('"', fn + 10));
            int end = text.indexOf("\r\n--" + boundary, headEnd + 4);
            if (end < 0) throw new ApiException(400, 3002, "malformed multipart body");
            byte[] part = new byte[end - headEnd - 4];
            System.arraycopy(body, headEnd + 4, part, 0, part.length);
            body = part;
        }
        if (body.length == 0) throw new ApiException(400, 3003, "empty file");
        return new Object[]{name == null || name.isEmpty() ? "file" : name, body};
    }

    private Stored store(Request req, String entityType, int entityId) {
        Object[] up = upload(req);
        Stored s = new Stored();
        s.id = files.size() + 1;
        s.fileName = (String) up[0];
        s.bytes = (byte[]) up[1];
        s.entityType = entityType;
        s.entityId = entityId;
        s.ownerId = req.userId;
        s.createdDate = System.currentTimeMillis();
        BufferedImage thumb = thumbnail(s.bytes);
        if (thumb != null) {
            s.thumbnail = encode(thumb, extension(s.fileName));
            s.thumbnailWidth = thumb.getWidth();
            s.thumbnailHeight = thumb.getHeight();
        }
        files.put(s.id, s);
        return s;
    }

    static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The file's kind as the client's AppUtils.getFileType names it ("image", "video", "audio",
     * "ppt", "xls", "doc", "pdf", "txt", "zip", "other"): the client sends and reads it as fileExt.
     */
    static String category(String fileName) {
        String ext = extension(fileName);
        String mime = java.net.URLConnection.guessContentTypeFromName("f." + ext);
        if (mime == null) mime = "";
        if (mime.startsWith("image") || ext.matches("jpe?g|png|gif|bmp|webp|heic")) return "image";
        if (mime.startsWith("audio") || ext.matches("mp3|wav|ogg|m4a|aac|amr")) return "audio";
        if (mime.startsWith("video") || ext.matches("mp4|3gp|mkv|webm|avi|mov")) return "video";
        if (ext.matches("pptx?")) return "ppt";
        if (ext.matches("xlsx?")) return "xls";
        if (ext.matches("docx?")) return "doc";
        if (ext.matches("pdf|txt|zip|postscript")) return ext;
        return "other";
    }

    /** An image scaled to fit THUMBNAIL_SIZE, or null when the bytes are no image ImageIO reads. */
    private static BufferedImage thumbnail(byte[] bytes) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img == null) return null;
            double scale = Math.min(1.0, (double) THUMBNAIL_SIZE / Math.max(img.getWidth(), img.getHeight()));
            int w = Math.max(1, (int) Math.round(img.getWidth() * scale));
            int h = Math.max(1, (int) Math.round(img.getHeight() * scale));
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(img, 0, 0, w, h, null);
            g.dispose();
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] encode(BufferedImage img, String ext) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png".equals(ext) ? "png" : "jpg", out);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The attachment object of AttachmentConverter.toAttachment. The s3Url is absolute, built from
     * the Host header and the path prefix before suffix, and carries no query string.
     */
    private static JsonObject json(Stored s, Request req, String suffix, boolean thumbnail) {
        String prefix = req.path.substring(0, req.path.length() - suffix.length());
        String base = "http://" + req.headers.get("host") + prefix + "/attachments/" + s.id;
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("fileName", s.fileName);
        o.addProperty("fileSize", String.valueOf(thumbnail && s.thumbnail != null ? s.thumbnail.length : s.bytes.length));
        o.addProperty("entityType", s.entityType);
        o.addProperty("entityId", s.entityId);
        o.addProperty("filePath", s.entityType + "/" + s.entityId + "/" + s.id + "/" + s.fileName);
        o.addProperty("s3Url", base + (thumbnail ? "/thumbnail" : "/content"));
        o.addProperty("fileContentStorageType", "fs");
        o.addProperty("isThumbnail", thumbnail && s.thumbnail != null);
        o.addProperty("fileExt", category(s.fileName));
        if (s.thumbnail != null) {
            o.addProperty("thumbnailWidth", s.thumbnailWidth);
            o.addProperty("thumbnailHeight", s.thumbnailHeight);
        }
        o.addProperty("createdDate", Accounts.date(s.createdDate));
        return o;
    }

    /** Checks that every attachment exists and every target user exists, then records the forward. */
    private JsonObject forward(int userId, JsonObject b) {
        for (JsonElement id : b.getAsJsonArray("attachmentIds")) file(id.getAsString());
        if (b.has("userIds")) {
            for (JsonElement id : b.getAsJsonArray("userIds")) accounts.user(id.getAsInt());
        }
        JsonObject o = b.deepCopy();
        o.addProperty("forwardedById", userId);
        o.addProperty("createdDate", Accounts.date(System.currentTimeMillis()));
        forwards.add(o);
        return o;
    }

    /**
     * A multipart photo upload, stored as an original and a thumbnail: [{"filePath":thumbnail},
     * {"filePath":original}], names relative to {OWB}/attachments/photos/.
     */
    private JsonArray uploadPhoto(Request req) {
        Object[] up = upload(req);
        byte[] bytes = (byte[]) up[1];
        BufferedImage thumb = thumbnail(bytes);
        if (thumb == null) throw new ApiException(400, 1037, "the photo is no image");
        String ext = extension((String) up[0]);
        if (ext.isEmpty()) ext = "jpg";
        String name = "u" + req.userId + "-" + (photos.size() / 2 + 1);
        photos.put(name + "-thumb." + ext, encode(thumb, ext));
        photos.put(name + "." + ext, bytes);
        JsonArray a = new JsonArray();
        for (String n : new String[]{name + "-thumb." + ext, name + "." + ext}) {
            JsonObject o = new JsonObject();
            o.addProperty("filePath", n);
            a.add(o);
        }
        return a;
    }

    /** PUT /users/{id}/photo {"photoURL":{"profile","thumbnail"}}, kept as sent; returns the user JSON. */
    private JsonObject setPhoto(Request req, int id) {
        if (id != req.userId) throw new ApiException(403, 4003, "a user may change only their own photo");
        JsonObject photo = Accounts.body(req).getAsJsonObject("photoURL");
        if (photo == null) throw new ApiException(400, 400, "photoURL is missing");
        JsonObject u = accounts.user(id);
        if (!u.has("userDetail")) u.add("userDetail", new JsonObject());
        u.getAsJsonObject("userDetail").add("photoURL", photo.deepCopy());
        return accounts.userJson(u, null);
    }
}
