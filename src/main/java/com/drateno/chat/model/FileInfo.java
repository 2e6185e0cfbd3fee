/*
 * Describes one file attachment: its name, MIME type, size in bytes as a long, pixel width and
 * height, a remote download URL and a local path.
 */
package com.drateno.chat.model;

public class FileInfo {

    /**
     * Every field starts null or 0 and is filled only through the setters.
     */
    private String fileName;
    private String mimeType;
    private long size;
    private int width;
    private int height;
    /**
     * Nothing here keeps downloadUrl and localPath in step; either, both or neither may be set.
     */
    private String downloadUrl;

    private String localPath;

    public String getFileName() {
        return fileName;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
