package com.drateno.chat.websocket;

import java.io.IOException;
import java.net.Socket;
import java.nio.channels.ByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.a.b_2;
import org.a.d_2;
import org.a.e_2;

public class SslWebSocketFactory implements org.a.a.c.b {
    protected SSLContext sslContext;
    protected ExecutorService executor;

    public SslWebSocketFactory(SSLContext sslContext) {
        this(sslContext, Executors.newSingleThreadScheduledExecutor());
    }

    public SslWebSocketFactory(SSLContext sslContext, ExecutorService e) {
        if (sslContext == null || e == null) {
            throw new IllegalArgumentException();
        }
        this.sslContext = sslContext;
        this.executor = e;
    }

    private static SSLEngine enableAllProtocols(SSLEngine sslEngine) {
        if (sslEngine != null && sslEngine instanceof SSLEngine) {
            SSLEngine engine = (SSLEngine) sslEngine;
            String[] allProtocols = engine.getSupportedProtocols();
            engine.setEnabledProtocols(allProtocols);
        }
        return sslEngine;
    }

    @Override
    public ByteChannel a(SocketChannel socketChannel, SelectionKey selectionKey, String host, int port) throws IOException {
        SSLEngine e = sslContext.createSSLEngine(host, port);
        e = enableAllProtocols(e);
        e.setUseClientMode(true);

        return new b_2(socketChannel, e, executor, selectionKey);
    }

    public org.a.g buildWebSocket(e_2 engine, org.a.b.a_2 draft, Socket socket) {
        return new org.a.g(engine, draft);
    }

    @Override
    public d_2 b(e_2 wse, org.a.b.a_2 draft, Socket socket) {
        return buildWebSocket(wse, draft, socket);
    }
}
