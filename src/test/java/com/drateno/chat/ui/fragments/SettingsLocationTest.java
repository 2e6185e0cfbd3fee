/*
 * Tests the location features of the Settings tab through the full home screen: the tracker
 * uploading a position, a trip from start to stop with its distance and share link, the journey
 * map and attendance register screens, and marking attendance. Robolectric records started
 * services and activities instead of running them, so the helpers started and opened take the next
 * recorded intent of the expected class, and the test builds that component itself. Positions come
 * from fix, which sets a GPS location on the shadowed LocationManager, each one a minute later
 * than the last. The upload helper then runs the sync service that sends the positions to the
 * server. Each test waits on visible text, a toast or a dialog rather than on fixed delays.
 */
package com.drateno.chat.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.receivers.NotificationActionReceiver;
import com.drateno.chat.service.LocationForegroundService;
import com.drateno.chat.service.SyncLocationService;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.utils.AppConfig;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.drateno.chat.service.AttendenceLocationService;
import com.drateno.chat.ui.activity.AttendanceRegisterActivity;
import com.drateno.chat.ui.activity.JourneyMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import backend.Server;

/**
 * The location parts of the Settings tab, as Bob (his organisation has location services on): the
 * tracker, trips with their share link, the journey map, and marking attendance with its register.
 * Fixes are set on Android's LocationManager, which the fused provider's stand-in (stubs/) hands on
 * to LocationGetter.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLocationTest {

    private Server server;
    private HomeActivity home;
    private View root;

    @Before
    public void setUp() throws Exception {
        // the app's AppInitTask (it creates the database) runs first
        TestBackend.drainSerialTasks();
        TestBackend.freshSerialExecutor();
        server = TestBackend.start();
        // Location permissions are granted before the home screen starts, so the location parts of
        // the tab are active from the first load.
        shadowOf(WACApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        home = TestBackend.startHome("bob@example.com", "Bob12345").get();
        ((TabLayout) home.findViewById(R.id.wacHomeFragmentsHeaderTL)).getTabAt(AppConfig.TAB_SETTINGS).select();
        shadowOf(Looper.getMainLooper()).idle();
        // root stays null if no SettingsFragment is attached, and the wait below then fails.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) {
                root = f.getView();
            }
        }
        String lastTrip = WACApplication.getInstance().getString(R.string.current_last_trip_without_default);
        // Waits for the user's details so the location rows are filled in before any tap.
        TestBackend.waitFor(() -> TestBackend.screenText(root).contains(lastTrip));
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.drainSerialTasks();
        server.stop();
    }

    /** The next started service of the given class, as the platform would start it. */
    private static Intent started(Class<?> service) throws Exception {
        // A one-element array lets the lambda record its result, because captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        TestBackend.waitFor(() -> {
            Intent next;
            // Started services are consumed as they are read, and ones of other classes are
            // dropped, so a later call never sees the same intent again. The loop stops at the
            // first match, and waitFor polls until one appears.
            while (found[0] == null && (next = shadowOf(WACApplication.getInstance()).getNextStartedService()) != null) {
                if (next.getComponent().getClassName().equals(service.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Static, so it keeps counting across every test in the class, and each fix is always later
     * than the one before.
     */
    private static long fixes;

    /** Sets the device's position, as the GPS would, a minute (past the update interval) after the last. */
    private static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // The counter is raised before the multiplication. The first call is now plus 60 s, the
        // second now plus 120 s, and so on, so consecutive fixes are always a full minute apart.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + ++fixes * 60_000_000_000L);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) WACApplication.getInstance().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        // Delivers the location callbacks queued on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trackerOnUploadsThePosition() throws Exception {
        root.findViewById(R.id.settingLocationTrackerRL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The foreground service is created before the fix, so it is listening when the position
        // arrives. The sync service runs afterwards to upload what was collected.
        Robolectric.buildService(LocationForegroundService.class, started(LocationForegroundService.class)).create().startCommand(0, 1);
        fix(12.9716, 77.5946);
        Robolectric.buildService(SyncLocationService.class, started(SyncLocationService.class)).create().startCommand(0, 1);

        // the server placed the fix at the office; the tracker label shows its address
        TextView label = root.findViewById(R.id.settingLocationTrackerFTV);
        // The tracker label shows the address the server returned for the uploaded fix.
        TestBackend.waitFor(() -> label.getText().toString().contains("MG Road"));
    }

    /** Runs the upload service the tracker asks for. */
    private static void upload() throws Exception {
        Robolectric.buildService(SyncLocationService.class, started(SyncLocationService.class)).create().startCommand(0, 1);
    }

    @Test
    public void tripShowsItsDistanceAndItsLinkIsCopied() throws Exception {
        // Starting a trip first asks for its name in a dialog, and OK confirms it.
        root.findViewById(R.id.settingTripManagerStartTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.dialogTextET)).setText("Site survey");
        nameDialog.findViewById(R.id.dialogOKTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The controller is kept because the stop action sends this service a second start
        // command.
        ServiceController<LocationForegroundService> tracker =
                Robolectric.buildService(LocationForegroundService.class, started(LocationForegroundService.class)).create().startCommand(0, 1);
        fix(12.9716, 77.5946);
        upload();
        // A second fix in a different place gives the trip a length, and this fix is uploaded only
        // after the stop.
        fix(12.9750, 77.5946);
        // the trip notification's stop action
        new NotificationActionReceiver().onReceive(WACApplication.getInstance(), new Intent("com.drateno.chat.stoptrip"));
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping the trip starts the foreground service again. The new intent goes to the same
        // instance with start id 2.
        tracker.get().onStartCommand(started(LocationForegroundService.class), 0, 2);
        fix(12.9750, 77.5946);
        // A last fix and upload send the final position, and the trip is then closed on the
        // server.
        upload();

        // The expected distance uses the same Android formula between the two fixes. The cast to
        // long drops the fraction, so for example 377.9 m would read as 377.
        float[] metres = new float[1];
        Location.distanceBetween(12.9716, 77.5946, 12.9750, 77.5946, metres);
        String distance = WACApplication.getInstance().getString(R.string.msg_meters, (long) metres[0]);
        TextView label = root.findViewById(R.id.settingDistanceTravelledFTV);
        // The label ends with the distance after a space, whatever prefix comes before it.
        TestBackend.waitFor(() -> label.getText().toString().endsWith(" " + distance));
        // The start button's text returning means the trip is no longer in progress.
        assertEquals(WACApplication.getInstance().getString(R.string.btn_start_journey_map),
                ((TextView) root.findViewById(R.id.settingTripManagerStartTV)).getText().toString());

        // the share link copied opens a trip's page
        root.findViewById(R.id.settingTripManagerShareLinkTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share link is copied only after the confirmation dialog's OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOKTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) WACApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        try (InputStream in = new URL(link).openStream()) {
            // With the start-of-input delimiter, Scanner returns the whole stream as one token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page, page.contains("<h1>Trip ") && page.contains("Completed"));
        }
    }

    /** The next activity started, built as the platform would start it. */
    private static <T extends android.app.Activity> T opened(Class<T> activity) {
        // Fails unless the next recorded activity is of the expected class, then builds it from
        // that intent so it sees the same extras.
        Intent intent = shadowOf(WACApplication.getInstance()).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void journeyMapShowsTheSeededTrip() throws Exception {
        root.findViewById(R.id.settingJourneyMapIV).performClick();
        View map = opened(JourneyMapActivity.class).getWindow().getDecorView();
        // 5200 m from 10:00 to 10:35
        TestBackend.waitFor(() -> TestBackend.screenText(map).contains("Trip 1: Client visit"));
        String text = TestBackend.screenText(map);
        // The map shows the seeded trip's distance in kilometres with two decimals and its
        // duration in minutes.
        assertTrue(text, text.contains("5.20 km") && text.contains("35 min"));
    }

    @Test
    public void attendanceIsMarkedAtTheOffice() throws Exception {
        root.findViewById(R.id.settingAttendanceRegisterMarkTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Marking attendance starts the attendance location service, which needs a fix before it
        // can offer places.
        Robolectric.buildService(AttendenceLocationService.class, started(AttendenceLocationService.class)).create().startCommand(0, 1);
        fix(12.9716, 77.5946);

        // The place picker is a DialogFragment added under the tag "Dialog".
        DialogFragment picker = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Dialog");
        View dialog = picker.getDialog().getWindow().getDecorView();
        TestBackend.waitFor(() -> TestBackend.screenText(dialog).contains("Head Office"));
        RecyclerView rows = dialog.findViewById(R.id.attendanceDialogRecyclerViewRV);
        // The first laid-out row is the office offered for the fix, and choosing it then pressing
        // OK marks attendance.
        rows.getChildAt(0).performClick();
        dialog.findViewById(R.id.dialogOKTV).performClick();

        String marked = WACApplication.getInstance().getString(R.string.attendance_marked_success);
        // The success toast confirms the server accepted the mark.
        TestBackend.waitFor(() -> marked.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerShowsTheRecords() throws Exception {
        root.findViewById(R.id.settingAttendanceRegisterIV).performClick();
        View register = opened(AttendanceRegisterActivity.class).getWindow().getDecorView();
        TestBackend.waitFor(() -> TestBackend.screenText(register).contains("Client visit"));
        String text = TestBackend.screenText(register);
        // A record shows its date with the weekday, its time and its place on consecutive lines.
        assertTrue(text, text.contains("04 Mar 2024 (Mon)\n(09:05 AM)\nHead Office"));
    }
}
