/*
 * Chat exception built from a boxed code, which must be non-null, and a cause.
 */
package com.drateno.chat.exceptions;

public class SyncException extends ChatException {

    public SyncException(Integer intErrorCode, String message, Exception originalException) {
        super(intErrorCode.intValue(), message, originalException);
    }
}
