/*
 * Represents one chat message and makes it Parcelable: sender, receiver, text content, attachment
 * references, counters and flags, plus three nested objects, a DeviceLocation header, a
 * ChatHistory attachment and a Group. The protected constructor reads all 25 values in the exact
 * order writeToParcel writes them, and CREATOR hands that constructor to the platform. Group in
 * turn parcels a list of Messages, so one Message can carry a tree of nested objects. That tree
 * must not loop back to an object already being written, or the write recurses without end.
 */
package com.drateno.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {

    private String sender;
    private String receiver;
    private String subject;
    private String body;
    private String threadId;
    private String attachmentUrl;
    private String thumbnailUrl;
    private String localPath;
    private String hash;
    private String extraData;
    private long timestamp;
    /**
     * status and version start at -1 rather than 0, so each reports -1 until a value is set or
     * read from a parcel.
     */
    private int status = -1;
    private int count;
    private int version = -1;
    private int priority;
    /**
     * The flags parameter of writeToParcel hides this field, so that method writes it as
     * this.flags.
     */
    private int flags;
    private boolean read;
    private boolean starred;
    private boolean pinned;
    private boolean deleted;
    private boolean edited;
    private boolean hidden;
    private DeviceLocation header;
    private ChatHistory attachment;
    private Group group;

    public Message() {
    }

    protected Message(Parcel in) {
        sender = in.readString();
        receiver = in.readString();
        subject = in.readString();
        body = in.readString();
        threadId = in.readString();
        attachmentUrl = in.readString();
        thumbnailUrl = in.readString();
        localPath = in.readString();
        hash = in.readString();
        extraData = in.readString();
        timestamp = in.readLong();
        status = in.readInt();
        count = in.readInt();
        version = in.readInt();
        priority = in.readInt();
        flags = in.readInt();
        // Booleans travel as single bytes written as 1 or 0, and any non-zero byte reads back as
        // true.
        read = in.readByte() != 0;
        starred = in.readByte() != 0;
        pinned = in.readByte() != 0;
        deleted = in.readByte() != 0;
        edited = in.readByte() != 0;
        hidden = in.readByte() != 0;
        // Each nested object is read with its own class's loader. A null written by
        // writeParcelable comes back as null, so header, attachment and group may each be absent.
        header = in.readParcelable(DeviceLocation.class.getClassLoader());
        attachment = in.readParcelable(ChatHistory.class.getClassLoader());
        group = in.readParcelable(Group.class.getClassLoader());
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public int getFlags()
    {
        return flags;
    }

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getHash() {
        return hash;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getExtraData() {
        return extraData;
    }

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public int getVersion() {
        return version;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isStarred() {
        return starred;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isHidden() {
        return hidden;
    }

    public DeviceLocation getHeader() {
        return header;
    }

    public ChatHistory getAttachment() {
        return attachment;
    }

    public Group getGroup() {
        return group;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setHeader(DeviceLocation header) {
        this.header = header;
    }

    public void setAttachment(ChatHistory attachment) {
        this.attachment = attachment;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes ten strings, a long, five ints, six boolean bytes and three nested parcelables:
        // the same 25 values, in the same order, that the constructor reads.
        dest.writeString(sender);
        dest.writeString(receiver);
        dest.writeString(subject);
        dest.writeString(body);
        dest.writeString(threadId);
        dest.writeString(attachmentUrl);
        dest.writeString(thumbnailUrl);
        dest.writeString(localPath);
        dest.writeString(hash);
        dest.writeString(extraData);
        dest.writeLong(timestamp);
        dest.writeInt(status);
        dest.writeInt(count);
        dest.writeInt(version);
        dest.writeInt(priority);
        // this.flags is the message's own field. The bare flags parameter holds the parcel write
        // flags, which are passed on to the nested writeParcelable calls below.
        dest.writeInt(this.flags);
        // true becomes 1 and false becomes 0. For example, read true and starred false give the
        // bytes 1 then 0.
        dest.writeByte((byte)(read ? 1 : 0));
        dest.writeByte((byte)(starred ? 1 : 0));
        dest.writeByte((byte)(pinned ? 1 : 0));
        dest.writeByte((byte)(deleted ? 1 : 0));
        dest.writeByte((byte)(edited ? 1 : 0));
        dest.writeByte((byte)(hidden ? 1 : 0));
        // writeParcelable records the object's class name before its contents, so that
        // readParcelable can find the matching CREATOR. ChatHistory and Group must therefore stay
        // Parcelable.
        dest.writeParcelable(header, flags);
        dest.writeParcelable(attachment, flags);
        dest.writeParcelable(group, flags);
    }
}
