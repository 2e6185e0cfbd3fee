/*
 * Chat exception for authentication failures, carrying a code and message plus either a cause or a
 * details string.
 */
package com.drateno.chat.exceptions;

public class AuthException extends ChatException {

    public AuthException(int errCode, String errMessage, Exception originalException) {
        super(errCode, errMessage, originalException);
    }
    public AuthException(int errCode, String errMessage, String details) {
        super(errCode, errMessage, details);
    }
}
