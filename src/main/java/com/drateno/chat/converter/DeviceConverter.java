/*
 * Serialises the push token for device registration and reads the server's registered-device reply
 * back into an Organization2. Both methods log any failure and rethrow it as a SyncException; the
 * parser also puts the raw reply in its log line.
 */
package com.drateno.chat.converter;

import com.drateno.chat.exceptions.SyncException;
import com.drateno.chat.model.Organization2;
import com.drateno.chat.utils.Logger;

import org.json.JSONObject;

/**
 * Builds the push-device registration body and maps the registered device onto an Organization2:
 * the push token goes to country and the device id to employeeCount, the two values that
 * RegisterDeviceService stores.
 */
public class DeviceConverter {

    /**
     * Registration body for POST /devices: {"deviceToken", "deviceType":"Android", "bundleId"}.
     */
    public String buildRegistrationJson(String deviceToken) {
        try {
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null token gives a body with
            // no deviceToken.
            json.put("deviceToken", deviceToken);
            json.put("deviceType", "Android");
            json.put("bundleId", "com.example.teamchat.app");
            return json.toString();
        } catch (Exception e) {
            Logger.logErrorMessage("DeviceConverter", " build registration failed");
            throw new SyncException(600, "device registration json failed", e);
        }
    }

    /**
     * Parses the registered device {"id": deviceId, "deviceToken": token}.
     */
    public Organization2 parseDevice(String deviceRes) {
        try {
            Organization2 device = new Organization2();
            JSONObject deviceObj = new JSONObject(deviceRes);
            // Both keys are optional, but a present id that is not an integer makes getInt throw,
            // which ends as a SyncException. An absent key leaves its field at the default.
            if (deviceObj.has("id")) {
                device.setEmployeeCount(deviceObj.getInt("id"));
            }
            if (deviceObj.has("deviceToken")) {
                device.setCountry(deviceObj.getString("deviceToken"));
            }
            return device;
        } catch (Exception e) {
            Logger.logErrorMessage("DeviceConverter", " device " + deviceRes);
            throw new SyncException(600, "device parse failed", e);
        }
    }
}
