package com.drateno.chat.websocket;

import android.os.Build;

import com.a.a.a.ag;
import com.a.a.a.ah;
import com.a.a.a.aj;
import com.a.a.a.al;
import com.a.a.a.am;
import com.a.a.a.r;
import com.drateno.chat.errors.ChatStatusCodes;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ValidationException;
import com.drateno.chat.utils.Logger;

import java.util.List;
import java.util.Map;

public class ChatNvWebSocketClient implements ChatWebSocket {

    ag socket;
    private ChatListener listener;

    public ChatNvWebSocketClient(String serverUri, final Map<String, String> headers, int timeout) {
        try {
            final al wsFactory = new al();
            if (Build.VERSION.SDK_INT <= 19) {
                com.google.android.gms.d.a_2.a(WACApplication.getInstance());
            }
            wsFactory.a(TlsContextFactory.createContext("TLS"));

            socket = wsFactory
                    .a(serverUri);

            socket.a("Cookie", headers.get("Cookie"));

            socket.a(new ah() {
                @Override
                public void a(ag webSocket, aj cause) {
                    super.a(webSocket, cause);
                    listener.onClose(1, cause.getMessage(), true);
                }

                @Override
                public void a(ag webSocket, am serverCloseFrame, am clientCloseFrame, boolean closedByServer) {
                    super.a(webSocket, serverCloseFrame, clientCloseFrame, closedByServer);
                    listener.onClose(2, "disconnected", closedByServer);
                }

                @Override
                public void a(ag webSocket, String message) {
                    listener.onMessage(message);
                }

                @Override
                public void a(ag webSocket, Map<String, List<String>> headers) {
                    Logger.logInfo("ChatNVWebSocketClient", "websocket connected");
                    listener.onOpen();
                }
            });
        } catch (Exception e) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_TO_CREATE_CHAT_WEBSOCKET_CONNECTION.getCode(), "", e);
        }
    }

    @Override
    public Boolean isOpen() {
        return socket.a();
    }

    @Override
    public void connect(ChatListener listener) {
        if (listener != null) {
            this.listener = listener;
            try {
                socket.g();
            } catch (r e) {
                Logger.logErrorMessage("ChatNVWebSocketClient", "WebSocket OpeningHandshakeException");
                throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_TO_CREATE_CHAT_WEBSOCKET_CONNECTION.getCode(), "", e);
            } catch (aj wse) {
                Logger.logError("ChatNVWebSocketClient", "WebSocketException", wse);
                throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_TO_CREATE_CHAT_WEBSOCKET_CONNECTION.getCode(), "", wse);
            }
        }
    }

    @Override
    public void send(String message) {
        socket.a(message);
    }

    @Override
    public void close() {
        socket.h();
    }
}
