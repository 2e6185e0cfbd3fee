/*
 * Declares the WMS operations: create, update and fetch an organization's application record, and
 * send one log entry, reporting whether it was accepted.
 */
package com.drateno.chat.wms.api;

import com.drateno.chat.wms.model.ApplicationData;
import com.drateno.chat.wms.model.WmsLog;

/**
 *  All Api's for WMS data
 */

public interface WmsApi {

    public ApplicationData createApplication(ApplicationData appData, String orgId);
    public ApplicationData updateApplication(ApplicationData appData, String appId, String orgId);
    public ApplicationData getApplication(String appId, String orgId);
    public boolean sendLog(WmsLog log, String appId, String orgId);
}
