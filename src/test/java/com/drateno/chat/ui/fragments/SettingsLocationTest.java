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
import android.os.Looper;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import backend.Server;

/**
 * The location parts of the Settings tab, as Bob (his organisation has location services on): the
 * tracker, trips with their share link, and marking attendance. Fixes are handed to the tracking
 * service as LocationGetter does; Play services' fused provider has no on-device service here.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLocationTest {

    private Server server;
    private HomeActivity home;
    private View root;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        shadowOf(WACApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        home = TestBackend.startHome("bob@example.com", "Bob12345").get();
        ((TabLayout) home.findViewById(R.id.wacHomeFragmentsHeaderTL)).getTabAt(AppConfig.TAB_SETTINGS).select();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) {
                root = f.getView();
            }
        }
        String lastTrip = WACApplication.getInstance().getString(R.string.current_last_trip_without_default);
        TestBackend.waitFor(() -> TestBackend.screenText(root).contains(lastTrip));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The next started service of the given class, as the platform would start it. */
    private static Intent started(Class<?> service) throws Exception {
        Intent[] found = new Intent[1];
        TestBackend.waitFor(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(WACApplication.getInstance()).getNextStartedService()) != null) {
                if (next.getComponent().getClassName().equals(service.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void trackerOnUploadsThePosition() throws Exception {
        root.findViewById(R.id.settingLocationTrackerRL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ServiceController<LocationForegroundService> tracker =
                Robolectric.buildService(LocationForegroundService.class, started(LocationForegroundService.class)).create().startCommand(0, 1);
        tracker.get().onLocation(fix(12.9716, 77.5946));
        Robolectric.buildService(SyncLocationService.class, started(SyncLocationService.class)).create().startCommand(0, 1);

        // the server placed the fix at the office; the tracker label shows its address
        TextView label = root.findViewById(R.id.settingLocationTrackerFTV);
        TestBackend.waitFor(() -> label.getText().toString().contains("MG Road"));
    }

    /** Runs the upload service the tracker asks for. */
    private static void upload() throws Exception {
        Robolectric.buildService(SyncLocationService.class, started(SyncLocationService.class)).create().startCommand(0, 1);
    }

    @Test
    public void tripShowsItsDistanceAndItsLinkIsCopied() throws Exception {
        root.findViewById(R.id.settingTripManagerStartTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.dialogTextET)).setText("Site survey");
        nameDialog.findViewById(R.id.dialogOKTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ServiceController<LocationForegroundService> tracker =
                Robolectric.buildService(LocationForegroundService.class, started(LocationForegroundService.class)).create().startCommand(0, 1);
        tracker.get().onLocation(fix(12.9716, 77.5946));
        upload();
        tracker.get().onLocation(fix(12.9750, 77.5946));
        // the trip notification's stop action
        new NotificationActionReceiver().onReceive(WACApplication.getInstance(), new Intent("com.drateno.chat.stoptrip"));
        shadowOf(Looper.getMainLooper()).idle();
        tracker.get().onStartCommand(started(LocationForegroundService.class), 0, 2);
        tracker.get().onLocation(fix(12.9750, 77.5946));
        upload();

        float[] metres = new float[1];
        Location.distanceBetween(12.9716, 77.5946, 12.9750, 77.5946, metres);
        String distance = WACApplication.getInstance().getString(R.string.msg_meters, (long) metres[0]);
        TextView label = root.findViewById(R.id.settingDistanceTravelledFTV);
        TestBackend.waitFor(() -> label.getText().toString().endsWith(" " + distance));
        assertEquals(WACApplication.getInstance().getString(R.string.btn_start_journey_map),
                ((TextView) root.findViewById(R.id.settingTripManagerStartTV)).getText().toString());

        // the share link copied opens a trip's page
        root.findViewById(R.id.settingTripManagerShareLinkTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOKTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) WACApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        try (InputStream in = new URL(link).openStream()) {
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page, page.contains("<h1>Trip ") && page.contains("Completed"));
        }
    }
}
