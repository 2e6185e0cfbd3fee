/*
 * Acts as a second user of the back end: connect signs in over HTTP, pulls tokenStr out of the
 * response, and opens the chat WebSocket with that token as a cookie and itself as the listener.
 * Each text frame then lands in frames through onTextMessage on the socket's reading thread, which
 * is why the list is copy-on-write. Tests poll frame for a match, write with send, and must call
 * close when done.
 */
package com.drateno.chat.ui.activity;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Server;

/**
 * The other user of a chat test: a second client of the back end that signs in over HTTP and talks
 * on its own chat WebSocket, as another device would.
 */
final class ChatPeer extends WebSocketAdapter {

    /** Every text frame received, in order. */
    final List<String> frames = new CopyOnWriteArrayList<>();
    /**
     * Set in connect before the peer is returned; send and close rely on that.
     */
    private WebSocket socket;

    static ChatPeer connect(Server server, String email, String password) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/ims/users/signin").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        String body;
        try (InputStream in = http.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token.
            body = scanner.useDelimiter("\\A").next();
        }
        Matcher token = Pattern.compile("\"tokenStr\"\\s*:\\s*\"([^\"]+)\"").matcher(body);
        // A response without tokenStr fails here, with the body in the message.
        if (!token.find()) {
            throw new AssertionError("peer sign in failed: " + body);
        }
        ChatPeer peer = new ChatPeer();
        peer.socket = new WebSocketFactory().createSocket("ws://localhost:" + server.port() + "/rms/chat")
                .addHeader("Cookie", "x-owb-token=" + token.group(1)).addListener(peer).connect();
        return peer;
    }

    void send(String frame) {
        socket.sendText(frame);
    }

    /** The first received frame containing all the given parts, or null. */
    String frame(String... parts) {
        // Returns the earliest frame holding every part: with no parts that is the first frame,
        // with no frames null.
        for (String f : frames) {
            boolean all = true;
            for (String p : parts) {
                all &= f.contains(p);
            }
            if (all) {
                return f;
            }
        }
        return null;
    }

    void close() {
        socket.disconnect();
    }

    @Override
    public void onTextMessage(WebSocket websocket, String text) {
        frames.add(text);
    }
}
