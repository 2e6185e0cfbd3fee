/*
 * Carries one recorded device position with its timestamps, address parts, trip details and
 * accuracy, and makes it Parcelable so it can be passed between components or nested inside
 * Message as its header. Coordinates, times and address parts are all kept as strings, so any
 * parsing or formatting happens in callers. The protected constructor and writeToParcel handle the
 * same 21 values in the same order, and CREATOR exposes that constructor to the platform. The
 * getters and setters store and return values as given, with no validation.
 */
package com.drateno.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceLocation implements Parcelable {

    private String date;
    private String deviceTime;
    private String createdTime;
    private String location;
    private String latitude;
    private String longitude;
    private String area;
    private String city;
    private String country;
    private String pinCode;
    private int gpsEventType;
    /**
     * id and date have no accessors here, but they are still parcelled and printed by toString.
     */
    private int id;
    private int dayDiff;
    private int deviceId;
    private String tripUrl;
    private String tripName;
    private String formattedAddress;
    private String placeId;
    /**
     * Kept as a byte and parcelled with writeByte and readByte, so it keeps its signed range of
     * -128 to 127 across a round trip.
     */
    private byte locationDataType;
    /**
     * Parcelled as a long, so values beyond the int range survive a round trip. This class fixes
     * no unit for it.
     */
    private long distance;
    private int accuracy;

    /**
     * The no-argument constructor leaves every string null and every number 0. Values are then
     * filled in through the setters.
     */
    public DeviceLocation() {
    }

    /**
     * Reads back in writeToParcel's order, which is not the declaration order. After the ten
     * leading strings and four ints come locationDataType as a byte and distance as a long, then
     * tripUrl, tripName, accuracy, formattedAddress and placeId. Moving one read, or reading
     * accuracy as a long, shifts every value after it.
     */
    protected DeviceLocation(Parcel in) {
        date = in.readString();
        deviceTime = in.readString();
        createdTime = in.readString();
        location = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        area = in.readString();
        city = in.readString();
        country = in.readString();
        pinCode = in.readString();
        gpsEventType = in.readInt();
        id = in.readInt();
        dayDiff = in.readInt();
        deviceId = in.readInt();
        // This read must come right after deviceId and before distance, as in writeToParcel.
        locationDataType = in.readByte();
        distance = in.readLong();
        tripUrl = in.readString();
        tripName = in.readString();
        // accuracy sits between tripName and formattedAddress in the stream, even though it is
        // declared last.
        accuracy = in.readInt();
        formattedAddress = in.readString();
        placeId = in.readString();
    }

    /**
     * The platform calls createFromParcel when unparcelling, including when Message reads its
     * header with readParcelable. newArray only allocates an empty array of the given size.
     */
    public static final Creator<DeviceLocation> CREATOR = new Creator<DeviceLocation>() {
        @Override
        public DeviceLocation createFromParcel(Parcel in) {
            return new DeviceLocation(in);
        }

        @Override
        public DeviceLocation[] newArray(int size) {
            return new DeviceLocation[size];
        }
    };

    public String getDeviceTime() {
        return deviceTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getLocation() {
        return location;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public String getPlaceId() {
        return placeId;
    }

    public long getDistance() {
        return distance;
    }

    public String getTripUrl() {
        return tripUrl;
    }

    public String getTripName() {
        return tripName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getPinCode() {
        return pinCode;
    }

    public int getGpsEventType() {
        return gpsEventType;
    }

    public byte getLocationDataType() {
        return locationDataType;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getDayDiff() {
        return dayDiff;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public void setTripUrl(String tripUrl) {
        this.tripUrl = tripUrl;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setGpsEventType(int gpsEventType) {
        this.gpsEventType = gpsEventType;
    }

    public void setDayDiff(int dayDiff) {
        this.dayDiff = dayDiff;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public void setLocationDataType(byte locationDataType) {
        this.locationDataType = locationDataType;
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
        // Writes 21 values: ten strings from date to pinCode, four ints, one byte, one long, two
        // strings, one int and two strings. A null string is written as null and read back as null
        // by the constructor.
        dest.writeString(date);
        dest.writeString(deviceTime);
        dest.writeString(createdTime);
        dest.writeString(location);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(area);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(pinCode);
        dest.writeInt(gpsEventType);
        dest.writeInt(id);
        dest.writeInt(dayDiff);
        dest.writeInt(deviceId);
        dest.writeByte(locationDataType);
        dest.writeLong(distance);
        dest.writeString(tripUrl);
        dest.writeString(tripName);
        dest.writeInt(accuracy);
        dest.writeString(formattedAddress);
        dest.writeString(placeId);
    }

    @Override
    public String toString()
    {
        // Fields appear here in a different order from the parcel, and tripUrl is labelled
        // tripURL. A null string prints as the word null inside quotes, for example
        // latitude='null'.
        return "DeviceLocation{" +
                "date='" + date + '\'' +
                ", deviceTime='" + deviceTime + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", location='" + location + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", area='" + area + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", pinCode='" + pinCode + '\'' +
                ", gpsEventType=" + gpsEventType +
                ", id=" + id +
                ", dayDiff=" + dayDiff +
                ", deviceId=" + deviceId +
                ", locationDataType=" + locationDataType +
                ", distance=" + distance +
                ", accuracy=" + accuracy +
                ", tripURL='" + tripUrl + '\'' +
                ", tripName='" + tripName + '\'' +
                ", formattedAddress='" + formattedAddress + '\'' +
                ", placeId='" + placeId + '\'' +
                '}';
    }
}
