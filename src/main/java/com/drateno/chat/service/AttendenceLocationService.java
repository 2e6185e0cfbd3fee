/*
 * Runs one lookup per start. onStartCommand replaces any running LocationGetter and resets the
 * flag. onLocation takes the first fix, stops updates and queries the ConversationDao on a new
 * thread. Places, a ChatException code, another failure, a settings error or a missing permission
 * each end with a postResult and a stopSelf. postResult wraps whatever it is given in a
 * ContactListEvent.
 */
package com.drateno.chat.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.drateno.chat.core.ConversationDao;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.event.ContactListEvent;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.location.LocationGetter;
import com.drateno.chat.model.AttendanceRecord;
import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Started by the settings screen when the user marks attendance: takes one location fix, asks the
 * server for the places near it and posts them as a ContactListEvent, which HomeActivity hands to
 * the address picker. A failure posts the event with an ErrorResponse instead. The service stops
 * itself after one fix.
 */
public class AttendenceLocationService extends Service implements LocationGetter.LocationListener {

    private static final String TAG = "AttendenceLocationService";

    /**
     * Set by AttendenceLocationServiceInjector in onCreate.
     */
    ConversationDao attendanceRepository;

    /**
     * Replaced on each start. Both a new start and onDestroy stop the previous one.
     */
    private LocationGetter locationGetter;

    /**
     * Only the first fix of a start is used; later ones arrive before the updates are removed.
     */
    private boolean located;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection fills attendanceRepository before any fix can reach onLocation.
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug(TAG, "onStartCommand");
        // A repeated start stops the earlier getter, so two never feed this service at once.
        if (locationGetter != null) {
            locationGetter.stop();
        }
        // Reset so the new start accepts its first fix even when an earlier start already used
        // one.
        located = false;
        // Fixes are asked every 5 s until the first one arrives.
        locationGetter = new LocationGetter(this, 5000, 5000);
        locationGetter.start(this);
        if (!locationGetter.requestLocationUpdates()) {
            // Without the location permission no fix can come.
            postResult(null, new ErrorResponse());
            stopSelf();
        }
        // Not sticky, so a killed service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onLocation(Location location) {
        if (located) {
            return;
        }
        located = true;
        locationGetter.stop();

        final DeviceLocation deviceLocation = new DeviceLocation();
        deviceLocation.setLatitude(String.valueOf(location.getLatitude()));
        deviceLocation.setLongitude(String.valueOf(location.getLongitude()));
        // Accuracy is truncated toward zero, e.g. 12.8 becomes 12.
        deviceLocation.setAccuracy((int) location.getAccuracy());

        // The lookup is a network call, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<AttendanceRecord> places = attendanceRepository.getNearbyAttendanceAddresses(deviceLocation);
                    postResult(places, null);
                } catch (ChatException e) {
                    Logger.logError(TAG, "failed to get attendance locations ", e);
                    ErrorResponse error = new ErrorResponse();
                    // The exception's code reaches listeners; other failures keep the default 0.
                    error.setErrorCode(e.getErrorCode());
                    postResult(null, error);
                } catch (Exception e) {
                    Logger.logError(TAG, "failed to get attendance locations ", e);
                    postResult(null, new ErrorResponse());
                }
                // Called after posting, so the event goes out before the service ends. stopSelf
                // without a start id ends the service even if another start came in meanwhile.
                stopSelf();
            }
        }).start();
    }

    @Override
    public void onError(int status) {
        Logger.logErrorMessage(TAG, "location settings not satisfied : " + status);
        // A settings failure ends the attempt at once with a code-0 error.
        locationGetter.stop();
        postResult(null, new ErrorResponse());
        stopSelf();
    }

    private void postResult(List<AttendanceRecord> places, ErrorResponse error) {
        ContactListEvent event = new ContactListEvent();
        // Listeners tell success from failure by which of contacts and result is set.
        event.setContacts(places);
        event.setResult(error);
        // Posted from the worker thread in the lookup cases. EventBus delivers on the posting
        // thread unless a subscriber asks for another thread mode.
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDestroy() {
        if (locationGetter != null) {
            locationGetter.stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Works only as a started service; binding is not supported.
        return null;
    }
}
