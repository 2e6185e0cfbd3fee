/*
 * Builds the location notification through AppUtils for a chosen PREF_LOCATION_DATA_TYPE, applies
 * its RemoteViews to a real view tree, and clicks its stop buttons so their pending broadcasts
 * reach NotificationActionReceiver. Each test signs Alice in against a new back end. Stopping a
 * trip is checked in the preferences and in the LocationForegroundService start it requests, while
 * stopping the tracker is checked in Alice's profile on the server. tearDown drains the serial
 * tasks before the server stops, so queued work does not reach a closed port.
 */
package com.drateno.chat.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;

import com.drateno.chat.TestBackend;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.User;
import com.drateno.chat.service.LocationForegroundService;
import com.drateno.chat.utils.AppUtils;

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

    /**
     * The location notification for this PREF_LOCATION_DATA_TYPE (1 tracker, 2 trip), as the
     * status bar shows it: only the row that the type keeps visible can be read or tapped.
     */
    private View notification(int type) {
        // The trip name is stored as well, so the trip row has text for the tests to read.
        prefs.edit().putInt("PREF_LOCATION_DATA_TYPE", type).putString("PREF_TRIP_NAME", "Site visit").commit();
        Notification notification = new AppUtils().buildTripNotification();
        // Applying the RemoteViews builds them as the status bar would, which makes findViewById
        // and performClick work on the result.
        View shown = notification.contentView.apply(WACApplication.getInstance(), new FrameLayout(WACApplication.getInstance()));
        // Exactly one row is visible: locationRL for type 1 and tripRL for type 2, so only the
        // stop button of that type can be clicked.
        assertEquals(type == 1, shown.findViewById(R.id.locationRL).getVisibility() == View.VISIBLE);
        assertEquals(type == 2, shown.findViewById(R.id.tripRL).getVisibility() == View.VISIBLE);
        return shown;
    }

    /** Taps a button of the notification; its pending broadcast reaches NotificationActionReceiver. */
    private static void tap(View shown, int button) {
        shown.findViewById(button).performClick();
        // Idling the main looper delivers the broadcast that the pending intent sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stopTripEndsTheTripInTheLocationService() throws Exception {
        // A running trip is stored first, so its removal after the tap shows that the receiver
        // acted.
        prefs.edit().putBoolean("PREF_TRIP_MANAGER_STATUS", true).commit();
        View shown = notification(2);
        assertEquals("Site visit", ((TextView) shown.findViewById(R.id.tripDetailsTV)).getText().toString());

        tap(shown, R.id.stopTripIB);

        assertFalse(prefs.contains("PREF_TRIP_MANAGER_STATUS"));
        Intent service = shadowOf(WACApplication.getInstance()).getNextStartedService();
        assertEquals(LocationForegroundService.class.getName(), service.getComponent().getClassName());
        // Both extras must be 2: the event type the receiver sends and the data type, which is 2,
        // the trip type of the notification.
        assertEquals(2, service.getIntExtra("KEY_GPS_EVENT_TYPE", 0));
        assertEquals(2, service.getIntExtra("KEY_LOCATION_DATA_TYPE", 0));
    }

    @Test
    public void stopTrackerTurnsDeviceLocationSharingOffOnServer() throws Exception {
        View shown = notification(1);
        assertTrue(((TextView) shown.findViewById(R.id.locationTV)).getText().toString().startsWith("Location: "));

        tap(shown, R.id.stopTrackerIB);

        // The tracker stop is sent to the server rather than only stored locally, so the test
        // polls Alice's profile (user 1) on the back end until isTrackDeviceLocation is false.
        TestBackend.waitFor(() -> {
            User alice = TestBackend.details(1);
            return alice != null && !alice.getUserProfile().isTrackDeviceLocation();
        });
    }

}
