package com.drateno.chat.model;

/**
 * Values are stored exactly as given. No check links unreadCount to lastMessageId, and
 * lastMessageText is null until set.
 */
public class MessageSummary extends BaseMessage {

    private int chatId;
    private int unreadCount;
    private int lastMessageId;
    private String lastMessageText;

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public void setLastMessageText(String lastMessageText) {
        this.lastMessageText = lastMessageText;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(int lastMessageId) {
        this.lastMessageId = lastMessageId;
    }


    public String getLastMessageText() {
        return lastMessageText;
    }
}
