/*
 * Holds a badge count plus a visibility flag; the one-argument constructor leaves visible false,
 * and only the count has a getter.
 */
package com.drateno.chat.event;

public class BadgeCount {

    private int count;
    private boolean visible;

    public BadgeCount(int count) {
        this.count = count;
    }

    public BadgeCount(int count, boolean visible) {
        this.count = count;
        this.visible = visible;
    }

    public int getCount() {
        return count;
    }
}
