/*
 * Holds one indexed location point: its duration, timestamp, label, primary and verified flags,
 * provider name, type byte and the DeviceLocation it refers to. It is not Parcelable and has no
 * serialization annotations, so its values come only through the setters.
 */
package com.drateno.chat.model;

public class LocationPoint {

    private int pointIndex;
    private long duration;
    private long timestamp;
    private String label;
    private boolean primary;
    private boolean verified;
    private String provider;
    /**
     * Holds a reference to the DeviceLocation passed in. A LocationPoint itself cannot be
     * parcelled, but the DeviceLocation it holds can.
     */
    private DeviceLocation location;
    /**
     * A byte, so its range is -128 to 127. This class attaches no meaning to its values.
     */
    private byte type;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLocation(DeviceLocation location) {
        this.location = location;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setVerified(boolean verified)
    {
        this.verified = verified;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public DeviceLocation getLocation() {
        return location;
    }

    public String getLabel() {
        return label;
    }

    public boolean isVerified()
    {
        return verified;
    }

    public String getProvider() {
        return provider;
    }

    public long getDuration() {
        return duration;
    }
}
