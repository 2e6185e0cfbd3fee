/*
 * Describes a chat group and makes it Parcelable: its status, creator, visibility, name, member
 * and admin id lists, messages, avatar and type. The protected constructor reads nine values back
 * in the order writeToParcel writes them, with messages carried as a typed list through
 * Message.CREATOR. Message can itself hold a Group, so parcelling one may parcel the other nested
 * inside it. Getters and setters store and return references as given, without checks.
 */
package com.drateno.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Group implements Parcelable {
    
    private int id;
    private int groupStatus;
    private int groupCreator;
    private int visibility;
    private String groupName;
    /**
     * adminIds and memberIds are not part of the parcel, so a Group rebuilt from a parcel has both
     * set to null.
     */
    private List<Integer> adminIds;
    private List<Integer> memberIds;
    private int userMemberStatus;
    private List<Message> messages;
    private String avatarUrl;
    private byte groupType;

    public Group() {
    }

    /**
     * Reads id, groupStatus, groupCreator, visibility, groupName, userMemberStatus, messages,
     * avatarUrl and groupType. Any change here must be matched in writeToParcel, or later reads
     * pick up the wrong bytes.
     */
    protected Group(Parcel in) {
        id = in.readInt();
        groupStatus = in.readInt();
        groupCreator = in.readInt();
        visibility = in.readInt();
        groupName = in.readString();
        userMemberStatus = in.readInt();
        // A null messages list written with writeTypedList is read back as null.
        messages = in.createTypedArrayList(Message.CREATOR);
        avatarUrl = in.readString();
        // groupType travels as a single byte and keeps its signed range of -128 to 127.
        groupType = in.readByte();
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
          
    public int getId()
    {
        return id;
    }
    
    public int getGroupStatus()
    {
        return groupStatus;
    }
    
    public int getGroupCreator()
    {
        return groupCreator;
    }
    
    public String getGroupName()
    {
        return groupName;
    }
    
    public int getUserMemberStatus()
    {
        return userMemberStatus;
    }
    
    /**
     * Returns the stored list itself, so edits made by the caller change this Group.
     */
    public List <Integer> getMemberIds()
    {
        return memberIds;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public byte getGroupType() {
        return groupType;
    }

    public int getVisibility() {
        return visibility;
    }

    public List<Integer> getAdminIds() {
        return adminIds;
    }

    public void setId(int id)
    {
        this.id = id;
    }
    
    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }
    
    public void setMemberIds(List<Integer> memberIds)
    {
        this.memberIds = memberIds;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setGroupType(byte groupType) {
        this.groupType = groupType;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setAdminIds(List<Integer> adminIds) {
        this.adminIds = adminIds;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public void setGroupCreator(int groupCreator) {
        this.groupCreator = groupCreator;
    }

    public void setUserMemberStatus(int userMemberStatus) {
        this.userMemberStatus = userMemberStatus;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override public String toString() {
        // visibility, adminIds, messages and avatarUrl are left out of this text. groupType is
        // printed as its number inside quotes, for example groupType='2'.
        return "Group{" +
                "id=" + id +
                ", groupStatus=" + groupStatus +
                ", groupCreator=" + groupCreator +
                ", groupName='" + groupName + '\'' +
                ", groupType='" + groupType + '\'' +
                ", memberIds=" + memberIds +
                ", userMemberStatus=" + userMemberStatus +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order here defines the parcel layout that the protected constructor reads.
        dest.writeInt(id);
        dest.writeInt(groupStatus);
        dest.writeInt(groupCreator);
        dest.writeInt(visibility);
        dest.writeString(groupName);
        dest.writeInt(userMemberStatus);
        dest.writeTypedList(messages);
        dest.writeString(avatarUrl);
        dest.writeByte(groupType);
    }

}
