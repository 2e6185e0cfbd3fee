/*
 * Converts sync parameters between SyncInfo models and JSON request bodies. Both builders share
 * buildTimeRanges, which always emits a one-element timeRanges array, and parseSyncInfo reads back
 * only that first element. A missing end is read as 0, matching how the builder treats 0 as an
 * open end.
 */
package com.drateno.chat.converter;

import com.drateno.chat.model.SyncInfo;
import com.drateno.chat.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncConverter {

    public SyncConverter() {

    }

    private JSONArray buildTimeRanges(long start, long end) throws JSONException {
        JSONArray timeRanges = new JSONArray();
        JSONObject range = new JSONObject();
        range.put("start", start);
        // an end of 0 leaves the range open
        if (end != 0) {
            range.put("end", end);
        }
        timeRanges.put(range);

        return timeRanges;
    }

    /**
     * Returns null for null input, a missing or non-array timeRanges, or an empty array, because
     * getJSONObject(0) then throws JSONException, which is logged here; offset defaults to 0 and
     * isFirstTimeSync to false when absent.
     */
    public SyncInfo parseSyncInfo(JSONObject json) {
        SyncInfo syncInfo = null;
        if (json != null) {
            syncInfo = new SyncInfo();
            syncInfo.setOffset(json.optInt("offset", 0));
            syncInfo.setFirstTimeSync(json.optBoolean("isFirstTimeSync"));
            try {
                JSONArray timeRanges = json.getJSONArray("timeRanges");

                if (timeRanges != null) {
                    JSONObject range = timeRanges.getJSONObject(0);
                    syncInfo.setStart(range.optLong("start"));
                    syncInfo.setEnd(range.optLong("end"));
                    return syncInfo;
                }
            } catch (JSONException e) {
                Logger.logError("SyncConverter", "Exception", e);
            }

        }
        return null;
    }

    /**
     * Returns null instead of throwing if building the body fails.
     */
    public JSONObject buildTimeRangeRequest(long start, long end) {
        JSONObject json = null;

        try {
            json = new JSONObject();
            json.put("timeRanges", buildTimeRanges(start, end));

        } catch (Exception e) {
            Logger.logError("SyncConverter", "Exception", e);
            return null;
        }

        return json;
    }

    public JSONObject buildSyncRequest(long start, long end, int offset, int perUserMsgCount, boolean isFirstTimeSync, int syncType) {
        JSONObject json = null;

        try {
            json = new JSONObject();
            json.put("offset", offset);
            json.put("limit", perUserMsgCount);
            // Example: syncType 2 with isFirstTimeSync true yields offset, limit, isFirstTimeSync,
            // a fixed count of 100 and timeRanges; syncType 1 omits the fixed count, and any other
            // type also omits isFirstTimeSync.
            if (syncType == 2 || syncType == 1) {
                json.put("isFirstTimeSync", isFirstTimeSync);
            }
            if (syncType == 2 && isFirstTimeSync) {
                json.put("perUserMsgCout", 100);
            }

            json.put("timeRanges", buildTimeRanges(start, end));

        } catch (Exception e) {
            Logger.logError("SyncConverter", "Exception", e);
            return null;
        }

        return json;
    }
}
