/*
 * Describes one attached file: its name, size text, owning entity type and id, content types,
 * remote and local paths, upload progress, thumbnail size and two flags. It can also be passed
 * between Android components as a Parcel. writeToParcel emits the fields in one fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order. Everything
 * else is plain get and set access with no checks, so callers are responsible for every value.
 */
package com.drateno.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Attachment implements Parcelable {
    /**
     * Kept as a primitive long, so it starts at 0 and is never null even though the accessors use
     * Long.
     */
    private long id;
    private String fileName;
    private String fileSize;
    private String entityType;
    private int entityId;
    private String contentType;
    private String s3Url;
    private String filePath;
    private String fileStorageContentType;
    private String phoneFilePath;
    private String fileType;
    /**
     * No range is enforced; setProgress stores whatever int it is given.
     */
    private int progress;
    private int thumbnailHeight;
    private int thumbnailWidth;
    /**
     * Both flags travel through the parcel as single bytes, 1 for true and 0 for false.
     */
    private boolean isThumbnail;
    private boolean isFlagged;

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an array of
     * the requested size filled with nulls.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };


    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not declaration order
     * (filePath comes before s3Url here). Adding, removing or reordering a field on one side only
     * shifts every later read and garbles the rebuilt object.
     */
    protected Attachment(Parcel in) {
        id = in.readLong();
        fileName = in.readString();
        fileSize = in.readString();
        entityType = in.readString();
        entityId = in.readInt();
        contentType = in.readString();
        filePath = in.readString();
        s3Url = in.readString();
        phoneFilePath = in.readString();
        fileStorageContentType = in.readString();
        progress = in.readInt();
        thumbnailHeight = in.readInt();
        thumbnailWidth = in.readInt();
        fileType = in.readString();
        // Any nonzero byte counts as true, matching the 1 or 0 written by writeToParcel.
        isThumbnail = in.readByte() != 0;
        isFlagged = in.readByte() != 0;
    }

    /**
     * Leaves every field at its Java default: strings null, numbers 0, flags false.
     */
    public Attachment() {

    }

    /**
     * Boxes the primitive id, so the result is never null; an unset id reads as 0.
     */
    public Long getId() {
        return id;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    /**
     * Unboxes the argument into the primitive field, so passing null throws NullPointerException.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIsThumbnail(boolean isThumbnail) {
        this.isThumbnail = isThumbnail;
    }

    public String getFileName() {
        return fileName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setIsFlagged(boolean isFlagged) {
        this.isFlagged = isFlagged;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel content holds no file descriptors.
        return 0;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getContentType() {
        return contentType;
    }

    public void setS3Url(String s3Url) {
        this.s3Url = s3Url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setPhoneFilePath(String phoneFilePath) {
        this.phoneFilePath = phoneFilePath;
    }

    public String getS3Url() {
        return s3Url;
    }

    public void setFileStorageContentType(String fileStorageContentType) {
        this.fileStorageContentType = fileStorageContentType;
    }

    public String getPhoneFilePath() {
        return phoneFilePath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileStorageContentType() {
        return fileStorageContentType;
    }

    public int getProgress() {
        return progress;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public String getFileType() {
        return fileType;
    }

    public boolean isThumbnail() {
        return isThumbnail;
    }

    public boolean isFlagged() {
        return isFlagged;
    }

    @Override
    public String toString() {
        // Lists every field except isFlagged, in the same order as the parcel layout.
        return "Attachment{" +
                "id=" + id +
                ", fileName='" + fileName + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", entityType='" + entityType + '\'' +
                ", entityId=" + entityId +
                ", contentType='" + contentType + '\'' +
                ", filePath='" + filePath + '\'' +
                ", s3Url='" + s3Url + '\'' +
                ", phoneFilePath='" + phoneFilePath + '\'' +
                ", fileStorageContentType='" + fileStorageContentType + '\'' +
                ", progress=" + progress +
                ", thumbnailHeight=" + thumbnailHeight +
                ", thumbnailWidth=" + thumbnailWidth +
                ", fileType='" + fileType + '\'' +
                ", isThumbnail=" + isThumbnail +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout expected by the Parcel constructor: id, three strings, entityId, five strings,
        // three ints, fileType, then the two flag bytes. Null strings are allowed because
        // writeString records null and readString restores it.
        dest.writeLong(id);
        dest.writeString(fileName);
        dest.writeString(fileSize);
        dest.writeString(entityType);
        dest.writeInt(entityId);
        dest.writeString(contentType);
        dest.writeString(filePath);
        dest.writeString(s3Url);
        dest.writeString(phoneFilePath);
        dest.writeString(fileStorageContentType);
        dest.writeInt(progress);
        dest.writeInt(thumbnailHeight);
        dest.writeInt(thumbnailWidth);
        dest.writeString(fileType);
        dest.writeByte((byte) (isThumbnail ? 1 : 0));
        dest.writeByte((byte) (isFlagged ? 1 : 0));
    }
}
