/*
 * Models a sub-department with its own id, its parent's id and its name as an Android Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: two ints,
 * then one string.
 */
package com.drateno.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubDepartment implements Parcelable {

    private int id;
    /**
     * parentId can be set but is read back only through the parcel and toString.
     */
    private int parentId;
    private String subDepartmentName;

    public SubDepartment() {
    }



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setSubDepartmentName(String subDepartmentName) {
        this.subDepartmentName = subDepartmentName;
    }

    public String getSubDepartmentName() {
        return subDepartmentName;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * Reads id, parentId and then the name, mirroring writeToParcel; a mismatch would put the
     * parent id into id.
     */
    public SubDepartment(Parcel in) {
        this.id = in.readInt();
        this.parentId = in.readInt();
        this.subDepartmentName = in.readString();
    }

    /**
     * 0 means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SubDepartment{" +
                "id=" + id +
                ", parentId=" + parentId +
                ", subDepartmentName='" + subDepartmentName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(parentId);
        dest.writeString(subDepartmentName);
    }

    /**
     * The Parcelable framework uses this static field to rebuild sub-departments from a Parcel.
     */
    public static final Creator<SubDepartment> CREATOR = new Creator<SubDepartment>() {
        @Override
        public SubDepartment createFromParcel(Parcel in) {
            return new SubDepartment(in);
        }

        @Override
        public SubDepartment[] newArray(int size) {
            return new SubDepartment[size];
        }
    };
}
