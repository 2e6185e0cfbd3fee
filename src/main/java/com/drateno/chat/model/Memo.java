/*
 * Holds one memo's content, creator details, dates, read and public flags, and two URLs as a
 * mutable bean. Each field has its own getter and setter, and none of them validates input.
 * toString prints every field for logging.
 */
package com.drateno.chat.model;

public class Memo {
    private long memoId;
    private String subject;
    private String memoText;
    private long creatorId;
    private String creatorName;
    /**
     * creationDate and creationDateForDB are set independently, so nothing keeps the two in step.
     * Neither string is parsed or checked inside this class.
     */
    private String creationDate;
    private String creationDateForDB;
    /**
     * readFlag starts false and changes only through setReadFlag.
     */
    private boolean readFlag;
    /**
     * The field is written by setPublic and read by isPublic(). Java allows a field and a method
     * to share a name, so the two do not clash.
     */
    private boolean isPublic;
    private String publicUrl;
    private String thumbnailUrl;

    public long getMemoId() {
        return memoId;
    }

    public void setMemoId(long memoId) {
        this.memoId = memoId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setReadFlag(boolean readFlag) {
        this.readFlag = readFlag;
    }

    public String getSubject() {
        return subject;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public void setMemoText(String memoText) {
        this.memoText = memoText;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public String getMemoText() {
        return memoText;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreationDateForDB(String creationDateForDB) {
        this.creationDateForDB = creationDateForDB;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setPublicUrl(String publicUrl) {
        this.publicUrl = publicUrl;
    }

    public String getCreationDateForDB() {
        return creationDateForDB;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public boolean isReadFlag() {
        return readFlag;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Strings are wrapped in single quotes and numbers are not; for example, id 7 with subject
     * "Hi" prints as Memo{memoId=7, subject='Hi', ...}. A null string prints as 'null', which
     * looks the same as the text "null".
     */
    @Override
    public String toString() {
        return "Memo{" +
                "memoId=" + memoId +
                ", subject='" + subject + '\'' +
                ", memoText='" + memoText + '\'' +
                ", creatorId=" + creatorId +
                ", creatorName='" + creatorName + '\'' +
                ", creationDate='" + creationDate + '\'' +
                ", creationDateForDB='" + creationDateForDB + '\'' +
                ", readFlag=" + readFlag +
                ", isPublic=" + isPublic +
                ", publicUrl='" + publicUrl + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                '}';
    }
}
