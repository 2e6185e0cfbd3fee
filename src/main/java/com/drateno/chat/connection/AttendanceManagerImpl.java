/*
 * Sends attendance data to the server at AppConfig.imsHost and keeps a local copy of the signed-in
 * user's register. Requests go out through the injected HTTP clients, and AttendanceConverter
 * turns records into JSON and responses back into records. AttendanceDbHelper is the cache that
 * getAllAttendance reads without any network call; within this class only getAttendanceRegister
 * fills it. getNearbyAttendanceAddresses relies on the application's component to set preferences
 * before its first use.
 */
package com.drateno.chat.connection;

import com.drateno.chat.core.ConversationDao;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.converter.AttendanceConverter;
import com.drateno.chat.database.AttendanceDbHelper;
import com.drateno.chat.http.DefaultHttpBase;
import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.http.HttpPostRequest;
import com.drateno.chat.http.HttpPutRequest;
import com.drateno.chat.model.AttendanceRecord;
import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.ui.fragments.AttendanceAddressPickerFragment;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.Logger;

import java.util.List;

public class AttendanceManagerImpl implements ConversationDao {
    private HttpPostRequest httpClient;
    private HttpPutRequest httpPutClient;
    private HttpGetClient httpGetter;
    private DefaultHttpBase defaultHttpClient;
    private AttendanceConverter parser;
    private AttendanceDbHelper cache;
    /**
     * Package-private so AttendanceManagerBinder can assign it. It stays null until
     * getNearbyAttendanceAddresses triggers injection.
     */
    Preferences preferences;

    public AttendanceManagerImpl(HttpPostRequest httpClient,
                                 HttpPutRequest httpPutClient,
                                 HttpGetClient getter,
                                 DefaultHttpBase defaultHttpClient,
                                 AttendanceConverter parser,
                                 AttendanceDbHelper cache) {

        this.httpClient = httpClient;
        this.httpPutClient = httpPutClient;
        this.httpGetter = getter;
        this.defaultHttpClient = defaultHttpClient;
        this.parser = parser;
        this.cache = cache;
    }

    @Override
    public AttendanceRecord registerAttendance(AttendanceRecord record) {
        // A null record comes back as null. If the converter yields no JSON, the original record
        // comes back unchanged and no request is sent; otherwise the parsed server response
        // replaces it.
        AttendanceRecord results = record;
        if (null != record) {
            String jsonText = parser.toJsonString(record);
            Logger.logDebug("AttendanceManagerImp", " BodyText  : " + jsonText);

            final String url = AppConfig.imsHost + "/attendances";

            if (null != jsonText) {
                String response = httpClient.postWithToken(url, jsonText);
                Logger.logDebug("AttendanceManagerImp", " Response  : " + response);
                results = parser.toAttendanceRegister(response);
            }
        }
        return results;
    }

    @Override
    public List<AttendanceRecord> getAllAttendance() {
        // Served only from the local cache, so it reflects whatever getAttendanceRegister last
        // stored for the current user.
        return cache.getAllAttendance();
    }

    @Override
    public List<AttendanceRecord> getAttendanceRegister(int userId, int offset) {
        List<AttendanceRecord> records = null;

        // userId selects the user and offset the page, with a fixed page size of 20. A userId of
        // zero or less returns null without a request.
        if (userId > 0) {
            String url = AppConfig.imsHost + "/attendances/users/" + userId + "?offset=" + offset + "&limit=20";
            Logger.logDebug("AttendanceManagerImp", " url  : " + url);

            String results = httpGetter.get(url);
            records = parser.parseAttendanceRegisterList(results);

            // Only the signed-in user's pages are cached. Offset 0 clears the cache before adding,
            // so fetching offset 0 then offset 20 leaves the first two pages stored, while a fresh
            // offset 0 fetch replaces them.
            int currentUserId = WACApplication.getInstance().getCurrentUser().getUserId();
            if (userId == currentUserId) {
                if (offset == 0) {
                    cache.deleteAllAttendance();
                }
                cache.addAttendanceList(records);
            }
        }

        return records;
    }

    @Override
    public List<AttendanceRecord> getNearbyAttendanceAddresses(DeviceLocation location) {
        // A null location returns null without injecting or sending any request.
        List<AttendanceRecord> records = null;

        if (null != location) {
            // Must run before preferences is read below, since preferences is only set by injection.
            WACApplication.getInstance().getAppComponent().inject(this);
            boolean isLocation = false;
            String url;

            // Accuracy strictly below PREF_ACCURACY (100 when unset) counts as a GPS fix, so 35
            // gives true and 100 gives false. The same flag is pushed to the picker fragment's
            // static setting and sent as isLocationFromGPS.
            if (location.getAccuracy() < preferences.getInt("PREF_ACCURACY", 100)) {
                isLocation = true;
            }

            AttendanceAddressPickerFragment.setHideAccuracy(isLocation);

            url = AppConfig.imsHost + "/attendances/locations?latitude=" + location.getLatitude()
                    + "&longitude=" + location.getLongitude() + "&isLocationFromGPS=" + isLocation;

            String results = httpGetter.get(url);
            records = parser.parseAttendanceRegisterList(results);
        }

        return records;
    }
}
