/*
 * A mutable holder for one attendance entry. Some accessors are aliases onto the same fields:
 * getLocation mirrors the device location, getLocationName and setLocationName act on
 * userRefLocationName, and getLocationLabel reads officeName. Parceling writes and reads the four
 * fields in one fixed order, so a new field must go into writeToParcel and the Parcel constructor
 * at the same position.
 */
package com.drateno.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One attendance entry: the device location it was marked at, plus the office it matched or the
 * name the user gave the place. Parcelable so the address picker and the name dialog can keep
 * their records in saved state.
 */
public class AttendanceRecord implements Parcelable {
    private DeviceLocation deviceLocation;
    /**
     * 0 means no office; the converter only sends an office id above 0.
     */
    private int officeId;
    private String officeName;
    /**
     * The user's own name for the place, sent to the server as "userRefLocationName".
     */
    private String userRefLocationName;

    public AttendanceRecord() {
    }

    public DeviceLocation getDeviceLocation() {
        return deviceLocation;
    }

    public void setDeviceLocation(DeviceLocation deviceLocation) {
        this.deviceLocation = deviceLocation;
    }

    /**
     * Same object as getDeviceLocation().
     */
    public DeviceLocation getLocation() {
        return deviceLocation;
    }

    public int getOfficeId() {
        return officeId;
    }

    public void setOfficeId(int officeId) {
        this.officeId = officeId;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getUserRefLocationName() {
        return userRefLocationName;
    }

    public void setUserRefLocationName(String userRefLocationName) {
        this.userRefLocationName = userRefLocationName;
    }

    /**
     * The name the user gave the place; same value as getUserRefLocationName().
     */
    public String getLocationName() {
        return userRefLocationName;
    }

    /**
     * Stores the name as the user reference location name, so the name typed in the name dialog
     * is what the register request sends.
     */
    public void setLocationName(String locationName) {
        // Overwrites any value set through setUserRefLocationName, since both write one field.
        this.userRefLocationName = locationName;
    }

    /**
     * The office name, which the register shows in place of the user's location name.
     */
    public String getLocationLabel() {
        return officeName;
    }

    @Override
    public String toString() {
        // The nested location is printed through its own toString, or as null.
        return "AttendanceRecord{" +
                "deviceLocation=" + deviceLocation +
                ", officeId=" + officeId +
                ", officeName='" + officeName + '\'' +
                ", userRefLocationName='" + userRefLocationName + '\'' +
                '}';
    }

    /**
     * Reads in the order writeToParcel writes. The location may be null.
     */
    protected AttendanceRecord(Parcel in) {
        // The DeviceLocation class loader lets readParcelable find that class's CREATOR. These
        // four reads must stay in writeToParcel's order or the fields shift.
        deviceLocation = in.readParcelable(DeviceLocation.class.getClassLoader());
        officeId = in.readInt();
        officeName = in.readString();
        userRefLocationName = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed on to the nested location's own writeToParcel.
        dest.writeParcelable(deviceLocation, flags);
        dest.writeInt(officeId);
        // writeString accepts null, so unset names come back as null after the round trip.
        dest.writeString(officeName);
        dest.writeString(userRefLocationName);
    }

    public static final Creator<AttendanceRecord> CREATOR = new Creator<AttendanceRecord>() {
        @Override
        public AttendanceRecord createFromParcel(Parcel in) {
            return new AttendanceRecord(in);
        }

        @Override
        public AttendanceRecord[] newArray(int size) {
            // Only allocates the array of nulls; the caller fills it.
            return new AttendanceRecord[size];
        }
    };
}
