/*
 * Sends HTTP PUT requests and returns the response body as a string. putWithToken resolves the
 * current user's token and calls execute, which opens a connection through the inherited helper,
 * writes either UTF-8 text or raw bytes, reads the reply, and passes statuses above 300 to
 * handleErrorResponse. A static counter shared by all instances limits the re-sends after a TLS
 * handshake failure, and logging is skipped for URLs that isWmsUrl matches.
 */
package com.drateno.chat.http;

import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.AuthException;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

public class HttpPutRequest extends HttpBase {

    /**
     * Counts consecutive handshake retries for every instance and thread; set back to zero after
     * any request that gets past the error check.
     */
    private static int retryCount;

    public String execute(String url, String token, String data, byte[] bytes, Map<String, String> headers) {
        HttpURLConnection conn;
        String response = null;
        if(!isWmsUrl(url)) {
            Logger.logDebug("HttpPut", "http url: " + url);
        }

        conn = null;
        try {
            conn = openConnectionWithHeaders(url, token, headers);
            conn.setRequestMethod("PUT");

            conn.setDoOutput(true);

            // Text takes precedence over bytes; if both are absent or bytes is empty, no body is
            // written.
            if (data != null) {
                if(!isWmsUrl(url)) {
                    Logger.logDebug("HttpPut", "bodyText: "+data);
                }

                OutputStream st = conn.getOutputStream();
                BufferedWriter w = new BufferedWriter(new OutputStreamWriter(st, "UTF-8"));

                w.write(data);

                w.flush();
                w.close();
                st.close();
            } else if (null != bytes && bytes.length > 0) {
                if(!isWmsUrl(url)) {
                    Logger.logDebug("HttpPut","byte length: "+bytes.length);
                }
                // The bytes are written raw, with no multipart wrapping, in 4096-byte chunks.
                OutputStream outputStream = conn.getOutputStream();
                InputStream inputStream = new ByteArrayInputStream(bytes);
                int bytesRead;
                byte[] bufferOut;
                bufferOut = new byte[ 4096];
                while ((bytesRead = inputStream.read(bufferOut)) > 0) {
                    outputStream.write(bufferOut, 0, bytesRead);
                }
                outputStream.flush();
            }

            // The response code is read outside any handler, so a failure here falls through to
            // the generic exception mapping below.
            int statusCode = conn.getResponseCode();
            try{

                // For error statuses getInputStream throws, so the error stream supplies the body.
                response = readStream(conn.getInputStream());
            } catch(Exception e){
                response = readStream(conn.getErrorStream());
            }
            if(!isWmsUrl(url)) {
                Logger.logDebug("HttpPut", "statusCode:" + statusCode + " & response : " + response);
            }


            // A 300 status is treated as success; 301 and above go to the error handler.
            if (statusCode > 300) {
                handleErrorResponse(statusCode, response, conn);
            }
            retryCount = 0;
            return response;

        } catch(SSLHandshakeException je) {
            // Handshake failures are retried up to three times, one second apart
            if (retryCount >= 3) {
                // Returns null when the handshake failed before any response was read.
                return response;
            }
            try {
                Thread.sleep(1000);
            } catch(InterruptedException e1) {
            }
            // The counter is raised only after the one-second pause, then the whole request is
            // rebuilt by recursion.
            retryCount++;
            return execute(url, token, data, bytes, headers);

        } catch(Exception je) {
            // ChatException subtypes propagate unchanged; any other exception becomes a 500
            // AuthException that carries the original as its cause.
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

    public String putWithToken(String url, String data) {

        // Uses an empty token when no user is logged in or the user has no token.
        String token = WACApplication.getInstance().getCurrentUser() != null && WACApplication.getInstance().getCurrentUser().getToken() != null?WACApplication.getInstance().getCurrentUser().getToken().getValue():"";
        return execute(url, token, data, null, null);

    }

}
