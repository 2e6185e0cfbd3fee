/*
 * Holds the outcome of one sync call: a status code, a result code, a retry count and the request
 * and response bodies as JSON objects.
 */
package com.drateno.chat.model;

import org.json.JSONObject;

public class SyncResult {

    private int statusCode;
    private int resultCode;
    /**
     * Starts at 0 and changes only through setRetryCount; nothing here increments it.
     */
    private int retryCount =0;
    /**
     * Both JSON objects are kept by reference, so later changes to them show through this result.
     */
    private JSONObject requestData;
    private JSONObject responseData;

    public SyncResult() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setRequestData(JSONObject requestData) {
        this.requestData = requestData;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResponseData(JSONObject responseData) {
        this.responseData = responseData;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
