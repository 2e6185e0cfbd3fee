/*
 * Supplies Java-WebSocket with TLS channels built from a given SSLContext. wrapChannel creates a
 * client-mode SSLEngine for the host and port and restricts it to its supported non-SSL protocols.
 * It adds HTTPS host-name checking where allowed, then wraps the socket channel in
 * SSLSocketChannel2, which runs delegated handshake tasks on the shared executor. The
 * createWebSocket overloads build the WebSocketImpl for one draft or for a list of drafts.
 */
package com.drateno.chat.websocket;

import android.os.Build;

import com.drateno.chat.utils.AppConfig;

import java.io.IOException;
import java.net.Socket;
import java.nio.channels.ByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;

import org.java_websocket.SSLSocketChannel2;
import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketAdapter;

public class SslWebSocketFactory implements org.java_websocket.client.WebSocketClient.WebSocketClientFactory {
    protected SSLContext sslContext;
    /**
     * Shared by every channel this factory wraps; the one-argument constructor supplies a
     * single-threaded scheduled executor, and nothing here shuts it down.
     */
    protected ExecutorService executor;

    public SslWebSocketFactory(SSLContext sslContext) {
        this(sslContext, Executors.newSingleThreadScheduledExecutor());
    }

    public SslWebSocketFactory(SSLContext sslContext, ExecutorService e) {
        // Both arguments are required; a null fails fast here rather than later inside
        // wrapChannel.
        if (sslContext == null || e == null) {
            throw new IllegalArgumentException();
        }
        this.sslContext = sslContext;
        this.executor = e;
    }

    /**
     * Keeps every supported protocol whose name doesn't start with SSL, so supported {SSLv3,
     * TLSv1, TLSv1.2} becomes enabled {TLSv1, TLSv1.2}; a null engine is returned as is.
     */
    private static SSLEngine enableAllProtocols(SSLEngine sslEngine) {
        if (sslEngine != null && sslEngine instanceof SSLEngine) {
            SSLEngine engine = (SSLEngine) sslEngine;
            List<String> allProtocols = new ArrayList<String>();
            for (String protocol : engine.getSupportedProtocols()) {
                if (!protocol.startsWith("SSL")) {
                    allProtocols.add(protocol);
                }
            }
            engine.setEnabledProtocols(allProtocols.toArray(new String[0]));
        }
        return sslEngine;
    }

    @Override
    public ByteChannel wrapChannel(SocketChannel socketChannel, SelectionKey selectionKey, String host, int port) throws IOException {
        // Giving host and port to the engine lets the host-name check below compare the server
        // certificate against that host.
        SSLEngine e = sslContext.createSSLEngine(host, port);
        e = enableAllProtocols(e);
        // Client mode has to be set before the handshake begins, which SSLSocketChannel2 starts.
        e.setUseClientMode(true);
        // Host names are checked unless all certificates are trusted; SSLParameters has endpoint
        // identification from API 24 on.
        if (!AppConfig.trustAllCertificates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SSLParameters sslParameters = e.getSSLParameters();
            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
            e.setSSLParameters(sslParameters);
        }

        return new SSLSocketChannel2(socketChannel, e, executor, selectionKey);
    }

    public org.java_websocket.WebSocketImpl buildWebSocket(WebSocketAdapter engine, org.java_websocket.drafts.Draft draft, Socket socket) {
        // The socket argument is ignored; only the adapter and the draft reach WebSocketImpl.
        return new org.java_websocket.WebSocketImpl(engine, draft);
    }

    @Override
    public WebSocket createWebSocket(WebSocketAdapter wse, org.java_websocket.drafts.Draft draft, Socket socket) {
        return buildWebSocket(wse, draft, socket);
    }

    /**
     * The client only asks for the single-draft overload; this one offers the given drafts to WebSocketImpl.
     */
    @Override
    public WebSocket createWebSocket(WebSocketAdapter wse, List<org.java_websocket.drafts.Draft> drafts, Socket socket) {
        return new org.java_websocket.WebSocketImpl(wse, drafts);
    }
}
