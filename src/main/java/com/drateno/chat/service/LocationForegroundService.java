/*
 * onCreate sets up what lasts for the service's whole life: a LocationGetter at
 * PREF_ACCURACY_INTERVAL_TIME and the recurring JOB_SYNC_LOCATION. onDestroy undoes both and
 * removes the notification. onStartCommand records a pending event from the intent and resets the
 * trip keys on a trip start. onLocation consumes that event on the next fix, stores a
 * DeviceLocation, and clears the trip keys after a stop. The methods share state through
 * preferences: data type, trip status, name, start time, distance and the last trip point.
 */
package com.drateno.chat.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.drateno.chat.core.JobLauncher;
import com.drateno.chat.core.LocationDao;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UserRepository;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.location.LocationGetter;
import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tracks the device while location sharing (PREF_LOCATION_DATA_TYPE 1), a trip (2) or both (3) is
 * on, as a foreground service with the trip notification (id 3, channel id_location). Every fix is
 * stored through the LocationDao and uploaded by SyncLocationService, which a recurring job starts
 * every PREF_GPS_TRACT_INTERVAL_TIME ms.
 *
 * A start may carry KEY_GPS_EVENT_TYPE (0 tracking started, 1 trip started, 2 trip stopped),
 * KEY_LOCATION_DATA_TYPE and KEY_TRIP_NAME (see AppUtils.startLocationService). The next fix is
 * stored with that event and type and uploaded at once; later fixes get event 3 while a trip runs
 * and 0 otherwise. A start without extras (app start, boot) just resumes tracking.
 */
public class LocationForegroundService extends Service implements LocationGetter.LocationListener {

    private static final String TAG = "LocationForegroundService";

    private static final int NOTIFICATION_ID = 3;

    /**
     * The tag under which onCreate schedules the upload job and onDestroy cancels it.
     */
    private static final String JOB_SYNC_LOCATION = "JOB_SYNC_LOCATION";

    /**
     * The dependencies, set by LocationForegroundServiceInjector in onCreate.
     */
    JobLauncher jobScheduler;

    LocationDao locationDao;

    Preferences preferences;

    NotificationHelper notificationHelper;

    UserRepository userRepository;

    private LocationGetter locationGetter;

    /**
     * Event and data type of the last start, for the next fix; -1 when none is pending.
     */
    private int pendingEvent = -1;
    /**
     * Meaningful only while pendingEvent is 0 or more.
     */
    private int pendingDataType;

    @Override
    public void onCreate() {
        super.onCreate();
        WACApplication.getInstance().getAppComponent().inject(this);
        Logger.logDebug(TAG, "onCreate");

        // A missing or non-positive interval falls back to 30,000 ms, used for both LocationGetter
        // intervals.
        long interval = preferences.getLong("PREF_ACCURACY_INTERVAL_TIME", 0);
        if (interval <= 0) {
            interval = 30000;
        }
        locationGetter = new LocationGetter(this, interval, interval);
        locationGetter.start(this);
        // A missing permission is only logged; the service is not stopped.
        if (!locationGetter.requestLocationUpdates()) {
            Logger.logErrorMessage(TAG, "no location permission");
        }

        // The upload job runs in a window of one sync interval, repeating until the service ends.
        int syncSeconds = (int) (preferences.getLong("PREF_GPS_TRACT_INTERVAL_TIME", 0) / 1000);
        // Example: 600,000 ms gives 600 s, so the window runs from 600 to 660 s. Anything below
        // 1000 ms divides to 0 and falls back to 300 s.
        if (syncSeconds <= 0) {
            syncSeconds = 300;
        }
        jobScheduler.scheduleJob(SyncLocationJobService.class, JOB_SYNC_LOCATION, true, 2, true, null,
                syncSeconds, syncSeconds + 60);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as after a sticky restart, or a missing extra both give -1, meaning no
        // event.
        int eventType = intent != null ? intent.getIntExtra("KEY_GPS_EVENT_TYPE", -1) : -1;
        Logger.logDebug(TAG, "onStartCommand : " + eventType);

        // Tracking belongs to the signed-in user; there is none after a logout.
        if (userRepository.getCurrentUser() == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        if (eventType >= 0) {
            pendingEvent = eventType;
            // Without the extra, the stored type is used. Example: a trip start with no
            // KEY_LOCATION_DATA_TYPE while PREF_LOCATION_DATA_TYPE is 3 stores the fix as type 3.
            pendingDataType = intent.getIntExtra("KEY_LOCATION_DATA_TYPE",
                    preferences.getInt("PREF_LOCATION_DATA_TYPE", 0));
            if (eventType == 1) {
                // A new trip: its time, name and distance start here.
                preferences.putLong("PREF_TRIP_START_TIME", System.currentTimeMillis());
                preferences.putLong("PREF_TRIP_DISTANCE", 0);
                // Cleared so no point from a previous trip survives. addTripDistance also ignores
                // it for a trip's first point.
                preferences.remove("PREF_LAST_LOCATION");
                String tripName = intent.getStringExtra("KEY_TRIP_NAME");
                if (tripName != null) {
                    preferences.putString("PREF_TRIP_NAME", tripName);
                } else {
                    preferences.remove("PREF_TRIP_NAME");
                }
            }
        } else if (preferences.getInt("PREF_LOCATION_DATA_TYPE", 0) == 0) {
            // Nothing is shared any more.
            stopSelf();
            return START_NOT_STICKY;
        }

        // A null notification leaves the service in the background.
        Notification notification = new AppUtils().buildTripNotification();
        if (notification != null) {
            startForeground(NOTIFICATION_ID, notification);
        }
        // Sticky, so after being killed the system restarts it with a null intent, which only
        // resumes tracking.
        return START_STICKY;
    }

    @Override
    public void onLocation(Location location) {
        int gpsEvent;
        int dataType;
        // A pending start or stop overrides the preferences for this one fix.
        if (pendingEvent >= 0) {
            gpsEvent = pendingEvent;
            dataType = pendingDataType;
        } else {
            dataType = preferences.getInt("PREF_LOCATION_DATA_TYPE", 0);
            gpsEvent = preferences.getBoolean("PREF_TRIP_MANAGER_STATUS", false) ? 3 : 0;
        }
        // Type 0 means nothing is shared. The fix is dropped and the service ends, and a pending
        // event is not uploaded.
        if (dataType == 0) {
            stopSelf();
            return;
        }

        DeviceLocation deviceLocation = new DeviceLocation();
        deviceLocation.setLatitude(String.valueOf(location.getLatitude()));
        deviceLocation.setLongitude(String.valueOf(location.getLongitude()));
        // Uses the fix's own timestamp in the default time zone, with milliseconds and a numeric
        // offset such as +0530.
        deviceLocation.setDeviceTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(location.getTime())));
        deviceLocation.setAccuracy((int) location.getAccuracy());
        deviceLocation.setGpsEventType(gpsEvent);
        deviceLocation.setLocationDataType((byte) dataType);

        // Points of a trip (start 1, on the way 3, end 2) carry its name and the distance so far.
        if (gpsEvent == 1 || gpsEvent == 2 || gpsEvent == 3) {
            deviceLocation.setTripName(preferences.getString("PREF_TRIP_NAME", null));
            // A trip start resets the running total to 0; later trip points add to it.
            deviceLocation.setDistance(addTripDistance(deviceLocation, gpsEvent == 1));
        }

        try {
            // A storage failure is only logged, and the immediate upload below still starts.
            locationDao.addLocation(deviceLocation);
        } catch (Exception e) {
            Logger.logError(TAG, "failed to store location ", e);
        }

        // Cleared after use, so only the first fix after a start carries that start's event.
        if (pendingEvent >= 0) {
            pendingEvent = -1;
            // A start or stop reaches the server at once instead of at the next sync.
            startService(new Intent(this, SyncLocationService.class));
        }

        if (gpsEvent == 2) {
            // The trip has ended; its keys are dropped once its last point is stored.
            preferences.remove("PREF_LAST_LOCATION");
            preferences.remove("PREF_TRIP_START_TIME");
            preferences.remove("PREF_TRIP_NAME");
            preferences.remove("PREF_TRIP_DISTANCE");
            // After a trip stop, tracking continues only while sharing is still on.
            if (preferences.getInt("PREF_LOCATION_DATA_TYPE", 0) == 0) {
                stopSelf();
                return;
            }
        }
        new AppUtils().buildTripNotification();
    }

    /**
     * Adds the way from the trip's previous point (PREF_LAST_LOCATION) to PREF_TRIP_DISTANCE, in
     * metres, and makes this point the previous one. The first point of a trip adds nothing.
     */
    private long addTripDistance(DeviceLocation deviceLocation, boolean firstPoint) {
        Gson gson = new Gson();
        // A trip's first point starts from 0 and ignores any stored previous point.
        long distance = firstPoint ? 0 : preferences.getLong("PREF_TRIP_DISTANCE", 0);
        String last = preferences.getString("PREF_LAST_LOCATION", null);
        if (!firstPoint && last != null) {
            try {
                DeviceLocation previous = gson.fromJson(last, DeviceLocation.class);
                float[] results = new float[1];
                // distanceBetween writes metres into results[0]. The cast truncates, so 14.9 m
                // adds 14.
                Location.distanceBetween(Double.parseDouble(previous.getLatitude()), Double.parseDouble(previous.getLongitude()),
                        Double.parseDouble(deviceLocation.getLatitude()), Double.parseDouble(deviceLocation.getLongitude()), results);
                distance += (long) results[0];
            } catch (Exception e) {
                Logger.logError(TAG, "previous trip point unreadable ", e);
            }
        }
        preferences.putLong("PREF_TRIP_DISTANCE", distance);
        // Stored as Gson JSON, which the next call parses back.
        preferences.putString("PREF_LAST_LOCATION", gson.toJson(deviceLocation));
        return distance;
    }

    @Override
    public void onError(int status) {
        // A settings failure is only logged, and tracking stays on.
        Logger.logErrorMessage(TAG, "location settings not satisfied : " + status);
    }

    @Override
    public void onDestroy() {
        Logger.logDebug(TAG, "onDestroy");
        if (locationGetter != null) {
            locationGetter.stop();
        }
        // The periodic upload stops together with tracking.
        jobScheduler.cancelJob(JOB_SYNC_LOCATION);
        // Removes the foreground state and its notification. cancelNotification also covers a
        // start that never reached startForeground.
        stopForeground(true);
        notificationHelper.cancelNotification(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
