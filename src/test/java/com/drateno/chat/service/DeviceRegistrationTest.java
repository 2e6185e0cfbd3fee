/*
 * Hands a push token to WACFCMListenerService.onNewToken, which must start RegisterDeviceService.
 * Because Robolectric only records that start, the test runs RegisterDeviceService with the
 * recorded intent and waits until the token and a device id from the back end are stored. The old
 * token is stored first, so the wait can only end once the new token has been saved.
 */
package com.drateno.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drateno.chat.TestBackend;
import com.drateno.chat.entities.WACApplication;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Server;

/** A new push token registers the device with the back end (POST /devices). */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        TestBackend.freshSerialExecutor();
        server = TestBackend.start();
        TestBackend.signIn("alice@example.com", "Alice12345");
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.drainSerialTasks();
        server.stop();
    }

    @Test
    public void newTokenRegistersTheDevice() throws Exception {
        SharedPreferences prefs = WACApplication.getInstance().getSharedPreferences("wac", Context.MODE_PRIVATE);
        prefs.edit().putString("gcm_registered_id", "old-token").putInt("PREF_DEVICE_ID", 7).commit();
        // getResult() reads the task's value directly, so the test relies on the instance id task
        // being complete by now.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();

        // Only the recorded start is checked here; the registration itself happens when the test
        // runs the started service below.
        Robolectric.buildService(WACFCMListenerService.class).create().get().onNewToken(token);
        Intent register = shadowOf(WACApplication.getInstance()).getNextStartedService();
        assertEquals(RegisterDeviceService.class.getName(), register.getComponent().getClassName());
        Robolectric.buildService(RegisterDeviceService.class, register).create().startCommand(0, 1);

        // The token is saved from a background request, so the test polls the preferences instead
        // of reading them once.
        TestBackend.waitFor(() -> token.equals(prefs.getString("gcm_registered_id", null)));
        assertTrue(prefs.getInt("PREF_DEVICE_ID", 0) > 0);
    }
}
