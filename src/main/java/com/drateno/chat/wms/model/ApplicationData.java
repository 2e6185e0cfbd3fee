/*
 * Holds the application record exchanged with WMS. For sending, it is built empty and filled
 * through setters; when parsing a response, it is built all at once through the full constructor.
 * Only the full constructor sets appKey, platform, vendor and logLevel, so values read back from
 * WMS, such as the key and the log level, cannot be set one at a time.
 */
package com.drateno.chat.wms.model;

/**
 * This class represents the Working of Wms Application
 * It is used to build the Application data to be sent and the data to be received
 */

public class ApplicationData {
    private String appKey;
    private String appName;
    private int minVersion;
    private String platform;
    private String vendor;
    private int retentionDays;
    private String contact;
    private String host;
    private int maxItems;
    private int priority;
    private String logLevel; // received from wms
    private DeviceDetails device;

    /**
     * Leaves every field at null or 0, which ApplicationJsonConverter.toJson treats as unset and
     * omits.
     */
    public ApplicationData(){

    }

    /**
     * Parameter order must match the call in ApplicationJsonConverter.fromJson. Several int and
     * String arguments sit side by side there, so a swap would still compile.
     */
    public ApplicationData(String appKey, String appName, int minVersion, String platform, String vendor, int retentionDays,
                           String contact, String host, int maxItems, int priority, String logLevel, DeviceDetails device) {
        this.appKey = appKey;
        this.appName = appName;
        this.minVersion = minVersion;
        this.platform = platform;
        this.vendor = vendor;
        this.retentionDays = retentionDays;
        this.contact = contact;
        this.host = host;
        this.maxItems = maxItems;
        this.priority = priority;
        this.logLevel = logLevel;
        this.device = device;
    }

    /**
     * Set only from a parsed response; SendAppDataService stores it as the application id.
     */
    public String getAppKey() {
        return appKey;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    /**
     * A null device is allowed; toJson then sends no device keys.
     */
    public void setDevice(DeviceDetails device) {
        this.device = device;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setRetentionDays(int retentionDays) {
        this.retentionDays = retentionDays;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public int getRetentionDays() {
        return retentionDays;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getContact() {
        return contact;
    }

    public String getHost() {
        return host;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public int getPriority() {
        return priority;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public DeviceDetails getDevice() {
        return device;
    }

}
