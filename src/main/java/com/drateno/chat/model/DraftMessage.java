/*
 * Holds draft text and a parentMid value. A new instance has null text and parentMid 0, and
 * toString prints both for logging.
 */
package com.drateno.chat.model;

public class DraftMessage {

    private String text;
    private long parentMid;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getParentMid() {
        return parentMid;
    }

    public void setParentMid(long parentMid) {
        this.parentMid = parentMid;
    }

    @Override public String toString() {
        return "DraftMessage{" +
                "text='" + text + '\'' +
                ", parentMid=" + parentMid +
                '}';
    }
}
