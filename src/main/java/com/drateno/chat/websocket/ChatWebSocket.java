/*
 * Transport-neutral websocket contract implemented by both chat clients: connect registers the
 * listener and opens the socket, send writes text, and close shuts the socket down.
 */
package com.drateno.chat.websocket;

public interface ChatWebSocket {
    Boolean isOpen();

    void connect(ChatListener listener);

    void send(String message);

    void close();

}
