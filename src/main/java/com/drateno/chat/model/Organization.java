/*
 * Models an organization with its identity, contact details, offices, departments and
 * location-tracking settings as an Android Parcelable. The Parcel constructor and writeToParcel
 * walk all twenty fields in the same fixed order: four flag bytes, three ints, three longs, eight
 * strings and two typed lists. copy() builds a new instance from a subset of fields, and User.copy
 * relies on it when duplicating a user.
 */
package com.drateno.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Organization implements Parcelable {
    private int organizationId;
    private String organizationName;
    private String webUrl;
    private String officeAddress;
    private String accountType;
    private String officeName;
    private String contactEmail;
    private String contactName;
    private String createdDate;
    private int countryId;
    private long createdById;
    /**
     * The offices and departments lists are stored and returned by reference, so changes made
     * through a getter change this object.
     */
    private List<Office> orgOffices;
    private List<Department> departments;
    private long gpsTrackingIntervalTime;
    private int trackingRadius;
    private long gpsAccuracyTrackIntervalTime;
    private boolean deviceLocationService;
    private boolean screenCaptureRestricted;
    private boolean gpsTrackingEnabled;
    /**
     * Starts true for a fresh instance; the Parcel constructor overwrites it with the stored flag.
     */
    private boolean active =true;

    public Organization() {
    }

    /**
     * Fills a fresh instance field by field; fields not assigned below keep the defaults of the
     * no-argument constructor.
     */
    public Organization copy(){
        Organization newOrganization = new Organization();
        // Identity, name, URL, address, account type, office name, contact details, creation date,
        // country and creator are copied; strings are immutable, so sharing them is harmless.
        newOrganization.organizationId = this.organizationId;
        newOrganization.organizationName = this.organizationName;
        newOrganization.webUrl = this.webUrl;
        newOrganization.officeAddress = this.officeAddress;
        newOrganization.accountType = this.accountType;
        newOrganization.officeName = this.officeName;
        newOrganization.contactEmail = this.contactEmail;
        newOrganization.contactName = this.contactName;
        newOrganization.createdDate = this.createdDate;
        newOrganization.countryId = this.countryId;
        newOrganization.createdById = this.createdById;
        // Only the tracking interval and the device-location flag are carried over from the
        // tracking settings.
        newOrganization.gpsTrackingIntervalTime =this.gpsTrackingIntervalTime;
        newOrganization.deviceLocationService =this.deviceLocationService;

        // The copy has null orgOffices and departments, a zero trackingRadius and
        // gpsAccuracyTrackIntervalTime, false screenCaptureRestricted and gpsTrackingEnabled, and
        // active true whatever this instance holds.
        return newOrganization;
    }


    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public void setCreatedById(long createdById) {
        this.createdById = createdById;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setOrgOffices(List<Office> orgOffices) {
        this.orgOffices = orgOffices;
    }

    public void setDeviceLocationService(boolean deviceLocationService) {
        this.deviceLocationService = deviceLocationService;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setGpsTrackingIntervalTime(long gpsTrackingIntervalTime) {
        this.gpsTrackingIntervalTime = gpsTrackingIntervalTime;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

    public void setGpsTrackingEnabled(boolean gpsTrackingEnabled) {
        this.gpsTrackingEnabled = gpsTrackingEnabled;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setTrackingRadius(int trackingRadius) {
        this.trackingRadius = trackingRadius;
    }

    public void setGpsAccuracyTrackIntervalTime(long gpsAccuracyTrackIntervalTime) {
        this.gpsAccuracyTrackIntervalTime = gpsAccuracyTrackIntervalTime;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public void setScreenCaptureRestricted(boolean screenCaptureRestricted) {
        this.screenCaptureRestricted = screenCaptureRestricted;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public List<Office> getOrgOffices() {
        return orgOffices;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public long getGpsTrackingIntervalTime() {
        return gpsTrackingIntervalTime;
    }

    public boolean isDeviceLocationService() {
        return deviceLocationService;
    }

    public long getGpsAccuracyTrackIntervalTime() {
        return gpsAccuracyTrackIntervalTime;
    }

    public int getTrackingRadius() {
        return trackingRadius;
    }

    public boolean isGpsTrackingEnabled() {
        return gpsTrackingEnabled;
    }

    public boolean isScreenCaptureRestricted() {
        return screenCaptureRestricted;
    }

    public boolean isActive() {
        return active;
    }


    /**
     * The text leaves out trackingRadius, gpsTrackingEnabled and active; orgOffices and
     * departments print through each element's own toString.
     */
    @Override
    public String toString() {
        return "Organization{" +
                "organizationId=" + organizationId +
                ", organizationName='" + organizationName + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", officeAddress='" + officeAddress + '\'' +
                ", accountType='" + accountType + '\'' +
                ", officeName='" + officeName + '\'' +
                ", contactEmail='" + contactEmail + '\'' +
                ", contactName='" + contactName + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", countryId=" + countryId +
                ", createdById=" + createdById +
                ", orgOffices=" + orgOffices +
                ", departments=" + departments +
                ", gpsTrackingIntervalTime=" +gpsTrackingIntervalTime +
                ", gpsAccuracyTrackIntervalTime=" + gpsAccuracyTrackIntervalTime +
                ", deviceLocationService=" + deviceLocationService +
                ", isScreenCaptureRestricted="+screenCaptureRestricted+
                '}';
    }

    /**
     * Must read in the same order writeToParcel writes, since a Parcel carries values without
     * names.
     */
    protected Organization(Parcel in) {
        // Each flag is one byte, and any nonzero byte counts as true; for example a stored 1 gives
        // true and a stored 0 gives false.
        deviceLocationService = in.readByte() != 0;
        screenCaptureRestricted = in.readByte()!=0;
        gpsTrackingEnabled = in.readByte() != 0;
        active= in.readByte()!=0;
        // The three ints come next: organization id, country id, then tracking radius.
        organizationId = in.readInt();
        countryId = in.readInt();
        trackingRadius = in.readInt();
        // The three longs follow: creator id, accuracy interval, then tracking interval.
        createdById = in.readLong();
        gpsAccuracyTrackIntervalTime = in.readLong();
        gpsTrackingIntervalTime = in.readLong();
        // Eight strings follow, from organizationName through createdDate.
        organizationName = in.readString();
        webUrl = in.readString();
        officeAddress = in.readString();
        accountType = in.readString();
        officeName = in.readString();
        contactEmail = in.readString();
        contactName = in.readString();
        createdDate = in.readString();
        // The lists come last and are rebuilt through Office.CREATOR and Department's CREATOR, so
        // each element type must stay Parcelable.
        orgOffices = in.createTypedArrayList(Office.CREATOR);
        departments = in.createTypedArrayList(Department.CREATOR);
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
         // Booleans are written as bytes: true as 1 and false as 0.
         dest.writeByte((byte) (deviceLocationService ? 1:0));
         dest.writeByte((byte) (screenCaptureRestricted ? 1:0));
         dest.writeByte((byte) (gpsTrackingEnabled?1:0));
         dest.writeByte((byte) (active ? 1:0));
         // Ints follow the flags, then the longs and then the strings, matching the read order
         // above.
         dest.writeInt(organizationId);
         dest.writeInt(countryId);
         dest.writeInt(trackingRadius);
         dest.writeLong(createdById);
         dest.writeLong(gpsAccuracyTrackIntervalTime);
         dest.writeLong(gpsTrackingIntervalTime);
         dest.writeString(organizationName);
         dest.writeString(webUrl);
         dest.writeString(officeAddress);
         dest.writeString(accountType);
         dest.writeString(officeName);
         dest.writeString(contactEmail);
         dest.writeString(contactName);
         dest.writeString(createdDate);
         // The typed lists go last, in the same order the constructor reads them back.
         dest.writeTypedList(orgOffices);
         dest.writeTypedList(departments);
    }

    /**
     * Looked up by the Parcelable framework to rebuild organizations; newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<Organization> CREATOR = new Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel in) {
            return new Organization(in);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };
}
