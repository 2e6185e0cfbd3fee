/*
 * Chat exception carrying a code, a message and a details string.
 */
package com.drateno.chat.exceptions;

public class NetworkException extends ChatException {
    public NetworkException(int errCode, String errorString, String details) {
        super(errCode, errorString, details);
    }

}
