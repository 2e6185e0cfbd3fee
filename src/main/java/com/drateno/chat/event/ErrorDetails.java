/*
 * Holds an error code with either a plain message or a JSON body. Each constructor fills only one
 * of the two, so the other getter returns null.
 */
package com.drateno.chat.event;

import org.json.JSONObject;

public class ErrorDetails {
    private int code;
    private String message;
    private JSONObject json;

    public ErrorDetails(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorDetails(int code, JSONObject json) {
        this.code = code;
        this.json = json;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getJson() {
        return json;
    }
}
