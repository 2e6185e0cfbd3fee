/*
 * Talks to the attachment service at AppConfig.owbHost. fetchAttachment issues a GET for one
 * attachment's details. uploadAttachment reads a local file fully into memory and posts its bytes
 * along with header-style parameters. Both methods pass the raw response text to the shared
 * AttachmentConverter, which builds the returned Attachment, and getMimeType supplies the
 * Content-Type for uploads.
 */
package com.drateno.chat.connection;

import android.webkit.MimeTypeMap;

import com.drateno.chat.core.MessageDao;
import com.drateno.chat.converter.AttachmentConverter;
import com.drateno.chat.errors.ChatStatusCodes;
import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.http.HttpPostRequest;
import com.drateno.chat.http.HttpPutRequest;
import com.drateno.chat.model.Attachment;
import com.drateno.chat.exceptions.ValidationException;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class AttachmentManagerImpl implements MessageDao {
    private HttpPostRequest httpClient;
    private HttpPutRequest httpPutClient;
    private HttpGetClient httpGetter;
    private AttachmentConverter responseParser;

    public AttachmentManagerImpl(HttpPostRequest httpClient,
                                 HttpPutRequest client, HttpGetClient getter,
                                 AttachmentConverter parser) {

        this.httpClient = httpClient;
        this.httpPutClient = client;
        this.httpGetter = getter;
        this.responseParser = parser;
    }

    /**
     * Picks a MIME type from the file name's extension. A type the platform's MimeTypeMap knows is
     * used as is, an unknown extension such as xyz becomes application/xyz, and a name with no
     * extension gets text/plain, so the result is never null.
     */
    private String getMimeType(String url) {
        String type;
        String extension = AppUtils.getFileExtension(url);
        if (null != extension && !extension.isEmpty()) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            if (null == type || type.isEmpty()) {
                type = "application/" + extension;
            }
        } else {
            type = "text/plain";
        }

        return type;
    }

    @Override
    public Attachment fetchAttachment(long attachmentId, boolean isThumbnail, long chatEntityId, int chatEntityType) {
        String uri;
        // Type 1 maps to ChatGroup and 0 to ChatUser. Any other value leaves uri null, which the
        // concatenation below writes into the query as the text null.
        if (1 == chatEntityType) {
            uri = "ChatGroup";
        } else if (0 == chatEntityType) {
            uri = "ChatUser";
        } else {
            uri = null;
        }

        String url = AppConfig.owbHost + "/attachments/" + attachmentId + "?isThumbnail=" + isThumbnail + "&chatEntityType=" + uri + "&chatEntityId=" + chatEntityId;
        String response = httpGetter.get(url);
        Attachment attachment = responseParser.toAttachment(response);

        return attachment;
    }

    @Override
    public Attachment uploadAttachment(Attachment record) {
        Map<String, String> params = new HashMap<String, String>();
        String name;
        String filetype;
        String charset;
        String format;


        // The file name is quoted inside the Content-disposition value and also sent unquoted
        // under the filename key.
        name = "\"" + record.getFileName() + "\"";
        params.put("Content-disposition", "attachments;filename=" + name);
        params.put("filename", record.getFileName());
        filetype = getMimeType(record.getFileName());
        if (null != filetype) {
            params.put("Content-Type", filetype);
        }

        charset = "utf-8";
        params.put("charset", charset);
        format = "multipart/form-data";
        params.put("enctype", format);

        byte[] data;
        try {
            File fp = new File(record.getPhoneFilePath());
            FileInputStream stream = new FileInputStream(fp);
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            // Copies the file in 8 KB chunks into memory, so the whole file is held as one byte
            // array before posting. The finally block closes the input even when a read fails.
            int c, readSize = 8 * 1024;
            byte[] buffer = new byte[readSize];
            try {
                while ((c = stream.read(buffer)) != -1) {
                    output.write(buffer, 0, c);
                }
            } finally {
                stream.close();
            }

            data = output.toByteArray();
            output.close();
        } catch (Exception e) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_TO_READ_FILE.getCode(), "failed to read file", e);
        }

        String url = AppConfig.owbHost + "/attachments/create-upload/" + record.getEntityType() + "/" + record.getEntityId();
        String newUuid = httpClient.postBytes(url, data, params);
        Attachment attachment = responseParser.toAttachment(newUuid);

        return attachment;
    }
}
