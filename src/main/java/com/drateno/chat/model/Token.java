/*
 * Holds an access token string with its lifetime, a refresh token and a token type.
 */
package com.drateno.chat.model;

public class Token {
    private String value;
    /**
     * A boxed Long, so it stays null until set instead of defaulting to 0.
     */
    private Long expiresIn;
    private String refreshToken;
    private String tokenType;

    public String getValue() {
        return value;
    }

    public void setExpiresIn(Long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
