/*
 * Adapts the nv-websocket-client library to the ChatWebSocket interface. The constructor builds a
 * TLS-configured socket for the URI, sends only the Cookie header, and registers an adapter that
 * forwards library events to a ChatListener. connect stores that listener before opening the
 * socket, so the listener is set before any event can arrive. A failure during construction or
 * during the handshake is rethrown as a ValidationException carrying
 * FAILED_TO_CREATE_CHAT_WEBSOCKET_CONNECTION.
 */
package com.drateno.chat.websocket;

import android.os.Build;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.OpeningHandshakeException;
import com.drateno.chat.errors.ChatStatusCodes;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ValidationException;
import com.drateno.chat.utils.Logger;

import java.util.List;
import java.util.Map;

public class ChatNvWebSocketClient implements ChatWebSocket {

    /**
     * Created once in the constructor and used by every method; it is never replaced.
     */
    WebSocket socket;
    /**
     * Set only by connect and only with a non-null value; the adapter callbacks read it on each
     * event.
     */
    private ChatListener listener;

    public ChatNvWebSocketClient(String serverUri, final Map<String, String> headers, int timeout) {
        try {
            final WebSocketFactory wsFactory = new WebSocketFactory();
            // On API level 19 and below, Google Play services' ProviderInstaller is asked to
            // update the security provider before the SSL context is built; if it throws, the
            // catch below wraps the failure.
            if (Build.VERSION.SDK_INT <= 19) {
                com.google.android.gms.security.ProviderInstaller.installIfNeeded(WACApplication.getInstance());
            }
            // The context from TlsContextFactory uses the platform default trust managers.
            wsFactory.setSSLContext(TlsContextFactory.createContext("TLS"));

            socket = wsFactory
                    .createSocket(serverUri);

            // Only the Cookie entry of the headers map is sent; every other entry is ignored.
            socket.addHeader("Cookie", headers.get("Cookie"));

            socket.addListener(new WebSocketAdapter() {
                @Override
                public void onConnectError(WebSocket webSocket, WebSocketException cause) throws Exception {
                    super.onConnectError(webSocket, cause);
                    // Connection failures are reported as a close with code 1 and the library's
                    // message, not through onError, so listeners see both failed connects and
                    // disconnects in onClose.
                    listener.onClose(1, cause.getMessage(), true);
                }

                @Override
                public void onDisconnected(WebSocket webSocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                    super.onDisconnected(webSocket, serverCloseFrame, clientCloseFrame, closedByServer);
                    // Every disconnect, local or remote, reports code 2; closedByServer becomes
                    // the remote flag.
                    listener.onClose(2, "disconnected", closedByServer);
                }

                @Override
                public void onTextMessage(WebSocket webSocket, String message) {
                    listener.onMessage(message);
                }

                @Override
                public void onConnected(WebSocket webSocket, Map<String, List<String>> headers) {
                    Logger.logInfo("ChatNVWebSocketClient", "websocket connected");
                    listener.onOpen();
                }
            });
        } catch (Exception e) {
            // The message is empty; the original exception is kept as the cause.
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_TO_CREATE_CHAT_WEBSOCKET_CONNECTION.getCode(), "", e);
        }
    }

    @Override
    public Boolean isOpen() {
        return socket.isOpen();
    }

    @Override
    public void connect(ChatListener listener) {
        // A null listener makes connect do nothing, so the socket stays unopened.
        if (listener != null) {
            this.listener = listener;
            try {
                // The library's connect performs the opening handshake synchronously on the
                // calling thread.
                socket.connect();
            } catch (OpeningHandshakeException e) {
                Logger.logErrorMessage("ChatNVWebSocketClient", "WebSocket OpeningHandshakeException");
                throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_TO_CREATE_CHAT_WEBSOCKET_CONNECTION.getCode(), "", e);
            } catch (WebSocketException wse) {
                Logger.logError("ChatNVWebSocketClient", "WebSocketException", wse);
                throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_TO_CREATE_CHAT_WEBSOCKET_CONNECTION.getCode(), "", wse);
            }
        }
    }

    @Override
    public void send(String message) {
        socket.sendText(message);
    }

    @Override
    public void close() {
        // Disconnecting triggers onDisconnected, which reports code 2 to the listener.
        socket.disconnect();
    }
}
