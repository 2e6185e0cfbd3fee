package com.drateno.chat.wms.model;

/**
 * This POJO holds the log Level and Message to be sent to wms
 */

public class WmsLog {
    private String level ;

    /**
     * tag can be set but has no getter. The log converter sends only level and message.
     */
    private String tag;
    private String message;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMessage() {
        return message;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
