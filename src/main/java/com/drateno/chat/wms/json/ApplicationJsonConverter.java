/*
 * Maps ApplicationData to and from the flat JSON object exchanged with WMS, where device fields
 * sit beside the application fields. Each field is written and read under one fixed RequestKeys
 * constant whose name need not match the field. toJson and fromJson use the same key for each
 * field, so a key change must be made in both places and in DeviceJsonConverter. Any JSON failure
 * becomes SyncException code 600.
 */
package com.drateno.chat.wms.json;

import com.drateno.chat.exceptions.SyncException;
import com.drateno.chat.utils.RequestKeys;
import com.drateno.chat.wms.model.ApplicationData;
import com.drateno.chat.wms.model.DeviceDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the Application data to and from json
 */

public class ApplicationJsonConverter {
    /**
     * Created once in the constructor and reused for every parse.
     */
    private DeviceJsonConverter deviceConverter;


    public ApplicationJsonConverter() {
        deviceConverter = new DeviceJsonConverter();
    }

    /**
     * Reads each field with opt accessors, so a missing key yields "" for strings and 0 for
     * numbers instead of failing. Only null input, or text that is not a JSON object, throws.
     */
    public ApplicationData fromJson(String jsonResponse){
        ApplicationData applicationData = new ApplicationData();
        try {
            // Null is turned into a JSONException so it is wrapped like any other parse failure
            // instead of reaching the JSONObject constructor.
            if (jsonResponse == null)
                throw new JSONException("applicationData json response is null");
            JSONObject jsonObject = new JSONObject(jsonResponse);

            // appKey, platform and vendor are only read here; toJson never writes them.
            String appKey = jsonObject.optString(RequestKeys.ID);
            String appName = jsonObject.optString(RequestKeys.BUNDLE_ID);
            int minVersion = jsonObject.optInt(RequestKeys.CLIENT_ID);
            String platform = jsonObject.optString(RequestKeys.CREATED_DATE);
            String vendor = jsonObject.optString(RequestKeys.STATUS);
            int retentionDays = jsonObject.optInt(RequestKeys.VERSION_CODE);
            String contact = jsonObject.optString(RequestKeys.VERSION);
            String host = jsonObject.optString(RequestKeys.BUILD_ID);
            int maxItems = jsonObject.optInt(RequestKeys.USER_ID);
            int priority = jsonObject.optInt(RequestKeys.ORG_ID);
            String logLevel = jsonObject.optString(RequestKeys.LOG_LEVEL);
            // The device is parsed from the whole response text a second time, not from a nested
            // object.
            DeviceDetails device = deviceConverter.fromJson(jsonResponse);

            applicationData = new ApplicationData(appKey, appName, minVersion, platform, vendor,
                    retentionDays, contact, host, maxItems, priority, logLevel, device);

        } catch (JSONException ex){
            throw new SyncException(600, "failed to convert applicationData json response", ex);
        }
        return applicationData;
    }

    /**
     * Leaves out any string that is null or empty and any number that is zero or negative, so
     * unset values are not sent. appData must not be null: its getters run before the try block,
     * so a null fails with NullPointerException rather than SyncException.
     */
    public String toJson(ApplicationData appData){
        String appName = appData.getAppName();
        int minVersion = appData.getMinVersion();
        String contact = appData.getContact();
        int retentionDays = appData.getRetentionDays();
        String host = appData.getHost();
        int maxItems = appData.getMaxItems();
        int priority = appData.getPriority();
        String logLevel = appData.getLogLevel();

        // These defaults stand in for a missing device and fail every check below, so no device
        // keys are written when getDevice() is null.
        String serialNo = "";
        String brand = "";
        String model = "";
        String osVersion = "";
        long totalMemory = 0;
        long freeMemory = 0;
        long freeStorage = 0;

        if(appData.getDevice()!= null) {
            DeviceDetails deviceDetails = appData.getDevice();
            totalMemory = deviceDetails.getTotalMemory();
            freeMemory = deviceDetails.getFreeMemory();
            serialNo = deviceDetails.getSerial();
            brand = deviceDetails.getBrand();
            model = deviceDetails.getModel();
            osVersion = deviceDetails.getOsVersion();
            freeStorage = deviceDetails.getFreeStorage();
        }

        try {
            JSONObject appObj = new JSONObject();

            if (appName != null && !appName.isEmpty())
                appObj.put(RequestKeys.BUNDLE_ID, appName);
            // For example, minVersion 0 omits CLIENT_ID, and fromJson's optInt reads the absent
            // key back as 0.
            if (minVersion > 0)
                appObj.put(RequestKeys.CLIENT_ID, minVersion);
            if (contact != null && !contact.isEmpty())
                appObj.put(RequestKeys.VERSION, contact);
            if (retentionDays > 0)
                appObj.put(RequestKeys.VERSION_CODE, retentionDays);
            if (host != null && !host.isEmpty())
                appObj.put(RequestKeys.BUILD_ID, host);
            if (maxItems > 0)
                appObj.put(RequestKeys.USER_ID, maxItems);
            if (priority > 0)
                appObj.put(RequestKeys.ORG_ID, priority);
            if (logLevel != null && !logLevel.isEmpty())
                appObj.put(RequestKeys.LOG_LEVEL, logLevel);

            if (totalMemory > 0)
                appObj.put(RequestKeys.DEVICE_RAM, totalMemory);
            if (freeMemory > 0)
                appObj.put(RequestKeys.DEVICE_DISK, freeMemory);
            if (freeStorage > 0)
                appObj.put(RequestKeys.DEVICE_CPU, freeStorage);
            if (serialNo != null && !serialNo.isEmpty())
                appObj.put(RequestKeys.DEVICE_OS, serialNo);
            if (brand != null && !brand.isEmpty())
                appObj.put(RequestKeys.DEVICE_OS_VERSION, brand);
            if (model != null && !model.isEmpty())
                appObj.put(RequestKeys.DEVICE_MANUFACTURER, model);
            if (osVersion != null && !osVersion.isEmpty())
                appObj.put(RequestKeys.DEVICE_MODEL, osVersion);

            return appObj.toString();

        } catch (Exception ex){
            throw new SyncException(600, "failed to convert application details to json", ex);
        }

    }

}
