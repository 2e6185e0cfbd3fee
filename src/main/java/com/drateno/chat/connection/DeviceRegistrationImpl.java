/*
 * Registers a device token with the chat service and returns the device record built from the
 * reply. The converter builds the JSON body, which is posted to CHAT_SERVICE_URL + "/devices" with
 * the current user's token, and the text reply is parsed back by the converter. Without a current
 * user or token no request is made and a new, empty Organization2 is returned. Exceptions from
 * building, posting or parsing propagate unchanged to the caller.
 */
package com.drateno.chat.connection;

import com.drateno.chat.core.Resolver;
import com.drateno.chat.converter.DeviceConverter;
import com.drateno.chat.http.HttpPostRequest;
import com.drateno.chat.model.Organization2;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.AppConfig;

public class DeviceRegistrationImpl implements Resolver {

    private DeviceConverter deviceMapper;
    private HttpPostRequest deviceHttpClient;

    public DeviceRegistrationImpl(HttpPostRequest deviceHttpClient, DeviceConverter inDeviceMapper) {
        this.deviceHttpClient = deviceHttpClient;
        this.deviceMapper = inDeviceMapper;
    }

    @Override
    public Organization2 registerDevice(String inDeviceToken) {
        Organization2 device = new Organization2();

        try {
            String deviceJson = deviceMapper.buildRegistrationJson(inDeviceToken);
            if (WACApplication.getInstance().getCurrentUser() != null && WACApplication.getInstance().getCurrentUser().getToken() != null) {
                String authToken = WACApplication.getInstance().getCurrentUser().getToken().getValue();
                String url = AppConfig.CHAT_SERVICE_URL + "/devices";
                String deviceCookie = deviceHttpClient.postText(url, authToken, deviceJson);
                device = deviceMapper.parseDevice(deviceCookie);
            }

        } catch (Exception e) {
            throw e;
        }
        return device;
    }

}
