/*
 * Wraps another SSLSocketFactory so that every socket it creates has all its supported protocols
 * enabled except those whose names start with SSL. Each createSocket overload lets the wrapped
 * factory create the socket and then passes the result through enableProtocols, while the
 * cipher-suite queries go straight to the delegate. ChatWebSocketClient installs it as the
 * HttpsURLConnection default on API 19 and below.
 */
package com.drateno.chat.websocket;

import com.drateno.chat.utils.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    private static String PROTOCOL_TLS_1_1 = "TLSv1.1";

    private static String PROTOCOL_TLS_1_2 = " TLSv1.2";

    private static String PROTOCOL_TLS_1_0 = "TLSv1.0";
    /**
     * Receives all socket creation and cipher-suite queries; the constructor doesn't check it for
     * null.
     */
    private SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    // Enables every TLS protocol the socket supports, leaving out the SSL ones.
    private static Socket enableProtocols(Socket socket) {
        // Null and non-SSL sockets pass through unchanged; only SSLSocket instances are adjusted.
        if (socket != null && socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Logs each supported protocol at debug level; the return value is ignored.
            logProtocols(sslSocket);
            String[] allProtocols = sslSocket.getSupportedProtocols();
            List<String> tlsProtocols = new ArrayList<>();
            for (String protocol : allProtocols) {
                if (!protocol.startsWith("SSL")) {
                    tlsProtocols.add(protocol);
                }
            }
            // This runs before the socket's first read or write, when the handshake starts, so
            // supported {SSLv3, TLSv1, TLSv1.1, TLSv1.2} gives a handshake offering only {TLSv1,
            // TLSv1.1, TLSv1.2}.
            sslSocket.setEnabledProtocols(tlsProtocols.toArray(new String[0]));
        }
        return socket;
    }

    private static String[] logProtocols(SSLSocket sslSocket) {
        String[] allProtocols = sslSocket.getSupportedProtocols();
        for (String protocol : allProtocols) {
            Logger.logDebug("TLSSocketFactory","__prova__ :: "+protocol);
        }
        return null;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        return enableProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
                               int localPort) throws IOException {
        return enableProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
        // Layers TLS over the existing socket s; autoClose decides whether closing the TLS socket
        // also closes s.
        return enableProtocols(delegate.createSocket(s, host, port, autoClose));
    }


    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites are left to the delegate, because only the protocol versions are changed.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
