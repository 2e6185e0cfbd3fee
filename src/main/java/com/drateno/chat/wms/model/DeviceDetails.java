/*
 * Holds the device description carried inside the WMS application record. It is filled through
 * setters when building a request, or through the full constructor when DeviceJsonConverter parses
 * a response.
 */
package com.drateno.chat.wms.model;

/**
 * This class holds the device's basic information sent to wms to register as an application
 */

public class DeviceDetails {
    private String model;
    private String osVersion;
    private String serial;
    private String brand;
    /**
     * ApplicationJsonConverter.toJson sends each of these counts only when it is positive, so a
     * value of 0 is left out of the request.
     */
    private long totalMemory;
    private long freeMemory;
    private long freeStorage;

    /**
     * Leaves Strings null and counts at 0, which the request builder treats as absent.
     */
    public DeviceDetails() {

    }

    /**
     * The order model, osVersion, serial, brand, then the three longs must match
     * DeviceJsonConverter.fromJson; swapping adjacent Strings or longs would still compile.
     */
    public DeviceDetails(String model, String osVersion, String serial, String brand, long totalMemory, long freeMemory, long freeStorage){
        this.model = model;
        this.osVersion = osVersion;
        this.serial = serial;
        this.brand = brand;
        this.totalMemory = totalMemory;
        this.freeMemory = freeMemory;
        this.freeStorage = freeStorage;
    }

    public String getModel() {
        return model;
    }

    public void setTotalMemory(long totalMemory) {
        this.totalMemory = totalMemory;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setFreeMemory(long freeMemory) {
        this.freeMemory = freeMemory;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getSerial() {
        return serial;
    }

    public void setFreeStorage(long freeStorage) {
        this.freeStorage = freeStorage;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public long getFreeMemory() {
        return freeMemory;
    }

    public long getFreeStorage() {
        return freeStorage;
    }
}
