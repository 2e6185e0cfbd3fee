/*
 * Summarises one chat: id, unread count, last message id and text, plus sender, target and name
 * fields. Several getters expose a field under a different name than its setter, so writers and
 * readers must pair them as mapped below.
 */
package com.drateno.chat.model;

public class MessageSummary extends BaseMessage {

    private int chatId;
    private int unreadCount;
    private int lastMessageId;
    private String lastMessageText;
    private int subtype;
    private int from;
    private int to;
    private String name;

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

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    /**
     * Returns the value stored by setSubtype; there is no getSubtype.
     */
    public int getChatType() {
        return subtype;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Returns the value stored by setFrom.
     */
    public int getSenderId() {
        return from;
    }

    public void setTo(int to) {
        this.to = to;
    }

    /**
     * Returns the value stored by setTo.
     */
    public int getGroupId() {
        return to;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the value stored by setName.
     */
    public String getSenderName() {
        return name;
    }

    /**
     * The event code travels as the frame type: 9 while typing, 10 when typing stops.
     */
    public int getEventCode() {
        return type;
    }
}
