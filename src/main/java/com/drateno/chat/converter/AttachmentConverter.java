/*
 * Converts between JSON text and Attachment objects in both directions, and keeps no state between
 * calls. For input, parseAttachmentList parses the text and hands the object to parseAttachments.
 * That method walks the "attachments" array and passes each element, re-serialized to text, to
 * toAttachment. For output, toJsonObject builds a wrapper holding the same "attachments" array
 * plus a "type" field. Each conversion error is wrapped in a SyncException with code 600, so
 * callers get either a complete result or an exception, never a partial list.
 */
package com.drateno.chat.converter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.drateno.chat.model.Attachment;
import com.drateno.chat.exceptions.SyncException;
import com.drateno.chat.utils.Logger;

public class AttachmentConverter {

    /**
     * Returns an empty list, not null, when the object is null, has no "attachments" key, or holds
     * an empty array. Each element is turned back into a string and parsed again by toAttachment,
     * so it is parsed twice. One bad element aborts the whole list: the full object is logged and
     * a SyncException is thrown.
     */
    private List<Attachment> parseAttachments(JSONObject jsonObject) {
        List<Attachment> attachmentList = new ArrayList<Attachment>();

        try {
            if (jsonObject != null && jsonObject.has("attachments")) {
                JSONArray array = jsonObject.getJSONArray("attachments");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        if (json != null) {
                            Attachment attachment = toAttachment(json.toString());
                            attachmentList.add(attachment);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Both branches log the same message; the null branch prints the text "null" in place
            // of the object.
            if (jsonObject != null)
                Logger.logErrorMessage("AttachmentConverter", "Error :" + jsonObject.toString());
            else
                Logger.logErrorMessage("AttachmentConverter", "Error :" + jsonObject);
            throw new SyncException(600, "failed to convert json to attachment list", e);
        }
        return attachmentList;
    }


    /**
     * Every key is optional, and an absent key leaves the Attachment field at whatever default the
     * model gives it. Invalid JSON, or a value a typed getter cannot read (for example a
     * non-numeric "id"), logs the raw input and throws a SyncException with code 600.
     */
    public Attachment toAttachment(String json) {
        Attachment attachment = new Attachment();
        try {
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("id")) {
                long id = jsonObject.getLong("id");
                attachment.setId(id);
            }

            if (jsonObject.has("fileName")) {
                String fileName = jsonObject.getString("fileName");
                attachment.setFileName(fileName);
            }

            if (jsonObject.has("fileSize")) {
                String fileSize = jsonObject.getString("fileSize");
                attachment.setFileSize(fileSize);
            }

            if (jsonObject.has("entityType")) {
                String entityType = jsonObject.getString("entityType");
                attachment.setEntityType(entityType);

            }

            if (jsonObject.has("entityId")) {
                int entityId = jsonObject.getInt("entityId");
                attachment.setEntityId(entityId);
            }

            if (jsonObject.has("filePath")) {
                String filePath = jsonObject.getString("filePath");
                attachment.setFilePath(filePath);
            }

            if (jsonObject.has("phoneFilePath")) {
                String filePath = jsonObject.getString("phoneFilePath");
                attachment.setPhoneFilePath(filePath);
            }

            if (jsonObject.has("s3Url")) {
                String url = jsonObject.getString("s3Url");
                attachment.setS3Url(url);
            }

            // This is read after "s3Url", so when both are present the nested URL wins:
            // {"s3Url":"a","s3AjaxUpload":{"url":"b"}} ends with s3Url "b".
            if (jsonObject.has("s3AjaxUpload")) {
                JSONObject s3Object = jsonObject.getJSONObject("s3AjaxUpload");
                if (s3Object.has("url")) {
                    String url = s3Object.getString("url");
                    attachment.setS3Url(url);
                }
            }

            if (jsonObject.has("fileContentStorageType")) {
                String contentStorageType = jsonObject.getString("fileContentStorageType");
                attachment.setFileStorageContentType(contentStorageType);
            }

            if (jsonObject.has("isThumbnail")) {
                boolean isThumbnail = jsonObject.getBoolean("isThumbnail");
                attachment.setIsThumbnail(isThumbnail);
            }

            if (jsonObject.has("fileExt")) {
                String fileType = jsonObject.getString("fileExt");
                attachment.setFileType(fileType);
            }

            // Unlike the getters above, optInt yields 0 instead of throwing when the value cannot
            // be read as an int.
            if (jsonObject.has("thumbnailHeight"))
                attachment.setThumbnailHeight(jsonObject.optInt("thumbnailHeight"));
            if (jsonObject.has("thumbnailWidth"))
                attachment.setThumbnailWidth(jsonObject.optInt("thumbnailWidth"));
        } catch (Exception e) {
            Logger.logErrorMessage("AttachmentConverter", "error : toAttachment " + json);
            throw new SyncException(600, "failed to convert attachment to json", e);
        }
        return attachment;
    }

    /**
     * A null list returns null, while an empty list returns {"type":1,"attachments":[]}. Null
     * fields are left out of each element, but isThumbnail is always written.
     */
    public JSONObject toJsonObject(List<Attachment> attachments) {
        if (attachments == null)
            return null;

        try {

            JSONArray array = new JSONArray();
            JSONObject jsonObject = new JSONObject();


            for (int i = 0; i < attachments.size(); i++) {
                Attachment attachment = attachments.get(i);
                JSONObject object = new JSONObject();

                if (attachment.getFileName() != null)
                    object.put("fileName", attachment.getFileName());

                if (attachment.getFileSize() != null)
                    object.put("fileSize", attachment.getFileSize());

                if (attachment.getContentType() != null)
                    object.put("contentType", attachment.getContentType());

                if (attachment.getId() != null)
                    object.put("id", attachment.getId());

                object.put("isThumbnail", attachment.isThumbnail());

                if (attachment.getFileType() != null)
                    object.put("fileExt", attachment.getFileType());
                // Zero thumbnail sizes are omitted, so an attachment whose height and width are
                // both 0 is sent without either key.
                if (attachment.getThumbnailHeight() != 0)
                    object.put("thumbnailHeight", attachment.getThumbnailHeight());
                if (attachment.getThumbnailWidth() != 0)
                    object.put("thumbnailWidth", attachment.getThumbnailWidth());

                if (attachment.getFilePath() != null)
                    object.put("filePath", attachment.getFilePath());

                if (attachment.getPhoneFilePath() != null)
                    object.put("phoneFilePath", attachment.getPhoneFilePath());

                object.put("isThumbnail", attachment.isThumbnail());

                array.put(object);
            }

            // The wrapper always carries type 1 next to the array; parseAttachments reads only
            // "attachments" and ignores "type".
            jsonObject.put("type", 1);
            jsonObject.put("attachments", array);
            return jsonObject;
        } catch (Exception e) {
            throw new SyncException(600, "failed to convert attachment list to json", e);
        }
    }

    /**
     * Entry point for raw text. Text that is not a JSON object fails in the JSONObject
     * constructor; the raw input is logged before the SyncException is thrown.
     */
    public List<Attachment> parseAttachmentList(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return parseAttachments(jsonObject);
        } catch (Exception e) {
            Logger.logErrorMessage("AttachmentConverter", "error : toAttachments " + json);
            throw new SyncException(600, "failed to convert iqmessage to json", e);
        }
    }

}
