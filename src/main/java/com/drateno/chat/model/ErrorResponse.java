/*
 * A mutable pair of an error code and a message resource id, with getter and setter aliases that
 * all act on those two fields. A new instance holds 0 for both, and that is what the location
 * services post for failures that carry no ChatException code.
 */
package com.drateno.chat.model;

/**
 * The error a task hands to its listener: the code of the ChatException that failed it and the
 * string resource of the message to show.
 */
public class ErrorResponse {

    private int errorCode;

    private int errorMessageResId;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Same value as getErrorCode(); there is only one code.
     */
    public int getCode() {
        return errorCode;
    }

    /**
     * Same value as getErrorCode(); there is only one code.
     */
    public int getStatusCode() {
        return errorCode;
    }

    public void setErrorMessageResId(int errorMessageResId) {
        this.errorMessageResId = errorMessageResId;
    }

    /**
     * Same as setErrorMessageResId.
     */
    public void setMessageResId(int messageResId) {
        this.errorMessageResId = messageResId;
    }

    /**
     * Same as setErrorMessageResId: the argument is a string resource id.
     */
    public void setErrorMessage(int messageResId) {
        this.errorMessageResId = messageResId;
    }

    @Override
    public String toString() {
        // Prints the resource id as a number, not the message text.
        return "ErrorResponse{errorCode=" + errorCode + ", errorMessageResId=" + errorMessageResId + "}";
    }
}
