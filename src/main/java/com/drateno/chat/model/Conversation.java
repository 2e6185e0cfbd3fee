/*
 * Holds a conversation's title, last message text, id and timestamp as a plain mutable bean. Every
 * field has a getter and a setter with no checks. The id and timestamp read 0 and the strings read
 * null until their setters are called.
 */
package com.drateno.chat.model;

public class Conversation {
    private String title;
    private String lastMessage;
    private long id;
    private long timestamp;

    public String getTitle() {
        return title;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
