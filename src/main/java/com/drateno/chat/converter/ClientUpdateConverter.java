/*
 * Maps a client update check response onto a SettingItem, reusing its generic fields: the latest
 * version name as key, the forced-update flag as enabled and the latest version code as count.
 */
package com.drateno.chat.converter;

import com.drateno.chat.model.SettingItem;
import com.drateno.chat.exceptions.SyncException;
import com.drateno.chat.utils.Logger;

import org.json.JSONObject;

public class ClientUpdateConverter {

    /**
     * Parses the client update response JSON.
     */
    public SettingItem parseClientUpdate(String clientUpdateRes) {
        try {
            SettingItem settingItem = new SettingItem();
            JSONObject clientUpdateObj = new JSONObject(clientUpdateRes);
            // Each field is set only when its key is present; absent keys leave SettingItem's
            // defaults.
            if(clientUpdateObj.has("latestVersion")) {
                settingItem.setKey(clientUpdateObj.getString("latestVersion"));
            }
            if(clientUpdateObj.has("requireForcedUpdate")) {
                settingItem.setEnabled(clientUpdateObj.getBoolean("requireForcedUpdate"));
            }
            if(clientUpdateObj.has("latestVersionCode")) {
                settingItem.setCount(clientUpdateObj.getInt("latestVersionCode"));
            }
            return settingItem;
        }catch(Exception e) {
            Logger.logErrorMessage("ClientUpdateConverter", " client update " + clientUpdateRes);
            throw new SyncException(600, "client update failed", e);
        }
    }
}
