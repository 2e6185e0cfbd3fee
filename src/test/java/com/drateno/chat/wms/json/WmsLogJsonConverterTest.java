/*
 * Passes one WmsLog through WmsLogJsonConverter.toJson with an app id and a client id, then parses
 * the text back to check the element count and the field names the server is sent.
 */
package com.drateno.chat.wms.json;

import static org.junit.Assert.assertEquals;

import com.drateno.chat.wms.model.WmsLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The log upload job sends each log as a one-element JSON array.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WmsLogJsonConverterTest {

    @Test
    public void logBecomesOneElementArrayWithNumericClientId() throws Exception {
        WmsLog log = new WmsLog();
        log.setLevel("ERROR");
        log.setMessage("upload failed");

        // The app id comes before the client id in toJson's arguments, which is why "app-7" is
        // expected under appId and 42 under clientId.
        JSONArray array = new JSONArray(new WmsLogJsonConverter().toJson(log, "app-7", "42"));

        assertEquals(1, array.length());
        JSONObject entry = array.getJSONObject(0);
        assertEquals(42, entry.getInt("clientId"));
        assertEquals("app-7", entry.getString("appId"));
        assertEquals("ERROR", entry.getString("logLevel"));
        assertEquals("upload failed", entry.getString("message"));
    }
}
