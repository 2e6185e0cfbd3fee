/*
 * Models a synchronisable record: ids, text fields, a code, a version number and note, reference
 * and source strings, made Parcelable for Android. Fields start at 0 or the empty string, so a
 * record built with the no-argument constructor has no null fields until a setter or a parcel
 * supplies one. The Parcel constructor and writeToParcel share one fixed order of longs and
 * strings.
 */
package com.drateno.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncRecord implements Parcelable {

    private long recordId = 0;
    private long ownerId = 0;
    private String title = "";
    private String description = "";
    private String code = "";
    private long version = 0;
    private String note = "";
    /**
     * reference and source have no accessors here; they are filled only when a record is rebuilt
     * from a parcel.
     */
    private String reference = "";
    private String source = "";

    public SyncRecord() {
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCode() {
        return code;
    }

    /**
     * The order is recordId, ownerId, title, description, code, version, note, reference, source,
     * the same as writeToParcel; version sits between the strings, so moving it on one side only
     * would misread every field after it.
     */
    protected SyncRecord(Parcel in) {
        recordId = in.readLong();
        ownerId = in.readLong();
        // A null written by writeString is read back as null, so the empty-string defaults do not
        // survive a round trip once a setter has stored null.
        title = in.readString();
        description = in.readString();
        code = in.readString();
        version = in.readLong();
        note = in.readString();
        reference = in.readString();
        source = in.readString();
    }

    /**
     * 0 means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(recordId);
        dest.writeLong(ownerId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(code);
        dest.writeLong(version);
        dest.writeString(note);
        dest.writeString(reference);
        dest.writeString(source);
    }

    /**
     * The Parcelable framework uses this static field to rebuild records from a Parcel.
     */
    public static final Creator<SyncRecord> CREATOR = new Creator<SyncRecord>() {
        @Override
        public SyncRecord createFromParcel(Parcel in) {
            return new SyncRecord(in);
        }

        @Override
        public SyncRecord[] newArray(int size) {
            return new SyncRecord[size];
        }
    };
}
