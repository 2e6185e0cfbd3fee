/*
 * Uploads pending device locations when the network is available, then builds a trip notification.
 * If the upload fails with ChatException error code 1157, it inserts an extra entry one second
 * before the first location and uploads the list again. Other failures are only logged. Without
 * network, the run only logs.
 */
package com.drateno.chat.service;

import android.app.IntentService;
import android.content.Intent;

import com.drateno.chat.core.LocationDao;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SyncLocationService extends IntentService {

    /**
     * Supplies pending locations and receives uploads, with true passed as the second argument on
     * both calls.
     */
    LocationDao locationRepository;

    Preferences preferences;

    public SyncLocationService() {
        super("SyncLocationService");
    }

    public SyncLocationService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.logDebug("SyncLocationService", "service started...  ");
        WACApplication.getInstance().getAppComponent().inject(this);
        if (WACApplication.getInstance().isNetworkAvailable()) {
            // Declared outside the try so that the catch can reuse the list fetched before the
            // failure. If getPendingLocations itself throws, the list stays null and no retry
            // happens.
            List<DeviceLocation> locations = null;
            try {
                locations = locationRepository.getPendingLocations();
                if (null != locations && locations.size() > 0) {
                    locationRepository.uploadLocations(locations, true);
                    AppUtils tripUtil = new AppUtils();
                    // Reached only if uploadLocations returned without throwing.
                    tripUtil.buildTripNotification();
                } else {
                    Logger.logDebug("SyncLocationService", "no data to sync to server");
                }
            } catch (Exception e) {
                Logger.logError("SyncLocationService","Error : ", e);
                // Only error code 1157 leads to the retry; any other exception ends the run after
                // the log line.
                if (e instanceof ChatException && ((ChatException)e).getErrorCode() == 1157) {
                    if(null != locations && locations.size() > 0) {
                        DeviceLocation firstLocation = locations.get(0);
                        Logger.logDebug("SyncLocationService", "device date : " + firstLocation.getDeviceTime());

                        // prepend an extra entry dated one second before the first location
                        String fakeLocationDate = null;
                        DeviceLocation deviceLocation = new DeviceLocation();
                        deviceLocation.setGpsEventType(2);
                        deviceLocation.setDistance(0L);
                        deviceLocation.setLocationDataType((byte) 2);
                        String strDate = firstLocation.getDeviceTime();
                        Date earliestLocationDate = null;
                        // The first location's device time must match this pattern for the extra
                        // entry to be built.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        try {
                            earliestLocationDate = dateFormat.parse(strDate);
                        } catch (ParseException pex) {
                            // unparsable date: no entry is added
                        }
                        if (null != earliestLocationDate) {
                            long dateInMillis = earliestLocationDate.getTime();
                            // Moves the time back 1,000 ms, so 10:15:30.250 becomes 10:15:29.250,
                            // in the same format.
                            dateInMillis = dateInMillis - 1000;
                            earliestLocationDate = new Date(dateInMillis);
                            fakeLocationDate = dateFormat.format(earliestLocationDate);
                            deviceLocation.setDeviceTime(fakeLocationDate);
                            // Placing the entry at index 0 makes it the earliest in the list sent
                            // again.
                            locations.add(0, deviceLocation);
                            // The retry runs inside the catch block, so an exception from this
                            // call leaves onHandleIntent.
                            locationRepository.uploadLocations(locations, true);
                            AppUtils tripUtil = new AppUtils();
                            tripUtil.buildTripNotification();
                        }

                    }
                }
            }
        }
        Logger.logDebug("SyncLocationService", "service stopped...  ");
    }
}
