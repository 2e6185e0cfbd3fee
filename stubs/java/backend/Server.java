/*
 * Stand-in replacement back end for the app's servers (IMS, OWB, RMS, WMS), for local runs and tests.
 * One loopback port serves every host: HTTP routes match on the path suffix, so any prefix such as
 * /ims, /owb or /rms is ignored, and a GET upgrade on a path ending in /chat opens the chat WebSocket.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plain ServerSocket with a small HTTP/1.1 parser (request line, headers, Content-Length or chunked
 * body, keep-alive). Handlers return a JsonElement (sent as JSON), a String (plain text), a byte[] or
 * {contentType, byte[]}.
 */
public class Server {

    /** A failed call: the HTTP status and the {"code","message"} body the client parses. */
    public static class ApiException extends RuntimeException {
        final int status;
        final int code;

        public ApiException(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One parsed request. userId is set from the token before an authenticated handler runs. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        /** Header names are kept in lower case. */
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];
        public int userId;

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A cookie value from "a=1;b=2" (the client writes no space after the semicolon). */
        public String cookie(String name) {
            String all = headers.get("cookie");
            if (all == null) return null;
            for (String part : all.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) return part.substring(eq + 1).trim();
            }
            return null;
        }

        /** The x-owb-token header, else the x-owb-token cookie; null when neither is set or both are empty. */
        public String token() {
            String t = headers.get("x-owb-token");
            if (t == null || t.isEmpty()) t = cookie("x-owb-token");
            return t == null || t.isEmpty() ? null : t;
        }
    }

    public interface Handler {
        Object handle(Request request, Matcher match);
    }

    /**
     * The chat part behind /chat. Each connection runs on its own thread; every call is made while
     * holding the Server's lock, like the HTTP handlers, so the shared state needs no other locking.
     */
    public interface ChatHandler {
        void onOpen(WebSocket socket);

        void onText(WebSocket socket, String text);

        void onClose(WebSocket socket);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final boolean open;
        final Handler handler;

        Route(String method, String suffix, boolean open, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile("^(?:/[^/]+)*?" + suffix + "$");
            this.open = open;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final ServerSocket serverSocket;
    private volatile boolean running = true;
    final Accounts accounts;
    /** Set by the chat part; without it an upgrade on /chat is refused. */
    ChatHandler chatHandler;
    final Chat chat;
    final Attachments attachments;
    /** Attendance, locations and trips; it also adds the location keys to GET /users/{id}. */
    final Places places;

    private Server(ServerSocket serverSocket, File seed) throws IOException {
        this.serverSocket = serverSocket;
        this.accounts = new Accounts(this, seed);
        this.chat = new Chat(this, seed);
        this.attachments = new Attachments(this);
        new Devices(this);
        new Groups(this);
        new Memos(this, seed);
        this.places = new Places(this, seed);
    }

    /** Starts on 127.0.0.1 with the seed from the system property backend.seed, else stubs/seed.json. */
    public static Server start(int port) throws IOException {
        return start(port, new File(System.getProperty("backend.seed", "stubs/seed.json")));
    }

    /** Port 0 picks a free loopback port. */
    public static Server start(int port, File seed) throws IOException {
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        final Server server;
        try {
            server = new Server(socket, seed);
        } catch (IOException | RuntimeException e) {
            socket.close();
            throw e;
        }
        daemon(server::acceptLoop, "backend-accept");
        return server;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    /** The last OTP "sent by SMS" to this mobile number (any format: the digits are compared), or null. */
    public synchronized String lastOtp(String mobile) {
        return accounts.lastOtp(mobile);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Server server = start(port, new File(args.length > 1 ? args[1] : "stubs/seed.json"));
        String base = "http://127.0.0.1:" + server.port();
        System.out.println("Back end on " + base + "\nHOST_IMS=" + base + "/ims\nHOST_OWB=" + base + "/owb\nHOST_RMS="
                + base + "/rms\nWMS_HOST=" + base + "/owb/wms");
        Thread.currentThread().join();
    }

    /** Adds a route; suffix is a regex for the end of the path. open routes need no token. */
    void route(String method, String suffix, boolean open, Handler handler) {
        routes.add(new Route(method, suffix, open, handler));
    }

    /** Like route, but tried before the routes added so far, e.g. /locations/users/1, which also ends like /users/1. */
    void routeFirst(String method, String suffix, boolean open, Handler handler) {
        routes.add(0, new Route(method, suffix, open, handler));
    }

    static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket s = serverSocket.accept();
                daemon(() -> serve(s), "backend-conn");
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    /** Serves requests on one connection until the peer closes it or asks for Connection: close. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(120000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (running) {
                Request req = read(in, out);
                if (req == null) return;
                if ("GET".equals(req.method) && req.path.endsWith("/chat")
                        && "websocket".equalsIgnoreCase(req.headers.get("upgrade"))) {
                    upgrade(req, s, in, out);
                    return;
                }
                respond(out, dispatch(req));
                if ("close".equalsIgnoreCase(req.headers.get("connection"))) return;
            }
        } catch (IOException ignored) {
        }
    }

    /** Runs the first route matching method and path; returns {status, contentType, bytes}. */
    Object[] dispatch(Request req) {
        try {
            boolean pathFound = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(req.path);
                if (!m.matches()) continue;
                pathFound = true;
                if (!route.method.equals(req.method)) continue;
                Object result;
                synchronized (this) {
                    if (!route.open) req.userId = accounts.authenticate(req.token());
                    result = route.handler.handle(req, m);
                }
                if (result instanceof Object[]) return new Object[]{200, ((Object[]) result)[0], ((Object[]) result)[1]};
                if (result instanceof byte[]) return new Object[]{200, "application/octet-stream", result};
                if (result instanceof String) return new Object[]{200, "text/plain; charset=utf-8", bytes((String) result)};
                return new Object[]{200, "application/json; charset=utf-8", bytes(String.valueOf(result))};
            }
            throw pathFound ? new ApiException(405, 405, "method not allowed") : new ApiException(404, 404, "no such resource: " + req.path);
        } catch (ApiException e) {
            return new Object[]{e.status, "application/json; charset=utf-8", bytes(error(e.code, e.getMessage()).toString())};
        } catch (RuntimeException e) {
            return new Object[]{400, "application/json; charset=utf-8", bytes(error(400, "bad request: " + e).toString())};
        }
    }

    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void respond(OutputStream out, Object[] r) throws IOException {
        byte[] body = (byte[]) r[2];
        String head = "HTTP/1.1 " + r[0] + " " + reason((Integer) r[0]) + "\r\nContent-Type: " + r[1]
                + "\r\nContent-Length: " + body.length + "\r\n\r\n";
        out.write(bytes(head));
        out.write(body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 503: return "Service Unavailable";
            default: return "Status";
        }
    }

    /** Reads one request, answering "Expect: 100-continue" first; null at end of stream. */
    static Request read(InputStream in, OutputStream out) throws IOException {
        String line = line(in);
        while (line != null && line.isEmpty()) line = line(in);
        if (line == null) return null;
        String[] parts = line.split(" ");
        if (parts.length < 2) throw new IOException("bad request line");
        Request req = new Request();
        req.method = parts[0].toUpperCase(Locale.ROOT);
        String target = parts[1];
        int q = target.indexOf('?');
        req.path = decode(q < 0 ? target : target.substring(0, q));
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                req.query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        while ((line = line(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) req.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        if ("100-continue".equalsIgnoreCase(req.headers.get("expect"))) {
            out.write(bytes("HTTP/1.1 100 Continue\r\n\r\n"));
            out.flush();
        }
        if ("chunked".equalsIgnoreCase(req.headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int size;
            while ((size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0) {
                body.write(exactly(in, size));
                line(in);
            }
            while ((line = line(in)) != null && !line.isEmpty()) { /* trailers */ }
            req.body = body.toByteArray();
        } else if (req.headers.containsKey("content-length")) {
            req.body = exactly(in, Integer.parseInt(req.headers.get("content-length")));
        }
        return req;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] exactly(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0, r; off < n; off += r) {
            if ((r = in.read(b, off, n - off)) < 0) throw new IOException("truncated body");
        }
        return b;
    }

    /** One CRLF- or LF-terminated ISO-8859-1 line without its terminator; null at end of stream. */
    static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') sb.append((char) c);
        }
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }

    /**
     * RFC 6455 handshake on /chat. The client sends its token only in the Cookie header; a missing or
     * bad token is refused with 401 before the upgrade. After "101 Switching Protocols" the socket is
     * read as text messages and handed to chatHandler.
     */
    private void upgrade(Request req, Socket s, InputStream in, OutputStream out) throws IOException {
        String key = req.headers.get("sec-websocket-key");
        try {
            synchronized (this) {
                req.userId = accounts.authenticate(req.token());
            }
            if (key == null) throw new ApiException(400, 400, "missing Sec-WebSocket-Key");
            if (chatHandler == null) throw new ApiException(503, 503, "chat is not available");
        } catch (ApiException e) {
            respond(out, new Object[]{e.status, "application/json; charset=utf-8", bytes(error(e.code, e.getMessage()).toString())});
            return;
        }
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest(bytes(key.trim() + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11")));
        } catch (Exception e) {
            throw new IOException(e);
        }
        out.write(bytes("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n"));
        out.flush();
        s.setSoTimeout(0);
        WebSocket ws = new WebSocket(req, s, in, out);
        synchronized (this) {
            chatHandler.onOpen(ws);
        }
        for (String text; (text = ws.read()) != null; ) {
            synchronized (this) {
                chatHandler.onText(ws, text);
            }
        }
        synchronized (this) {
            chatHandler.onClose(ws);
        }
    }
}
