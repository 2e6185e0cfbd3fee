/*
 * Chat exception carrying a code, a message and a details string.
 */
package com.drateno.chat.exceptions;

public class RequestException extends ChatException {

    public RequestException(int i, String s, String details) {
        super(i, s, details);
    }
}
