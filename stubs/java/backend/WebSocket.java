/*
 * Stand-in replacement back end for the app's servers: one server side RFC 6455 connection (the chat
 * WebSocket under /chat), opened by Server after the handshake.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Reads client frames (masked; text, continuation, ping, pong, close) and writes unmasked text
 * frames. send() may be called from any thread.
 */
public class WebSocket {

    /** The upgrade request; its userId is the owner of the cookie token. */
    public final Server.Request request;
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    private volatile boolean open = true;

    WebSocket(Server.Request request, Socket socket, InputStream in, OutputStream out) {
        this.request = request;
        this.socket = socket;
        this.in = new DataInputStream(in);
        this.out = out;
    }

    public int userId() {
        return request.userId;
    }

    public boolean isOpen() {
        return open;
    }

    /** Sends one text frame; a failure closes the connection and returns false. */
    public boolean send(String text) {
        try {
            frame(0x1, text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            close();
            return false;
        }
    }

    public void close() {
        if (!open) return;
        open = false;
        try {
            frame(0x8, new byte[]{0x03, (byte) 0xE8});
        } catch (IOException ignored) {
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private synchronized void frame(int opcode, byte[] payload) throws IOException {
        int n = payload.length;
        ByteArrayOutputStream head = new ByteArrayOutputStream(10);
        head.write(0x80 | opcode);
        if (n < 126) {
            head.write(n);
        } else if (n < 65536) {
            head.write(126);
            head.write(n >>> 8);
            head.write(n);
        } else {
            head.write(127);
            for (int shift = 56; shift >= 0; shift -= 8) head.write((int) ((long) n >>> shift));
        }
        out.write(head.toByteArray());
        out.write(payload);
        out.flush();
    }

    /** The next complete text message, or null once the peer closed or the connection failed. */
    String read() {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        try {
            while (open) {
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                int opcode = b0 & 0x0F;
                long len = b1 & 0x7F;
                if (len == 126) len = in.readUnsignedShort();
                else if (len == 127) len = in.readLong();
                if (len > 16 * 1024 * 1024) throw new IOException("frame too large");
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) in.readFully(mask);
                byte[] payload = new byte[(int) len];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i & 3];
                if (opcode == 0x8) break;
                if (opcode == 0x9) frame(0xA, payload);
                if (opcode == 0x1 || opcode == 0x0 || opcode == 0x2) {
                    message.write(payload);
                    if ((b0 & 0x80) != 0) return new String(message.toByteArray(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException ignored) {
        }
        close();
        return null;
    }
}
