/*
 * Models one chat message record and makes it Parcelable and cloneable. It holds sender and
 * recipient ids, several type codes, ids for the message, its send, its parent and a forwarded
 * reference, read times, text, sender details, sync bookkeeping and attachments. writeToParcel and
 * the Parcel constructor share one fixed field order that ends with the inherited type field, so
 * both must change together. Attachments go through Attachment.CREATOR as a typed list, and the
 * parent message is parceled recursively as another ChatHistory, so a whole chain of parents is
 * written.
 */
package com.drateno.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChatHistory extends BaseMessage implements Parcelable, Cloneable {
    /**
     * Starts false explicitly; the Parcel constructor overwrites it with the parceled value.
     */
    private boolean status = false;
    private boolean isSynced;
    private int from;
    private int to;
    private int dateDifference;
    private int messageType;
    private int chatMessageType;
    private int chatType;
    private long mid;
    private long sendingMessageCid;
    private long parentMsgId;
    private long readDate;
    private long userReadDate;
    private String text;
    private String time;
    private String senderName;
    private String senderPhoto;
    private String uuid;
    private String name;
    private long forwardRefId;
    /**
     * Kept as a raw byte and moved with writeByte and readByte, so every value from -128 to 127
     * round-trips unchanged.
     */
    private byte upSyncPendingStatus;
    /**
     * May be null; writeTypedList and createTypedArrayList carry a null list across the parcel as
     * null rather than as an empty list.
     */
    private List<Attachment> attachmentList;
    /**
     * Nested message of the same type; parceling writes it recursively, so each level adds a full
     * ChatHistory to the parcel.
     */
    private ChatHistory parentChatMsg;
    private int sendStatus;
    /**
     * Defaults to 1 for objects built with the no-arg constructor. It is parceled as a single
     * byte, so only values in -128..127 come back as written.
     */
    private int syncMode = 1;
    private int syncVersion;
    private int sendState;

    /**
     * Android uses this to rebuild messages, including nested parent messages, from a Parcel.
     */
    public static final Creator<ChatHistory> CREATOR = new Creator<ChatHistory>() {
        @Override
        public ChatHistory createFromParcel(Parcel in) {
            return new ChatHistory(in);
        }

        @Override
        public ChatHistory[] newArray(int size) {
            return new ChatHistory[size];
        }
    };

    public long getMid() {
        return mid;
    }

    public void setUpSyncPendingStatus(byte upSyncPendingStatus) {
        this.upSyncPendingStatus = upSyncPendingStatus;
    }

    /**
     * Mirrors writeToParcel field for field. The order is two flag bytes, six ints, five longs and
     * six strings, then forwardRefId, the pending-status byte, the attachment list and the parent
     * message. It ends with sendStatus, syncMode as a byte, syncVersion and finally the inherited
     * type. Any change on one side must be made on the other at the same position.
     */
    protected ChatHistory(Parcel in) {
        status = in.readByte() != 0;
        isSynced = in.readByte() != 0;
        from = in.readInt();
        to = in.readInt();
        dateDifference = in.readInt();
        messageType = in.readInt();
        chatMessageType = in.readInt();
        chatType = in.readInt();
        mid = in.readLong();
        sendingMessageCid = in.readLong();
        parentMsgId = in.readLong();
        readDate = in.readLong();
        userReadDate = in.readLong();
        text = in.readString();
        time = in.readString();
        senderName = in.readString();
        senderPhoto = in.readString();
        uuid = in.readString();
        name = in.readString();
        forwardRefId = in.readLong();
        upSyncPendingStatus = in.readByte();
        attachmentList = in.createTypedArrayList(Attachment.CREATOR);
        // Uses this class's loader so the nested value resolves to ChatHistory; a null parent
        // written by writeParcelable reads back as null.
        parentChatMsg = in.readParcelable(ChatHistory.class.getClassLoader());
        sendStatus = in.readInt();
        // readByte's result is widened back to int with sign extension, so a syncMode of 200
        // written as a byte reads back as -56 (200 - 256).
        syncMode = in.readByte();
        syncVersion = in.readInt();
        // type is declared in BaseMessage and is the last value in the parcel.
        type = in.readInt();
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setParentChatMsg(ChatHistory parentChatMsg) {
        this.parentChatMsg = parentChatMsg;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAttachmentList(List<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public void setSendingMessageCid(long sendingMessageCid) {
        this.sendingMessageCid = sendingMessageCid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setParentMsgId(long parentMsgId) {
        this.parentMsgId = parentMsgId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Leaves status false and syncMode 1; every other field takes its Java default.
     */
    public ChatHistory() {
    }

    /**
     * Delegates to super.clone(). With the default Object.clone this is a field-by-field copy, so
     * the clone would share attachmentList and parentChatMsg with the original. Implementing
     * Cloneable keeps that default from throwing CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getFrom() {
        return from;
    }

    public void setChatMessageType(int chatMessageType) {
        this.chatMessageType = chatMessageType;
    }

    public void setReadDate(long readDate) {
        this.readDate = readDate;
    }

    public void setSenderPhoto(String senderPhoto) {
        this.senderPhoto = senderPhoto;
    }

    /**
     * Zero declares that the parcel content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getTo() {
        return to;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setForwardRefId(long forwardRefId) {
        this.forwardRefId = forwardRefId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTime() {
        return time;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setUserReadDate(long userReadDate) {
        this.userReadDate = userReadDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setSyncMode(int syncMode) {
        this.syncMode = syncMode;
    }

    public int getChatMessageType() {
        return chatMessageType;
    }

    public void setSyncVersion(int syncVersion) {
        this.syncVersion = syncVersion;
    }

    public int getChatType() {
        return chatType;
    }

    public String getSenderName() {
        return senderName;
    }

    public long getSendingMessageCid() {
        return sendingMessageCid;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public long getParentMsgId() {
        return parentMsgId;
    }

    public ChatHistory getParentChatMsg() {
        return parentChatMsg;
    }

    public long getReadDate() {
        return readDate;
    }

    public long getForwardRefId() {
        return forwardRefId;
    }

    public byte getUpSyncPendingStatus() {
        return upSyncPendingStatus;
    }

    public long getUserReadDate() {
        return userReadDate;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public int getSyncMode() {
        return syncMode;
    }

    public int getSyncVersion() {
        return syncVersion;
    }

    /**
     * Includes each attachment's toString and, recursively, the parent message's, so a long parent
     * chain yields a long string.
     */
    @Override
    public String toString() {
        return "ChatHistory{" +
                "status=" + status +
                ", isSynced=" + isSynced +
                ", from=" + from +
                ", to=" + to +
                ", dateDifference=" + dateDifference +
                ", messageType=" + messageType +
                ", chatMessageType=" + chatMessageType +
                ", chatType=" + chatType +
                ", mid=" + mid +
                ", sendingMessageCid=" + sendingMessageCid +
                ", parentMsgId=" + parentMsgId +
                ", readDate=" + readDate +
                ", text='" + text + '\'' +
                ", time='" + time + '\'' +
                ", senderName='" + senderName + '\'' +
                ", senderPhoto='" + senderPhoto + '\'' +
                ", uuid='" + uuid + '\'' +
                ", name='" + name + '\'' +
                ", forwardRefId=" + forwardRefId +
                ", upSyncPendingStatus=" + upSyncPendingStatus +
                ", attachmentList=" + attachmentList +
                ", parentChatMsg=" + parentChatMsg +
                ", userReadDate=" + userReadDate +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as 1 or 0 bytes; the constructor treats any nonzero byte as true.
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeByte((byte) (isSynced ? 1 : 0));
        dest.writeInt(from);
        dest.writeInt(to);
        dest.writeInt(dateDifference);
        dest.writeInt(messageType);
        dest.writeInt(chatMessageType);
        dest.writeInt(chatType);
        dest.writeLong(mid);
        dest.writeLong(sendingMessageCid);
        dest.writeLong(parentMsgId);
        dest.writeLong(readDate);
        dest.writeLong(userReadDate);
        dest.writeString(text);
        dest.writeString(time);
        dest.writeString(senderName);
        dest.writeString(senderPhoto);
        dest.writeString(uuid);
        dest.writeString(name);
        dest.writeLong(forwardRefId);
        dest.writeByte(upSyncPendingStatus);
        // Writes the list length, or a null marker, then each Attachment through its own
        // writeToParcel.
        dest.writeTypedList(attachmentList);
        // Passes the same flags down to the nested parent message.
        dest.writeParcelable(parentChatMsg, flags);
        dest.writeInt(sendStatus);
        // The narrowing cast keeps only the low 8 bits of syncMode.
        dest.writeByte((byte) syncMode);
        dest.writeInt(syncVersion);
        dest.writeInt(type);
    }
}
