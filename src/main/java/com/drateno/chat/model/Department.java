/*
 * Holds one department record and lets Android pass it between components as a Parcelable. The
 * protected constructor rebuilds an instance by reading the parcel in the same order writeToParcel
 * writes it, and CREATOR is the entry point the platform calls to do that. Nested SubDepartment
 * entries travel as a typed list through SubDepartment.CREATOR. Only id, departmentName and
 * subDepartments have getters; the other fields are seen outside only through the parcel and
 * toString.
 */
package com.drateno.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Department implements Parcelable {

    private int id;
    private int organizationId;
    private int employmentCount;

    private String departmentName;
    private String createdDate;

    private long createdById;

    private List<SubDepartment> subDepartments;

    public Department() {
    }

    /**
     * Reads three ints, two strings, a long and the sub-department list. Any change to field order
     * or type must be mirrored in writeToParcel, or every later value is read from the wrong
     * position.
     */
    protected Department(Parcel in) {
        id = in.readInt();
        organizationId = in.readInt();
        employmentCount = in.readInt();
        departmentName = in.readString();
        createdDate = in.readString();
        createdById = in.readLong();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        subDepartments = in.createTypedArrayList(SubDepartment.CREATOR);
    }

    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public void setEmploymentCount(int employmentCount) {
        this.employmentCount = employmentCount;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreatedById(long createdById) {
        this.createdById = createdById;
    }

    public void setSubDepartments(List<SubDepartment> subDepartments) {
        this.subDepartments = subDepartments;
    }

    public String getDepartmentName()
    {
        return departmentName;
    }

    public List<SubDepartment> getSubDepartments()
    {
        return subDepartments;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order is id, organizationId, employmentCount, departmentName, createdDate,
        // createdById, subDepartments, and it must match the reading constructor.
        dest.writeInt(id);
        dest.writeInt(organizationId);
        dest.writeInt(employmentCount);
        dest.writeString(departmentName);
        dest.writeString(createdDate);
        dest.writeLong(createdById);
        dest.writeTypedList(subDepartments);
    }

    @Override
    public String toString()
    {
        // employmentCount is labelled departmentEmploymentCount in this text, and the list prints
        // each sub-department through its own toString.
        return "Department{" +
                "id=" + id +
                ", organizationId=" + organizationId +
                ", departmentEmploymentCount=" + employmentCount +
                ", departmentName='" + departmentName + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", createdById=" + createdById +
                ", subDepartments=" + subDepartments +
                '}';
    }
}
