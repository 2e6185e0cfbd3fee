/*
 * Sends one photo file to the server and returns the reply text. The constructor only stores the
 * token, path and name; upload() reads the whole file through readFile, adds two headers carrying
 * the name, and passes bytes, token and headers to HttpPostRequest.execute. The endpoint is built
 * from AppConfig.BASE_URL at call time, so it follows whatever host the config holds then.
 */
package com.drateno.chat.upload;

import com.drateno.chat.exceptions.AuthException;
import com.drateno.chat.http.HttpPostRequest;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a profile photo as one multipart part to POST {BASE_URL}/attachments/photos. The server
 * keeps an original and a thumbnail and replies [{"filePath":thumbnail},{"filePath":original}],
 * which UserManagerImpl then sets on the user with PUT /users/{id}/photo.
 */
public class PhotoUploader {

    private String token;
    private String filePath;
    private String fileName;

    public PhotoUploader(String token, String filePath, String fileName) {
        this.token = token;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    /**
     * Reads the whole file and posts it with the user's token; returns the response body.
     * Failures propagate as the ChatException subtypes of HttpPostRequest; an unreadable file
     * becomes AuthException 500.
     */
    public String upload() {
        byte[] bytes;
        try {
            bytes = readFile(new File(filePath));
        } catch (IOException e) {
            Logger.logError("PhotoUploader", "failed to read photo ", e);
            throw new AuthException(500, "failed to read photo", e);
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("filename", fileName);
        // The name appears as its own header and inside the disposition value: "a.jpg" gives
        // attachments;filename="a.jpg".
        headers.put("Content-disposition", "attachments;filename=\"" + fileName + "\"");
        String url = AppConfig.BASE_URL + "/attachments/photos";
        return new HttpPostRequest().execute(url, token, null, bytes, headers);
    }

    private static byte[] readFile(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int offset = 0;
            int read;
            // Short reads just advance offset, so a 5000-byte file read as 4096 then 904 still
            // fills the array; the loop also stops when read returns 0 or -1.
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) > 0) {
                offset += read;
            }
        } finally {
            // Closed in finally, so the stream is released even when a read throws.
            in.close();
        }
        return bytes;
    }
}
