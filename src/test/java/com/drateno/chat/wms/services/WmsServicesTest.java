/*
 * Runs the WMS services against the in-process test back end. Each test gets a new serial executor
 * and server, signs alice in, and reads what the services stored from the app's "wac" shared
 * preferences. sendAppData registers the app and blocks until a log level has been stored, which
 * is the state the fetch and upload tests start from.
 */
package com.drateno.chat.wms.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.drateno.chat.TestBackend;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import backend.Server;

/** The app's registration with the logging server (WMS) and the upload of its log file there. */
@RunWith(RobolectricTestRunner.class)
public class WmsServicesTest {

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
        // Pending serial tasks are drained while the server is still up, so none of them runs
        // against a stopped server.
        TestBackend.drainSerialTasks();
        server.stop();
    }

    /** SendAppDataService as the login screen starts it; waits until WMS answered. */
    private void sendAppData() throws Exception {
        Robolectric.buildService(SendAppDataService.class).create().startCommand(0, 1);
        // waitFor polls until a log level appears under PREF_LOG_LEVEL, which is the sign that WMS
        // answered the registration.
        TestBackend.waitFor(() -> prefs.getString("PREF_LOG_LEVEL", null) != null);
    }

    @Test
    public void appIsRegisteredWithWmsAndGetsItsLogLevel() throws Exception {
        sendAppData();

        assertNotNull(prefs.getString("PREF_WMS_APPLICATION_ID", null));
        assertEquals("ERROR", prefs.getString("PREF_LOG_LEVEL", null));
        assertEquals("ERROR", WACApplication.getInstance().getLogLevel());
    }

    @Test
    public void registeredAppFetchesItsLogLevelFromWms() throws Exception {
        sendAppData();
        // Overwriting the stored level with DEBUG gives the next wait something to detect: it
        // passes only once GetAppDataService writes the server's ERROR back.
        prefs.edit().putString("PREF_LOG_LEVEL", "DEBUG").commit();

        // HomeActivity.onResume starts it once the app is registered
        Robolectric.buildService(GetAppDataService.class).create().startCommand(0, 1);

        TestBackend.waitFor(() -> "ERROR".equals(prefs.getString("PREF_LOG_LEVEL", null)));
    }

    @Test
    public void loggedErrorIsUploadedToWms() throws Exception {
        // the log files are kept in statics: point them at this run's files directory
        ReflectionHelpers.setStaticField(Logger.class, "logFile", null);
        ReflectionHelpers.setStaticField(SendLogsIntentService.class, "logFile", null);
        ReflectionHelpers.setStaticField(SendLogsIntentService.class, "tempLogFile", null);
        sendAppData();
        WACApplication.getInstance().setLoggedIn(false);

        Logger.logErrorMessage("WmsServicesTest", "something failed");
        // the scheduled SendLogsJobService runs in its 60-120 s window and enqueues SendLogsIntentService
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The logged error must have reached the acme_log file before the upload runs, or the
        // emptied file below would prove nothing.
        File dir = new File(WACApplication.getInstance().getFilesDir(), "acme_log");
        File log = new File(dir, "acme_chat_logs.txt");
        assertTrue(log.length() > 0);
        SendLogsIntentService service = Robolectric.buildService(SendLogsIntentService.class).create().get();
        // onHandleWork is called directly, so the upload finishes on this thread and its effects
        // can be checked on the next lines.
        service.onHandleWork(new Intent(WACApplication.getInstance(), SendLogsIntentService.class));

        // After the upload, the log file must be empty and the temporary batch file must be gone.
        assertEquals(0, log.length());
        assertFalse("sent batch dropped", new File(dir, "drateno_chat_logs_temp.txt").exists());
    }
}
