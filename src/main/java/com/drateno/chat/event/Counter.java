/*
 * Pairs a total, fixed once in the constructor, with a selected count that starts at 0 and can be
 * changed freely through setSelected.
 */
package com.drateno.chat.event;

public class Counter {
    private int total;
    private int selected = 0;

    public Counter(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }
}
