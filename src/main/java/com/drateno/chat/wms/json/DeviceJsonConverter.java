/*
 * Parses the device fields of a WMS application response into DeviceDetails. It reads each field
 * under the same key that ApplicationJsonConverter.toJson writes, and JSON failures become
 * SyncException code 600.
 */
package com.drateno.chat.wms.json;

import com.drateno.chat.exceptions.SyncException;
import com.drateno.chat.utils.RequestKeys;
import com.drateno.chat.wms.model.DeviceDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the device data to and from json
 */

public class DeviceJsonConverter {

    /**
     * Missing keys yield "" for strings and 0 for longs through opt accessors. Arguments are
     * passed in DeviceDetails constructor order: model, osVersion, serial, brand, totalMemory,
     * freeMemory, freeStorage.
     */
    public DeviceDetails fromJson(String jsonResponse){
        DeviceDetails deviceDetails = new DeviceDetails();
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            String model = jsonObject.optString(RequestKeys.DEVICE_MANUFACTURER);
            String osVersion = jsonObject.optString(RequestKeys.DEVICE_MODEL);
            String serial = jsonObject.optString(RequestKeys.DEVICE_OS);
            String brand = jsonObject.optString(RequestKeys.DEVICE_OS_VERSION);
            long totalMemory = jsonObject.optLong(RequestKeys.DEVICE_RAM);
            long freeMemory = jsonObject.optLong(RequestKeys.DEVICE_DISK);
            long freeStorage = jsonObject.optLong(RequestKeys.DEVICE_CPU);

            deviceDetails = new DeviceDetails(model, osVersion, serial, brand, totalMemory, freeMemory, freeStorage);

        }catch (JSONException ex){
            throw new SyncException(600, "failed to convert device details to json ", ex);
        }
        return deviceDetails;
    }
}
