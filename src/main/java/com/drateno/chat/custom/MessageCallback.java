/*
 * Callback that receives each message as one string payload.
 */
package com.drateno.chat.custom;

public interface MessageCallback {
    public void onMessage(String data);
}
