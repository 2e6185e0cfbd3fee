/*
 * Chat exception taking a boxed code and an optional cause; a null code throws
 * NullPointerException when it is unboxed.
 */
package com.drateno.chat.exceptions;

public class ValidationException extends ChatException{

    public ValidationException(Integer intErrorCode, String message) {
        super(intErrorCode.intValue(), message);
    }

    public ValidationException(Integer intErrorCode, String message, Exception originalException) {
        super(intErrorCode.intValue(), message, originalException);
    }
}
