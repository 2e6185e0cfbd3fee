/*
 * Serializes one WmsLog into the JSON array body the WMS log endpoint receives: one object holding
 * client id, app id, level and message.
 */
package com.drateno.chat.wms.json;

import com.drateno.chat.exceptions.SyncException;
import com.drateno.chat.utils.RequestKeys;
import com.drateno.chat.wms.model.WmsLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class converts the logs data to json and parcels in a list
 */

public class WmsLogJsonConverter {

    public String toJson(WmsLog wmsLog, String appId, String clientId){
        try{
            JSONArray jsonArray = new JSONArray();

            JSONObject jsonObject = new JSONObject();
            String logLevel = wmsLog.getLevel();
            String message = wmsLog.getMessage();

            // clientId must be a decimal integer string. NumberFormatException is not caught here,
            // so it escapes unwrapped, unlike JSONException.
            jsonObject.put(RequestKeys.CLIENT_ID, Integer.parseInt(clientId));
            jsonObject.put(RequestKeys.APP_ID, appId);
            jsonObject.put(RequestKeys.LOG_LEVEL, logLevel);
            jsonObject.put(RequestKeys.MESSAGE, message);

            // The result is always a one-element array, even though only one log is sent.
            jsonArray.put(jsonObject);

            return jsonArray.toString();

        }catch (JSONException ex){
            throw new SyncException(600, "failed to convert WmsLog to json", ex);
        }
    }
}
