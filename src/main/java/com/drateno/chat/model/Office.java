/*
 * Models an office as an Android Parcelable, so it can be flattened into a Parcel and rebuilt.
 * writeToParcel and the Parcel constructor must handle the six fields in one fixed order.
 * Organization rebuilds its office list through this class's CREATOR.
 */
package com.drateno.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Office implements Parcelable {

    /**
     * Only id and officeName have accessors; countryId, organizationId, officeEmploymentCount and
     * officeAddressLine1 are set only when an office is rebuilt from a parcel.
     */
    private int id;
    private int countryId;
    private int organizationId;
    private int officeEmploymentCount;
    private String officeName;
    private String officeAddressLine1;


    public Office() {
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getOfficeName() {
        return officeName;
    }

    /**
     * Reads four ints and then two strings, in exactly the order writeToParcel writes them;
     * reordering either side shifts every later value into the wrong field.
     */
    protected Office(Parcel in) {
        id = in.readInt();
        countryId = in.readInt();
        organizationId = in.readInt();
        officeEmploymentCount = in.readInt();
        officeName = in.readString();
        officeAddressLine1 = in.readString();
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
        return "Office{" +
                "id=" + id +
                ", countryId=" + countryId +
                ", organizationId=" + organizationId +
                ", officeEmploymentCount=" + officeEmploymentCount +
                ", officeName='" + officeName + '\'' +
                ", officeAddressLine1='" + officeAddressLine1 + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(countryId);
        dest.writeInt(organizationId);
        dest.writeInt(officeEmploymentCount);
        dest.writeString(officeName);
        dest.writeString(officeAddressLine1);
    }

    /**
     * The Parcelable framework looks up this static field by name to rebuild offices; newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<Office> CREATOR = new Creator<Office>() {
        @Override
        public Office createFromParcel(Parcel in) {
            return new Office(in);
        }

        @Override
        public Office[] newArray(int size) {
            return new Office[size];
        }
    };
}
