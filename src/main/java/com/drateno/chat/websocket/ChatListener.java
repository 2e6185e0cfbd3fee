/*
 * Callback contract through which both websocket clients report opening, text messages, errors and
 * closing to the chat layer.
 */
package com.drateno.chat.websocket;

public interface ChatListener {
    void onOpen();

    void onMessage(String message);

    void onError(Exception ex);

    void onClose(int code, String reason, boolean remote);
}
