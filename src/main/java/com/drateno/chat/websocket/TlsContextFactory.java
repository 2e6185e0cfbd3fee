/*
 * Builds an initialized SSLContext for a named protocol with the default key managers, trust
 * managers and random source; ChatNvWebSocketClient uses it with "TLS".
 */
package com.drateno.chat.websocket;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class TlsContextFactory {

/**
 * Creates an SSLContext that uses the platform's default trust managers.
 * @param protocol The secure connection protocol to use.
 * @return A context that uses the given protocol.
 * @throws NoSuchAlgorithmException If the given protocol isn't supported.
 */
public static SSLContext createContext(String protocol)
        throws NoSuchAlgorithmException {
    return initialize(SSLContext.getInstance(protocol));
}

private static SSLContext initialize(SSLContext context) {
    try {
        // All-null arguments select the installed providers' defaults, and init must happen before
        // the context can hand out factories or engines.
        context.init(null, null, null);
    } catch (KeyManagementException e) {
        // The checked KeyManagementException is wrapped, so createContext only has to declare
        // NoSuchAlgorithmException.
        throw new RuntimeException("Failed to initialize an SSLContext.", e);
    }

    return context;
}
}
