/*
 * Sends HTTP POST requests and returns the response body as a string. Each public entry point
 * resolves a token and funnels into execute, which opens a connection through the inherited
 * openConnectionWithHeaders, writes either UTF-8 text or a single multipart file part, then reads
 * the reply and hands statuses above 300 to handleErrorResponse. A static counter shared by every
 * instance and thread limits how many times a request is re-sent after a TLS handshake failure.
 * Logging is suppressed whenever isWmsUrl reports true.
 */
package com.drateno.chat.http;

import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.AuthException;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.exceptions.ValidationException;
import com.drateno.chat.utils.Logger;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

public class HttpPostRequest extends HttpBase {

    /**
     * Consecutive handshake retries across all instances; guarded by the class lock and reset
     * after any request that gets past the error check.
     */
    private static int retryCount;

    /**
     * The caller supplies the token directly, with no lookup of the current user.
     */
    public String postText(String url, String token, String data) {
        return execute(url, token, data, null, null);
    }

    /**
     * When data is non-null it wins and bytes is ignored; when both are null, or bytes is empty,
     * the POST goes out with no body.
     */
    public String execute(String url, String token, String data, byte[] bytes,
                          Map<String, String> headers) {
        HttpURLConnection conn = null;
        String response = null;
        if(!isWmsUrl(url)) {
            Logger.logDebug("WACHttpPost", "http url: " + url);
        }
        try {

            conn = openConnectionWithHeaders(url, token, headers);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            // The stream is closed here so the body is complete before the response code is
            // requested.
            if (null != data) {

                OutputStream st = conn.getOutputStream();
                BufferedWriter w = new BufferedWriter(new OutputStreamWriter(st, "UTF-8"));

                w.write(data);

                w.flush();
                w.close();
                st.close();
            } else if (null != bytes && bytes.length > 0) {
                if(!isWmsUrl(url)) {
                    Logger.logDebug("WACHttpPost","byte length: "+bytes.length);
                }
                // The headers map also supplies the part's filename, falling back to a fixed
                // default when the key is missing or the map is null.
                String filename = (null != headers)?headers.get("filename"):null;
                if (null == filename) {
                    filename = "bitmap.bmp";
                }
                // Upload the bytes as a single multipart form-data part
                String attachmentName = "bitmap";
                String attachmentFileName = filename;
                String crlf = "\r\n";
                String twoHyphens = "--";
                String boundary = "*****";
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Cache-Control", "no-cache");
                // The boundary declared here must match the delimiter lines written below, or the
                // server cannot split the part.
                conn.setRequestProperty("Content-Type",
                        "multipart/form-data;boundary=" + boundary);
                DataOutputStream request = new DataOutputStream(
                        conn.getOutputStream());
                // Body layout: opening delimiter, part headers, blank line, raw bytes, CRLF, then
                // the closing delimiter with trailing hyphens.
                request.writeBytes(twoHyphens + boundary + crlf);
                request.writeBytes("Content-Disposition: form-data; name=\""
                        + attachmentName + "\";filename=\"" + attachmentFileName
                        + "\"" + crlf);
                request.writeBytes(crlf);
                InputStream inputStream = new ByteArrayInputStream(bytes);
                int bytesRead;
                byte[] bufferOut;
                bufferOut = new byte[ 4096];
                // Copies in 4096-byte chunks; for a 10000-byte array that is 4096, 4096 and then
                // 1808, after which read returns -1 and the loop ends.
                while ((bytesRead = inputStream.read(bufferOut)) > 0) {
                    request.write(bufferOut, 0, bytesRead);
                }
                request.writeBytes(crlf);
                request.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
                request.flush();
                request.close();
            }
            int statusCode = 0;
            try{
                // Getting the response code is what actually sends the request, so a memory
                // failure during the upload surfaces here as a 600 ValidationException.
                statusCode = conn.getResponseCode();

            } catch (OutOfMemoryError error) {
                throw new ValidationException(600, "out of memory error:");
            }

            try{
                // For error statuses getInputStream throws, so the body is read from the error
                // stream instead.
                response = readStream(conn.getInputStream());
            } catch(Exception e){
                response = readStream(conn.getErrorStream());
            }

            if(!isWmsUrl(url)) {
                Logger.logDebug("WACHttpPost", "statusCode:" + statusCode + " & response : " + response);
            }

            // Only statuses from 301 upward count as errors, so 300 and every 2xx return the body
            // normally.
            if (statusCode > 300) {
                handleErrorResponse(statusCode, response, conn);
            }
            synchronized (HttpPostRequest.class) {
                retryCount = 0;
            }
            return response;
        } catch (SSLHandshakeException je) {
            // Handshake failures are retried up to three times, one second apart
            synchronized (HttpPostRequest.class) {
                // After three retries the method gives up and returns response as it stands, which
                // is null when the handshake failed before any reply was read.
                if (retryCount == 3) {
                    return response;
                }
                retryCount++;
            }
            try {
                // An interruption is ignored, and the retry still goes ahead.
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }
            return execute(url, token, data, bytes, headers);
        } catch (Exception je) {
            // ChatException subtypes pass through unchanged; any other failure, including I/O
            // errors, is wrapped as a 500 AuthException.
            if (je instanceof ChatException) {
                throw (ChatException) je;
            }
            throw new AuthException(500, "failed to read json", je);
        } finally {
            if (conn != null) {
                // Runs on every exit path, including before the recursive retry's own connection
                // is opened.
                conn.disconnect();
            }
        }
    }

    public String postBytes(String url, byte[] data, Map<String, String> headers) {
        // Requires a current user with a token, since each call in the chain is dereferenced
        // without a check.
        String token = WACApplication.getInstance().getCurrentUser().getToken().getValue();
        return execute(url, token, null, data, headers);
    }

    public String postWithToken(String url, String data) {
        // Falls back to an empty token when there is no user or no token, instead of failing.
        String token = WACApplication.getInstance().getCurrentUser() != null && WACApplication.getInstance().getCurrentUser().getToken() != null?WACApplication.getInstance().getCurrentUser().getToken().getValue():"";
        return execute(url, token, data, null, null);
    }
}
