/*
 * Unchecked base for the app's error types. It carries an int code, a message and at most one of a
 * cause exception or a details string, since each constructor sets only one of the two. getMessage
 * returns the stored message. The cause is kept in its own field and read through
 * getOriginalException, not getCause.
 */
package com.drateno.chat.exceptions;

public abstract class ChatException extends RuntimeException {

    protected int errorCode;
    protected String errorMessage;
    protected Exception originalException;
    protected String details;

    public ChatException(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ChatException(int errorCode, String errorMessage, Exception originalException) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.originalException = originalException;
    }
    public ChatException(int errorCode, String errorMessage, String details) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.details = details;
    }


    public int getErrorCode() {
        return errorCode;
    }

    public Exception getOriginalException() {
        return originalException;
    }


    @Override
    public String getMessage(){
        return errorMessage;
    }
}
