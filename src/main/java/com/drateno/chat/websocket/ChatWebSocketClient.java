/*
 * Adapts the Java-WebSocket client to ChatWebSocket. The constructor hands the URI, draft, headers
 * and timeout to the library and then configures TLS from AppConfig. That step installs an
 * SslWebSocketFactory for this client and also replaces HttpsURLConnection's process-wide default
 * socket factory. The library callbacks onOpen, onMessage, onError and onClose are forwarded to
 * the ChatListener stored by connect(ChatListener), which has to be called before any of them
 * fire. A TLS setup failure becomes a ValidationException with
 * FAILED_TO_CREATE_CHAT_WEBSOCKET_CONNECTION.
 */
package com.drateno.chat.websocket;

import android.os.Build;

import com.drateno.chat.errors.ChatStatusCodes;
import com.drateno.chat.exceptions.ValidationException;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.Logger;

import java.net.URI;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class ChatWebSocketClient extends org.java_websocket.client.WebSocketClient implements ChatWebSocket {

    /**
     * Stored by connect(ChatListener); every forwarding callback dereferences it.
     */
    private ChatListener listener;

    public ChatWebSocketClient(URI serverUri, org.java_websocket.drafts.Draft draft, Map<String, String> headers, int timeout) {
        super(serverUri, draft, headers, timeout);
        // TLS is configured in the constructor so the socket factory is already in place when
        // connect opens the connection.
        configureTls();
    }

    private void configureTls() {
        try {
            // With TLS disabled, nothing here is changed and the client keeps the factory the
            // library set up.
            if (AppConfig.tlsEnabled) {
                TrustManager[] trustAllCerts = null;
                if (AppConfig.trustAllCertificates) {
                    trustAllCerts = new TrustManager[]{
                            new X509TrustManager() {
                                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                                    System.out.print("Hello2");
                                }

                                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                                    System.out.print("Hello3");
                                }

                                public X509Certificate[] getAcceptedIssuers() {
                                    System.out.print("Hello1");
                                    return null;
                                }

                            }
                    };
                }
                SSLContext ctx = SSLContext.getInstance("TLS");
                // A null trust-manager array makes SSLContext use the platform default trust
                // managers; otherwise the array built above is used.
                ctx.init(null, trustAllCerts, null);
                SSLSocketFactory customFactory = ctx.getSocketFactory();
                // On API 19 and below, the HTTPS default factory is wrapped in TlsSocketFactory so
                // that it enables the socket's non-SSL protocols; the websocket factory below uses
                // the context directly.
                if (Build.VERSION.SDK_INT <= 19) {
                    customFactory = new TlsSocketFactory(ctx.getSocketFactory());
                }
                SslWebSocketFactory wsFactory = new SslWebSocketFactory(ctx);

                setWebSocketFactory(wsFactory);
                // This changes the default for every HttpsURLConnection created afterwards in the
                // process, not only for this client.
                HttpsURLConnection.setDefaultSSLSocketFactory(customFactory);
                // Host names are only left unchecked when all certificates are trusted as well.
                if (AppConfig.trustAllCertificates) {
                    HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    });
                }
            }
        } catch (Exception e) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_TO_CREATE_CHAT_WEBSOCKET_CONNECTION.getCode(), "", e);
        }
    }

    @Override
    public Boolean isOpen() {
        // A null connection counts as not open.
        return getConnection() != null ? getConnection().isOpen() : false;
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // The library's close code, reason and remote flag are passed through unchanged.
        listener.onClose(code, reason, remote);
    }

    @Override
    public void connect(ChatListener listener) {
        // With a null listener nothing happens and no connection is started.
        if (listener != null) {
            this.listener = listener;
            // The library's no-argument connect starts connecting in the background; the outcome
            // arrives later through onOpen, or through onError and onClose.
            connect();
        }
    }

    @Override
    public void onError(Exception ex) {
        Logger.logError("ChatWebSocketClient", "on error", ex);
        listener.onError(ex);
    }

    @Override
    public void send(String message) {
        super.send(message);
    }

    @Override
    public void onOpen(org.java_websocket.handshake.ServerHandshake handshakedata) {
        listener.onOpen();
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void onMessage(String message) {
        listener.onMessage(message);
    }
}
