/*
 * Holds the integer frame type that message subclasses inherit.
 */
package com.drateno.chat.model;

public class BaseMessage {

    /**
     * Stays -1 until setType is called.
     */
    protected int type = -1;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
