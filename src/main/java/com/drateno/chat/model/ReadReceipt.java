/*
 * Pairs a message id with the id of its reader, on top of the inherited BaseMessage type.
 */
package com.drateno.chat.model;

public class ReadReceipt extends BaseMessage {

    private int messageId;

    private int readerId;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getReaderId() {
        return readerId;
    }

    public void setReaderId(int readerId) {
        this.readerId = readerId;
    }
}
