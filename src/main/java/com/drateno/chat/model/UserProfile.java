/*
 * Carries a user's profile details and makes them Parcelable and copyable. These cover contact
 * numbers and country codes, social handles, department and office ids and names, photo
 * references, a reporting manager and four sharing or tracking flags. writeToParcel groups fields
 * by kind rather than by declaration: all strings, then the three ids, then the manager, then the
 * flags. The Parcel constructor reads them back in that exact order. copy() builds a separate
 * instance by assigning each field and duplicating the manager through User.copy().
 */
package com.drateno.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserProfile implements Parcelable {
    /**
     * Every String field may be null; the parcel and copy() both carry null through unchanged.
     */
    private String dateOfBirth;
    private String designation;
    private String facebookMessenger;
    private String gTalkMessenger;
    private String landlineNumber;
    private String linkedInMessenger;
    private String mobileNumber;
    private String roleDescription;
    /**
     * Public, unlike the other fields, so code can change it without setAddress; copy(), toString
     * and the parcel still include whatever value it holds.
     */
    public String address;
    private String skypeMessenger;
    private String twitter;
    private String userWebsite;
    /**
     * The three int ids default to 0 and are parceled after all the strings, not beside their
     * matching names.
     */
    private int subDepartmentId;
    private String subDepartmentName;
    private int departmentId;
    private String departmentName;
    private int officeId;
    private String officeAddress;
    private String bloodGroup;
    private String emergencyContactPerson;
    private String emergencyContactNumber;
    private String mobileCountryCode;
    private String landlineCountryCode;
    private String emergencyCountryCode;
    private String stdCode;
    private String profilePhoto;
    private String thumbnailPhoto;
    /**
     * Nested User, parceled with writeParcelable and duplicated in copy() when not null.
     */
    private User reportingManager;
    /**
     * These four flags travel through the parcel as boxed Boolean values via writeValue, not as
     * bytes.
     */
    private boolean shareJourneymap;
    private boolean trackDeviceLocation;
    private boolean shareAttendance;
    private boolean locationAdminSetting;

    /**
     * Android uses this to rebuild profiles from a Parcel; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {

            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    /**
     * The flag getters read primitive fields, so they return false until set or read from a
     * parcel.
     */
    public boolean isShareJourneymap() {
        return shareJourneymap;
    }

    public boolean isTrackDeviceLocation() {
        return trackDeviceLocation;
    }

    public boolean isShareAttendance() {
        return shareAttendance;
    }

    /**
     * Reads twenty-four strings, three ints, the manager and four booleans, in the order
     * writeToParcel writes them. Inserting a field on one side only shifts every later read.
     */
    protected UserProfile(Parcel in) {
        dateOfBirth = in.readString();
        designation = in.readString();
        facebookMessenger = in.readString();
        gTalkMessenger = in.readString();
        landlineNumber = in.readString();
        linkedInMessenger = in.readString();
        mobileNumber = in.readString();
        roleDescription = in.readString();
        address = in.readString();
        skypeMessenger = in.readString();
        twitter = in.readString();
        userWebsite = in.readString();
        subDepartmentName = in.readString();
        departmentName = in.readString();
        officeAddress = in.readString();
        bloodGroup = in.readString();
        emergencyContactPerson = in.readString();
        emergencyContactNumber = in.readString();
        mobileCountryCode = in.readString();
        landlineCountryCode = in.readString();
        emergencyCountryCode = in.readString();
        stdCode = in.readString();
        profilePhoto = in.readString();
        thumbnailPhoto = in.readString();
        subDepartmentId = in.readInt();
        departmentId = in.readInt();
        officeId = in.readInt();
        // Resolves the nested manager with User's class loader; a null manager written by
        // writeParcelable reads back as null.
        reportingManager = in.readParcelable(User.class.getClassLoader());
        // readValue returns an Object that is cast to Boolean and auto-unboxed; values written by
        // writeToParcel are never null, so the unboxing does not meet null.
        shareJourneymap = (Boolean) in.readValue(User.class.getClassLoader());
        trackDeviceLocation = (Boolean) in.readValue(User.class.getClassLoader());
        shareAttendance = (Boolean) in.readValue(User.class.getClassLoader());
        locationAdminSetting = (Boolean) in.readValue(User.class.getClassLoader());
    }

    /**
     * Leaves strings null, ids 0, the manager null and the flags false.
     */
    public UserProfile() {

    }

    /**
     * Returns a new UserProfile with every field assigned from this one. Strings are shared, which
     * is harmless because they are immutable, and ints and booleans are copied by value. Only the
     * reporting manager gets its own copy through User.copy(), so editing the copy's manager
     * leaves this profile's manager untouched.
     */
    public UserProfile copy() {
        UserProfile copy = new UserProfile();
        copy.dateOfBirth = dateOfBirth;
        copy.designation = designation;
        copy.facebookMessenger = facebookMessenger;
        copy.gTalkMessenger = gTalkMessenger;
        copy.landlineNumber = landlineNumber;
        copy.linkedInMessenger = linkedInMessenger;
        copy.mobileNumber = mobileNumber;
        copy.roleDescription = roleDescription;
        copy.address = address;
        copy.skypeMessenger = skypeMessenger;
        copy.twitter = twitter;
        copy.userWebsite = userWebsite;
        copy.subDepartmentName = subDepartmentName;
        copy.departmentName = departmentName;
        copy.officeAddress = officeAddress;
        copy.bloodGroup = bloodGroup;
        copy.emergencyContactPerson = emergencyContactPerson;
        copy.emergencyContactNumber = emergencyContactNumber;
        copy.mobileCountryCode = mobileCountryCode;
        copy.landlineCountryCode = landlineCountryCode;
        copy.emergencyCountryCode = emergencyCountryCode;
        copy.stdCode = stdCode;
        copy.profilePhoto = profilePhoto;
        copy.thumbnailPhoto = thumbnailPhoto;
        copy.subDepartmentId = subDepartmentId;
        copy.departmentId = departmentId;
        copy.officeId = officeId;
        copy.shareJourneymap = shareJourneymap;
        copy.trackDeviceLocation = trackDeviceLocation;
        copy.shareAttendance = shareAttendance;
        copy.locationAdminSetting = locationAdminSetting;
        // A null manager is skipped, leaving the copy's manager null as the no-arg constructor set
        // it.
        if (reportingManager != null)
            copy.reportingManager = reportingManager.copy();
        return copy;
    }

    public void setSubDepartmentId(int subDepartmentId) {
        this.subDepartmentId = subDepartmentId;
    }

    /**
     * Stores the given reference directly; unlike copy(), this does not duplicate the manager, so
     * caller and profile share one User.
     */
    public void setReportingManager(User reportingManager) {
        this.reportingManager = reportingManager;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Same effect as assigning the public address field directly.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The flag setters take primitives, so none of the four flags can be null when writeValue
     * boxes them.
     */
    public void setShareJourneymap(boolean shareJourneymap) {
        this.shareJourneymap = shareJourneymap;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setTrackDeviceLocation(boolean trackDeviceLocation) {
        this.trackDeviceLocation = trackDeviceLocation;
    }

    public String getDesignation() {
        return designation;
    }

    public void setOfficeId(int officeId) {
        this.officeId = officeId;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setShareAttendance(boolean shareAttendance) {
        this.shareAttendance = shareAttendance;
    }

    public String getFacebookMessenger() {
        return facebookMessenger;
    }

    public void setFacebookMessenger(String facebookMessenger) {
        this.facebookMessenger = facebookMessenger;
    }

    public void setLocationAdminSetting(boolean locationAdminSetting) {
        this.locationAdminSetting = locationAdminSetting;
    }

    /**
     * Zero declares that the parcel content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getLandlineNumber() {
        return landlineNumber;
    }

    public void setLandlineNumber(String landlineNumber) {
        this.landlineNumber = landlineNumber;
    }

    public String getLinkedInMessenger() {
        return linkedInMessenger;
    }

    public void setLinkedInMessenger(String linkedInMessenger) {
        this.linkedInMessenger = linkedInMessenger;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getRoleDescription() {
        return roleDescription;
    }

    public void setRoleDescription(String roleDescription) {
        this.roleDescription = roleDescription;
    }

    public String getSkypeMessenger() {
        return skypeMessenger;
    }

    public void setSkypeMessenger(String skypeMessenger) {
        this.skypeMessenger = skypeMessenger;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public int getSubDepartmentId() {
        return subDepartmentId;
    }

    public void setSubDepartmentName(String subDepartmentName) {
        this.subDepartmentName = subDepartmentName;
    }

    public String getSubDepartmentName() {
        return subDepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public int getOfficeId() {
        return officeId;
    }

    public void setEmergencyContactPerson(String emergencyContactPerson) {
        this.emergencyContactPerson = emergencyContactPerson;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public void setEmergencyContactNumber(String emergencyContactNumber) {
        this.emergencyContactNumber = emergencyContactNumber;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setMobileCountryCode(String mobileCountryCode) {
        this.mobileCountryCode = mobileCountryCode;
    }

    public String getEmergencyContactPerson() {
        return emergencyContactPerson;
    }

    public void setLandlineCountryCode(String landlineCountryCode) {
        this.landlineCountryCode = landlineCountryCode;
    }

    public String getEmergencyContactNumber() {
        return emergencyContactNumber;
    }

    public void setEmergencyCountryCode(String emergencyCountryCode) {
        this.emergencyCountryCode = emergencyCountryCode;
    }

    public String getMobileCountryCode() {
        return mobileCountryCode;
    }

    public void setStdCode(String stdCode) {
        this.stdCode = stdCode;
    }

    public String getLandlineCountryCode() {
        return landlineCountryCode;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getEmergencyCountryCode() {
        return emergencyCountryCode;
    }

    public void setThumbnailPhoto(String thumbnailPhoto) {
        this.thumbnailPhoto = thumbnailPhoto;
    }

    public String getStdCode() {
        return stdCode;
    }

    /**
     * Returns the held User itself, not a copy, so edits made through it change this profile.
     */
    public User getReportingManager() {
        return reportingManager;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getThumbnailPhoto() {
        return thumbnailPhoto;
    }

    /**
     * Lists all thirty-two fields in declaration order, including the manager's own toString
     * output.
     */
    @Override
    public String toString() {
        return "UserProfile{" +
                "dateofBirth='" + dateOfBirth + '\'' +
                ", designation='" + designation + '\'' +
                ", facebookMessenger='" + facebookMessenger + '\'' +
                ", gTalkMessenger='" + gTalkMessenger + '\'' +
                ", landlineNumber='" + landlineNumber + '\'' +
                ", linkedInMessenger='" + linkedInMessenger + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", roleDescription='" + roleDescription + '\'' +
                ", address='" + address + '\'' +
                ", skypeMessenger='" + skypeMessenger + '\'' +
                ", twitter='" + twitter + '\'' +
                ", userWebsite='" + userWebsite + '\'' +
                ", subDepartmentId=" + subDepartmentId +
                ", subDepartmentName='" + subDepartmentName + '\'' +
                ", departmentId=" + departmentId +
                ", departmentName='" + departmentName + '\'' +
                ", officeId=" + officeId +
                ", officeAddress='" + officeAddress + '\'' +
                ", bloodGroup='" + bloodGroup + '\'' +
                ", emergencyContactPerson='" + emergencyContactPerson + '\'' +
                ", emergencyContactNumber='" + emergencyContactNumber + '\'' +
                ", mobileCountryCode='" + mobileCountryCode + '\'' +
                ", landlineCountryCode='" + landlineCountryCode + '\'' +
                ", emergencyCountryCode='" + emergencyCountryCode + '\'' +
                ", stdCode='" + stdCode + '\'' +
                ", profilePhoto='" + profilePhoto + '\'' +
                ", thumbnailPhoto='" + thumbnailPhoto + '\'' +
                ", reportingManager=" + reportingManager +
                ", shareJourneymap=" + shareJourneymap +
                ", trackDeviceLocation=" + trackDeviceLocation +
                ", shareAttendance=" + shareAttendance +
                ", locationAdminSetting=" + locationAdminSetting +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the twenty-four strings first, in the same sequence the constructor reads them,
        // so that block must stay aligned on both sides.
        dest.writeString(dateOfBirth);
        dest.writeString(designation);
        dest.writeString(facebookMessenger);
        dest.writeString(gTalkMessenger);
        dest.writeString(landlineNumber);
        dest.writeString(linkedInMessenger);
        dest.writeString(mobileNumber);
        dest.writeString(roleDescription);
        dest.writeString(address);
        dest.writeString(skypeMessenger);
        dest.writeString(twitter);
        dest.writeString(userWebsite);
        dest.writeString(subDepartmentName);
        dest.writeString(departmentName);
        dest.writeString(officeAddress);
        dest.writeString(bloodGroup);
        dest.writeString(emergencyContactPerson);
        dest.writeString(emergencyContactNumber);
        dest.writeString(mobileCountryCode);
        dest.writeString(landlineCountryCode);
        dest.writeString(emergencyCountryCode);
        dest.writeString(stdCode);
        dest.writeString(profilePhoto);
        dest.writeString(thumbnailPhoto);
        // The ids follow the strings as subDepartmentId, departmentId, officeId, the order the
        // constructor reads them.
        dest.writeInt(subDepartmentId);
        dest.writeInt(departmentId);
        dest.writeInt(officeId);
        // Passes flags on to the manager's own parceling; a null manager is recorded as null.
        dest.writeParcelable(reportingManager, flags);
        // writeValue boxes each boolean and tags it with its type, so the constructor must read
        // these with readValue, not readByte.
        dest.writeValue(shareJourneymap);
        dest.writeValue(trackDeviceLocation);
        dest.writeValue(shareAttendance);
        dest.writeValue(locationAdminSetting);
    }
}
