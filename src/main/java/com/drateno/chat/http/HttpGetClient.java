/*
 * Performs GET requests over the HttpURLConnection that HttpBase.openConnection prepares and
 * returns the body as a string. execute does the work: it logs non-WMS urls, takes the body from
 * the input or error stream, and lets handleErrorResponse turn statuses above 300 into exceptions.
 * It also retries SSL handshake failures by calling itself. get and the getWithToken overloads
 * only choose which token is passed to execute.
 */
package com.drateno.chat.http;

import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.AuthException;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.net.HttpURLConnection;

import javax.net.ssl.SSLHandshakeException;

/**
 * Sends GET requests with the common headers of HttpBase and returns the response body as text.
 * Failures become ChatException subtypes, as for POST and PUT.
 */
public class HttpGetClient extends HttpBase {

    /**
     * This counter is separate from the POST and PUT ones. It is shared by all instances and
     * threads, reset only on success, and left at 3 after giving up.
     */
    private static int retryCount;

    /**
     * With a null token HttpBase falls back to the current user's token, if any.
     */
    public String execute(String url, String token) {
        HttpURLConnection conn = null;
        String response = null;
        if(!isWmsUrl(url)) {
            Logger.logDebug("HttpGet", "http url: " + url);
        }
        try {
            conn = openConnection(url, token);
            conn.setRequestMethod("GET");

            // getResponseCode sends the request. The code is read before the body so it is
            // available for logging and for the error check.
            int statusCode = conn.getResponseCode();
            // Error statuses make getInputStream throw, so the body comes from the error stream.
            try{
                response = readStream(conn.getInputStream());
            } catch(Exception e){
                response = readStream(conn.getErrorStream());
            }
            if(!isWmsUrl(url)) {
                Logger.logDebug("HttpGet", "statusCode:" + statusCode + " & response : " + response);
            }

            // Only codes above 300 go to handleErrorResponse, so 300 returns normally.
            if (statusCode > 300) {
                handleErrorResponse(statusCode, response, conn);
            }
            // Reached only when handleErrorResponse did not throw, so only a fully successful call
            // resets the shared handshake counter.
            retryCount = 0;
            return response;

        } catch(SSLHandshakeException je) {
            // Handshake failures are retried up to three times, one second apart
            if (retryCount >= 3) {
                throw new AuthException(500, "failed to read json", je);
            }
            try {
                // An interrupt ends the wait early and is swallowed, and the retry still happens.
                Thread.sleep(1000);
            } catch(InterruptedException e1) {
            }
            retryCount++;
            // Each retry opens a new connection, and this call's finally still disconnects the old
            // one. Example: the first three handshake failures raise the count from 0 to 3, and
            // the fourth attempt's failure throws AuthException 500.
            return execute(url, token);

        } catch(Exception je) {
            // ChatException passes through unchanged. Other exceptions become AuthException 500.
            if (je instanceof ChatException) {
                throw (ChatException) je;
            }
            throw new AuthException(500, "failed to read json", je);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public String get(String url) {
        return execute(url, null);
    }

    public String getWithToken(String url) {
        // Uses an empty token when there is no current user or session.
        String token = WACApplication.getInstance().getCurrentUser() != null && WACApplication.getInstance().getCurrentUser().getToken() != null?WACApplication.getInstance().getCurrentUser().getToken().getValue():"";
        return execute(url, token);
    }

    public String getWithToken(String url, String token) {
        return execute(url, token);
    }
}
