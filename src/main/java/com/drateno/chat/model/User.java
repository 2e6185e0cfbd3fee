/*
 * Models a signed-up user with identity, credentials, locale, role, profile, organization, token,
 * location and feature flags, as an Android Parcelable. copy() duplicates the profile and
 * organization through their own copy methods but shares the token and location objects. The
 * Parcel constructor and writeToParcel must walk the fields in one fixed order. The password and
 * mobilePassword are masked in toString but do cross the parcel as plain strings.
 */
package com.drateno.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

    private int userId;

    private String name;

    private String userName;

    private String password;
    private int countryId;
    private String countryName;

    private int timezoneId;
    private String timezone;

    private String email;
    private String userStatus;
    private String role;
    private String userType;
    /**
     * Defaults to 1; the no-argument constructor sets 1 again, and the Parcel constructor
     * overwrites it with the stored value.
     */
    private int userCategory = 1;
    private UserProfile userProfile;
    private Organization organization;
    /**
     * Token does not implement Parcelable, so this field is neither written to nor read from a
     * parcel; a User rebuilt from a parcel has a null token.
     */
    private Token token;
    private String customStatus;
    private String mobilePassword;
    private String weeklyOff;
    private DeviceLocation location;
    private boolean journeyMapAccessible;
    private boolean userAttendanceAccessible;
    private String tripUrl;
    private long distanceTravelled;
    private String lastSyncDate;


    public User() {
        this.userCategory = 1;
    }

    /**
     * Copies all twenty-five fields into a fresh instance.
     */
    public User copy() {
        User newUser = new User();
        newUser.userId = this.userId;
        newUser.name = this.name;
        newUser.userName = this.userName;
        newUser.password = this.password;
        newUser.countryId = this.countryId;
        newUser.countryName = this.countryName;
        newUser.timezoneId = this.timezoneId;
        newUser.timezone = this.timezone;
        newUser.email = this.email;
        newUser.userStatus = this.userStatus;
        newUser.role = this.role;
        newUser.userType = this.userType;
        // A null profile stays null; otherwise the copy gets the profile's own copy rather than
        // the same object.
        if (this.userProfile != null) {
            newUser.userProfile = this.userProfile.copy();
        }
        // The organization is duplicated through Organization.copy, so the copy's organization
        // lacks offices, departments and the fields that method does not carry over.
        if (this.organization != null) {
            newUser.organization = this.organization.copy();
        }
        // token and location are shared references, so changing either object through one user
        // changes it for the copy too.
        newUser.token = this.token;
        newUser.customStatus =this.customStatus;
        newUser.mobilePassword =this.mobilePassword;
        newUser.weeklyOff = this.weeklyOff;
        newUser.location = this.location;
        newUser.journeyMapAccessible = this.journeyMapAccessible;
        newUser.userAttendanceAccessible = userAttendanceAccessible;
        newUser.distanceTravelled = this.distanceTravelled;
        newUser.tripUrl =this.tripUrl;
        newUser.userCategory = this.userCategory;
        newUser.lastSyncDate = this.lastSyncDate;
        return newUser;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setDistanceTravelled(long distanceTravelled) {
        this.distanceTravelled = distanceTravelled;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void setLocation(DeviceLocation location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setJourneyMapAccessible(boolean journeyMapAccessible) {
        this.journeyMapAccessible = journeyMapAccessible;
    }

    public int getUserId() {
        return userId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserAttendanceAccessible(boolean userAttendanceAccessible) {
        this.userAttendanceAccessible = userAttendanceAccessible;
    }

    public String getName() {
        return name;
    }

    public void setTimezoneId(int timezoneId) {
        this.timezoneId = timezoneId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserCategory(int userCategory) {
        this.userCategory = userCategory;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPassword() {
        return password;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getTimezoneId() {
        return timezoneId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setCustomStatus(String customStatus) {
        this.customStatus = customStatus;
    }

    public String getEmail() {
        return email;
    }

    public void setWeeklyOff(String weeklyOff) {
        this.weeklyOff = weeklyOff;
    }

    public String getUserType() {
        return userType;
    }

    public void setTripUrl(String tripUrl) {
        this.tripUrl = tripUrl;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public Token getToken() {
        return token;
    }

    public Organization getOrganization() {
        return organization;
    }

    public String getCustomStatus() {
        return customStatus;
    }

    public String getWeeklyOff() {
        return weeklyOff;
    }

    public DeviceLocation getLocation() {
        return location;
    }

    public boolean isJourneyMapAccessible() {
        return journeyMapAccessible;
    }

    public boolean isUserAttendanceAccessible() {
        return userAttendanceAccessible;
    }

    public long getDistanceTravelled() {
        return distanceTravelled;
    }

    public String getTripUrl() {
        return tripUrl;
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public int getUserCategory() {
        return this.userCategory;
    }

    /**
     * Reads four ints, then ten strings, then the profile and organization, weeklyOff, location,
     * two flag bytes, tripUrl, distanceTravelled, lastSyncDate and mobilePassword, the same order
     * writeToParcel writes them.
     */
    protected User(Parcel in) {
        userId = in.readInt();
        timezoneId = in.readInt();
        countryId = in.readInt();
        // userCategory comes from the parcel, replacing the default of 1.
        userCategory = in.readInt();
        name = in.readString();
        userName = in.readString();
        password = in.readString();
        countryName = in.readString();
        timezone = in.readString();
        email = in.readString();
        userStatus = in.readString();
        role = in.readString();
        userType = in.readString();
        customStatus = in.readString();
        // readParcelable needs the class loader of the stored type to rebuild the nested object
        // written by writeParcelable.
        userProfile = in.readParcelable(UserProfile.class.getClassLoader());
        organization = in.readParcelable(Organization.class.getClassLoader());
        weeklyOff = in.readString();
        location = in.readParcelable(DeviceLocation.class.getClassLoader());
        // Any nonzero byte counts as true: a stored 1 gives true and a stored 0 gives false.
        journeyMapAccessible = in.readByte() != 0;
        userAttendanceAccessible = in.readByte() != 0;
        tripUrl = in.readString();
        distanceTravelled = in.readLong();
        // lastSyncDate and mobilePassword are the last two values, so a field added to
        // writeToParcel after them must also be read here after them.
        lastSyncDate=in.readString();
        mobilePassword = in.readString();
    }

    /**
     * Both password fields print as *** so logs never carry them; lastSyncDate is not included.
     */
    @Override
    public String toString() {
        return "User{" +
                "userId=" + userId +
                ", name='" + name + '\'' +
                ", userName='" + userName + '\'' +
                ", password='***'" +
                ", countryId=" + countryId +
                ", countryName='" + countryName + '\'' +
                ", timezoneId=" + timezoneId +
                ", timezone='" + timezone + '\'' +
                ", email='" + email + '\'' +
                ", userStatus='" + userStatus + '\'' +
                ", role='" + role + '\'' +
                ", userType='" + userType + '\'' +
                ", userProfile=" + userProfile +
                ", organization=" + organization +
                ", token=" + token +
                ", customStatus='" + customStatus + '\'' +
                ", mobilePassword='***'" +
                ", weekly off='" + weeklyOff + '\'' +
                ",location = " + location + '\'' +
                ",isJourneyMapAccessible = " + journeyMapAccessible + '\'' +
                ",isUserAttendanceAccessible = " + userAttendanceAccessible + '\'' +
                ",tripURL = " + tripUrl + '\'' +
                ",distanceTravelled = " + distanceTravelled + '\'' +
                ",userCategory = " + userCategory + '\'' +
                '}';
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
        dest.writeInt(userId);
        dest.writeInt(timezoneId);
        dest.writeInt(countryId);
        // The four ints go first in this order, and the Parcel constructor reads them back the
        // same way.
        dest.writeInt(userCategory);
        dest.writeString(name);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeString(countryName);
        dest.writeString(timezone);
        dest.writeString(email);
        dest.writeString(userStatus);
        dest.writeString(role);
        dest.writeString(userType);
        dest.writeString(customStatus);
        // Nested Parcelables are written with writeParcelable, which also records each object's
        // class so it can be rebuilt.
        dest.writeParcelable(userProfile, flags);
        dest.writeParcelable(organization, flags);
        dest.writeString(weeklyOff);
        dest.writeParcelable(location, flags);
        // Booleans are written as bytes: true as 1 and false as 0.
        dest.writeByte((byte) (journeyMapAccessible ? 1 : 0));
        dest.writeByte((byte) (userAttendanceAccessible ? 1 : 0));
        dest.writeString(tripUrl);
        dest.writeLong(distanceTravelled);
        dest.writeString(lastSyncDate);
        // Written last, so it is also read last.
        dest.writeString(mobilePassword);
    }

    /**
     * The Parcelable framework uses this static field to rebuild users; newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
