/*
 * Runs the app's first sync and a later, smaller sync against the in-process back end that
 * TestBackend starts before each test and stops after it. syncedHome signs Alice in, builds
 * HomeActivity, waits for the progress fragment, and then runs the SyncDataService start that the
 * app asked for, because Robolectric only records service starts. The static home controller is
 * shared by syncedHome and closeChat, so closeChat must run in tearDown before the server stops.
 * reconnectSyncsChangedContact changes a contact through the back end's HTTP API and then forces a
 * reconnect, so the change has to arrive through a new sync.
 */
package com.drateno.chat.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.service.SyncDataService;
import com.drateno.chat.tasks.ChatConnectionTask;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.ui.fragments.SyncProgressFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.Server;

/**
 * First start after sign-in: HomeActivity shows SyncProgressFragment while the contact store is
 * empty, the socket's ready frame starts SyncDataService, whose IQ chain fills the store, and the
 * tabs then show the organisation's contacts on the Chat tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstSyncTest {

    /**
     * Back end of the current test; every setUp replaces it and tearDown stops it.
     */
    private Server server;
    /**
     * Static because the static helpers syncedHome and closeChat both use it; closeChat destroys
     * the activity and sets it back to null, so no test starts with an old screen.
     */
    private static ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        // The order matters: the socket is closed and the activity destroyed while the server
        // still answers, so nothing reconnects to a port that is gone.
        closeChat();
        server.stop();
    }

    @Test
    public void firstSyncFillsContactsAndShowsTabs() throws Exception {
        HomeActivity activity = syncedHome();

        // The text comes from the whole window, so a name from the back end's organisation data
        // shows the tabs were filled from the store.
        String screen = TestBackend.screenText(activity.getWindow().getDecorView());
        assertTrue(screen.contains("Mobile Team"));
        // Once synced, the progress fragment may either be removed from containerRL or remain
        // hidden, and the check accepts both.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.containerRL);
        assertTrue(shown == null || !shown.isVisible());
    }

    /**
     * A later connection syncs only what changed since the first sync (GetContactsV2 over the
     * stored time range): a contact renamed meanwhile shows under the new name, once.
     */
    @Test
    public void reconnectSyncsChangedContact() throws Exception {
        HomeActivity activity = syncedHome();
        // Forgets the services started by the first sync, so startedService below can only find
        // the start that the reconnect requests.
        shadowOf(WACApplication.getInstance()).clearStartedServices();
        // Renames Bob (user 2) on the server with his own token, so the server holds a change that
        // Alice's store does not yet have.
        HttpURLConnection rename = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/owb/users/2").openConnection();
        rename.setRequestMethod("PUT");
        rename.setDoOutput(true);
        rename.setRequestProperty("x-owb-token", signInToken("bob@example.com", "Bob12345"));
        rename.getOutputStream().write("{\"firstName\":\"Bobby Builder\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, rename.getResponseCode());

        // Argument 1 closes the chat socket, as in closeChat; draining the serial tasks before
        // queueing the second task with 0 makes the close finish before the reconnect.
        new ChatConnectionTask(null, 1, null).execute();
        TestBackend.drainSerialTasks();
        new ChatConnectionTask(null, 0, null).execute();
        // The reconnect asks for SyncDataService again, and it is run by hand as in syncedHome.
        Robolectric.buildService(SyncDataService.class, startedService(SyncDataService.class)).create().startCommand(0, 1);
        TestBackend.waitFor(() -> TestBackend.screenText(activity.findViewById(R.id.chatContactsRV)).contains("Bobby Builder"));

        String list = TestBackend.screenText(activity.findViewById(R.id.chatContactsRV));
        // The old name must be gone and the new one listed exactly once, which shows the changed
        // contact replaced its row instead of adding a second one.
        assertFalse(list.contains("Bob Builder"));
        assertEquals(list.indexOf("Bobby Builder"), list.lastIndexOf("Bobby Builder"));
    }

    /**
     * Signs a user in over HTTP and returns tokenStr from the response's token object; an error
     * status makes getInputStream throw, which fails the test.
     */
    private String signInToken(String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/ims/users/signin").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().put("username", email).put("password", password).toString().getBytes(StandardCharsets.UTF_8));
        // The \A delimiter makes next() return the whole response body in one piece.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next()).getJSONObject("token").getString("tokenStr");
        }
    }

    /**
     * Alice's first start: HomeActivity with the sync progress screen, then SyncDataService as
     * the socket's ready frame asked for it, until the Chat tab lists Bob and Carol.
     */
    static HomeActivity syncedHome() throws Exception {
        // Alice signs in before the activity is built, so HomeActivity starts with a session but
        // an empty contact store.
        TestBackend.signIn("alice@example.com", "Alice12345");
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = home.get();
        // The sync is only run once the progress fragment is in place, so the test really passes
        // through the empty-store screen.
        TestBackend.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerRL) instanceof SyncProgressFragment);

        Intent sync = startedService(SyncDataService.class);
        // The service is created and started here with start id 1 and the intent the app recorded,
        // because Robolectric does not run started services.
        Robolectric.buildService(SyncDataService.class, sync).create().startCommand(0, 1);
        // Both contacts must appear before the activity is returned, so callers always get a fully
        // synced screen.
        TestBackend.waitFor(() -> {
            String text = TestBackend.screenText(activity.findViewById(R.id.wacHomeFragementsRL));
            return text.contains("Bob Builder") && text.contains("Carol Seller");
        });
        return activity;
    }

    /**
     * Closes the app's chat socket before the back end stops, so that it does not retry into the
     * next test, and lets the queued AsyncTasks finish.
     */
    static void closeChat() throws Exception {
        // The close task is drained before the caller stops the server, so the socket is shut
        // while the back end still answers.
        new ChatConnectionTask(null, 1, null).execute();
        TestBackend.drainSerialTasks();
        if (home != null) {
            // a HomeActivity left alive stays subscribed to the shared EventBus
            home.pause().stop().destroy();
            home = null;
        }
    }

    /** Waits until the app has asked for the given service and returns the intent it started it with. */
    private static Intent startedService(Class<?> service) throws Exception {
        // A one-element array lets the lambda store the match. Every pass drains the whole queue
        // of started services, so other services are dropped, and if the service was started more
        // than once the last intent wins.
        final Intent[] found = new Intent[1];
        TestBackend.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(WACApplication.getInstance()).getNextStartedService()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(service.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        // Fails here with a clear message if the wait returned without finding a start.
        assertNotNull(found[0]);
        return found[0];
    }
}
