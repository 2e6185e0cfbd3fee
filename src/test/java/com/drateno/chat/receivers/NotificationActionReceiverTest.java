package com.drateno.chat.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.drateno.chat.TestBackend;
import com.drateno.chat.account.GetUserDetailsTask;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.User;
import com.drateno.chat.service.LocationForegroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Server;

/** The stop buttons of the location notification (layout_custom_notification). */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionReceiverTest {

    private Server server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestBackend.freshSerialExecutor();
        server = TestBackend.start();
        TestBackend.signIn("alice@example.com", "Alice12345");
        prefs = WACApplication.getInstance().getSharedPreferences("wac", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.drainSerialTasks();
        server.stop();
    }

    private static void tap(String action) {
        Intent intent = new Intent(WACApplication.getInstance(), NotificationActionReceiver.class).setAction(action);
        new NotificationActionReceiver().onReceive(WACApplication.getInstance(), intent);
    }

    @Test
    public void stopTripEndsTheTripInTheLocationService() throws Exception {
        prefs.edit().putBoolean("PREF_TRIP_MANAGER_STATUS", true).putInt("PREF_LOCATION_DATA_TYPE", 2).commit();

        tap("com.drateno.chat.stoptrip");

        assertFalse(prefs.contains("PREF_TRIP_MANAGER_STATUS"));
        Intent service = shadowOf(WACApplication.getInstance()).getNextStartedService();
        assertEquals(LocationForegroundService.class.getName(), service.getComponent().getClassName());
        assertEquals(2, service.getIntExtra("KEY_GPS_EVENT_TYPE", 0));
        assertEquals(2, service.getIntExtra("KEY_LOCATION_DATA_TYPE", 0));
    }

    @Test
    public void stopTrackerTurnsDeviceLocationSharingOffOnServer() throws Exception {
        tap("com.drateno.chat.stoplocation");

        TestBackend.waitFor(() -> {
            User alice = details();
            return alice != null && !alice.getUserProfile().isTrackDeviceLocation();
        });
    }

    /** Alice's details as the server has them, or null when they could not be fetched. */
    private static User details() throws Exception {
        User[] fetched = new User[1];
        boolean[] done = new boolean[1];
        GetUserDetailsTask.GetUserDetailsListener listener = new GetUserDetailsTask.GetUserDetailsListener() {
            @Override
            public void onUserLoaded(User user) {
                fetched[0] = user;
                done[0] = true;
            }

            @Override
            public void onError(ErrorResponse lastError) {
                done[0] = true;
            }
        };
        new GetUserDetailsTask(listener, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1L);
        TestBackend.waitFor(listener, () -> done[0]);
        return fetched[0];
    }
}
