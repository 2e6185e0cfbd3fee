/*
 * Groups a user id, a session token string and a device id, each filled through its own setter.
 */
package com.drateno.chat.model;

public class UserSession {

    private int userId;

    private String sessionToken;

    private String deviceId;

    public String getSessionToken() {
        return sessionToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
