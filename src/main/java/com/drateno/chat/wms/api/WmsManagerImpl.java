/*
 * Implements the WMS operations as HTTP calls rooted at AppConfig.wmsUrl. Each method builds an
 * org-scoped URL, serializes its input with the injected JSON converters, sends it through the
 * token-bearing post, put or get client, and parses the response body. The three application calls
 * share one ApplicationJsonConverter, so request and response use the same key mapping, while
 * sendLog only checks the reply text. Conversion failures surface as the converters' SyncException
 * rather than as a null result.
 */
package com.drateno.chat.wms.api;

import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.http.HttpPostRequest;
import com.drateno.chat.http.HttpPutRequest;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.wms.json.ApplicationJsonConverter;
import com.drateno.chat.wms.json.WmsLogJsonConverter;
import com.drateno.chat.wms.model.ApplicationData;
import com.drateno.chat.wms.model.WmsLog;

/**
 *  Implements all Api's for WMS
 */

public class WmsManagerImpl implements WmsApi {
    public static String TAG = "WmsManagerImpl";
    private HttpPostRequest postClient;
    private HttpPutRequest putClient;
    private HttpGetClient getClient;
    private ApplicationJsonConverter appConverter;
    private WmsLogJsonConverter logConverter;

    /**
     * All collaborators arrive through this constructor and the class has no setters, so one
     * instance serves every call with the same clients and converters.
     */
    public WmsManagerImpl(HttpPostRequest postClient, HttpPutRequest putClient, HttpGetClient getClient, ApplicationJsonConverter appConverter, WmsLogJsonConverter logConverter) {
        this.postClient = postClient;
        this.putClient = putClient;
        this.getClient = getClient;
        this.appConverter = appConverter;
        this.logConverter = logConverter;
    }

    @Override
    public ApplicationData createApplication(ApplicationData appData, String orgId) {
        Logger.logInfo(TAG, "Send application data to WMS");
        // URLs take the form wmsUrl + "/" + orgId + "/apps". For orgId "42" that is
        // wmsUrl/42/apps, and update and get append "/" + appId to it.
        ApplicationData result = null;

        //construct api url
        String apiUrl = AppConfig.wmsUrl + "/" + orgId + "/apps";

        //convert application data to json
        String jsonData = appConverter.toJson(appData);
        //send post request
        String jsonResponse = postClient.postWithToken(apiUrl,jsonData);
        //convert response to application data object
        result = appConverter.fromJson(jsonResponse);

        // fromJson never returns null; a null or malformed response throws SyncException, which
        // this method lets propagate.
        return result;
    }

    @Override
    public ApplicationData updateApplication(ApplicationData appData, String appId, String orgId) {
        Logger.logInfo(TAG, "update application data to WMS");
        ApplicationData applicationData = null;

        //construct api url
        String apiUrl = AppConfig.wmsUrl + "/" + orgId + "/apps/" + appId ;

        //convert application data to json
        String jsonData = appConverter.toJson(appData);
        //send put request
        String jsonResponse = putClient.putWithToken(apiUrl, jsonData);
        applicationData = appConverter.fromJson(jsonResponse);

        return applicationData;
    }

    @Override
    public ApplicationData getApplication(String appId, String orgId) {
        Logger.logInfo(TAG, "get application data from WMS");
        ApplicationData applicationData = null;

        //construct api url
        String apiUrl = AppConfig.wmsUrl + "/" + orgId + "/apps/" + appId;

        //send get request
        String jsonResponse = getClient.getWithToken(apiUrl);
        applicationData = appConverter.fromJson(jsonResponse);
        return applicationData;
    }

    @Override
    public boolean sendLog(WmsLog log, String appId, String orgId) {
        // orgId is passed as the converter's clientId and parsed there as an int, so a non-numeric
        // orgId throws NumberFormatException.
        boolean result = false;

        //construct api url
        String apiUrl = AppConfig.wmsUrl + "/" + orgId + "/logs";

        //convert log data to json array
        String jsonData = logConverter.toJson(log, appId, orgId ); //Array of JSON
        //send post request
        String jsonResponse = postClient.postWithToken(apiUrl, jsonData);
        // The log counts as accepted only when the body is "ok" plus a newline, in any case. So
        // "OK\n" is true, while "ok", null or any other body is false.
        result = jsonResponse != null && jsonResponse.equalsIgnoreCase("ok\n");

        return result;
    }
}
