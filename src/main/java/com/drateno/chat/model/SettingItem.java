/*
 * Holds one setting: a key, an enabled flag boxed as Boolean so it can be null when unset, and an
 * int count defaulting to 0.
 */
package com.drateno.chat.model;

public class SettingItem {

    private String key;
    private Boolean enabled;
    private int count;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCount() {
        return count;
    }
}
