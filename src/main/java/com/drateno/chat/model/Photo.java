/*
 * Holds one photo's title, aspect ratio, URL and timestamp. It also has two view flags, selected
 * and hidden, which start false and change only through their setters.
 */
package com.drateno.chat.model;

public class Photo {
    private String title;
    /**
     * ratio is stored exactly as given, with no check for zero, negative or NaN values, so any
     * code that divides by it must guard against them itself.
     */
    private float ratio;
    private String url;
    private long timestamp;
    private boolean selected = false;
    private boolean hidden = false;

    public String getTitle() {
        return title;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public float getRatio() {
        return ratio;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getUrl() {
        return url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isHidden() {
        return hidden;
    }
}
