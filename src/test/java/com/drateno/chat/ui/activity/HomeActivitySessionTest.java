/*
 * Starts HomeActivity for a user who is already signed in and checks what the start does with the
 * server: a token close to expiry is replaced, and the client update record decides between no
 * dialog, an optional update dialog and a forced one. Each test starts its own server, either
 * plain or with the seed's clientUpdate object swapped through startWithClientUpdate, signs in
 * through TestBackend, then calls startHome, which returns once SyncProgressFragment is in the
 * container.
 */
package com.drateno.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.errors.ChatStatusCodes;
import com.drateno.chat.model.User;
import com.drateno.chat.tasks.startup.CheckVersionTask;
import com.drateno.chat.ui.fragments.SyncProgressFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.Server;

/**
 * The start with a stored user: the token exchange when it expires within a week, then the
 * session and the version check against GET /app/client-updates.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivitySessionTest {

    private Server server;

    @After
    public void tearDown() {
        // The null check covers a test that failed before its server was started.
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the back end with the seed's client update changed to this JSON. */
    private void startWithClientUpdate(String clientUpdate) throws Exception {
        // The arguments are a regex and its replacement; the pattern runs from "clientUpdate" to
        // the first closing brace, so it swaps a flat object and the replacement must be a
        // complete one.
        server = TestBackend.start("\"clientUpdate\": \\{[^}]*}", "\"clientUpdate\": " + clientUpdate);
    }

    private HomeActivity startHome() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tests read the token and the dialogs after this returns, so they rely on the start
        // having made its server calls by the time this fragment shows.
        TestBackend.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerRL) instanceof SyncProgressFragment);
        return activity;
    }

    @Test
    public void tokenExpiringWithinAWeekIsExchangedAndSessionGoesOn() throws Exception {
        server = TestBackend.start();
        User user = TestBackend.signIn("bob@example.com", "Bob12345");
        String oldToken = user.getToken().getValue();
        // The expiry is held as text in the token's tokenType field, in this pattern with a
        // numeric zone offset.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT);
        // Two days ahead is 2 * 24 * 3600 * 1000 = 172,800,000 ms, inside a week; the trailing L
        // keeps the product in long.
        user.getToken().setTokenType(format.format(new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L)));

        startHome();

        User current = WACApplication.getInstance().getCurrentUser();
        // A new token value shows an exchange happened, not just a start with the old token.
        assertNotEquals(oldToken, current.getToken().getValue());
        // The new expiry must lie more than a week ahead (604,800,000 ms), so the next start would
        // not exchange it again.
        assertTrue(format.parse(current.getToken().getTokenType()).getTime() > System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
    }

    @Test
    public void seededVersionIsTheInstalledOneSoNoUpdateIsOffered() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn("bob@example.com", "Bob12345");
        HomeActivity activity = startHome();

        // checkVersion is called on a new task, so its result is read directly, without any
        // dialog.
        assertEquals(ChatStatusCodes.UpdateStatus.UPDATE_NOT_AVAILABLE, new CheckVersionTask(activity).checkVersion());
    }

    @Test
    public void forcedUpdateDialogCancelClosesTheApp() throws Exception {
        // A record with version code 90 and requireForcedUpdate true must bring up the forced
        // update message.
        startWithClientUpdate("{\"latestVersion\": \"9.0\", \"latestVersionCode\": 90, \"requireForcedUpdate\": true}");
        TestBackend.signIn("bob@example.com", "Bob12345");
        HomeActivity activity = startHome();
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.version_update_message), shadowOf(dialog).getMessage().toString());
        // Negative is the cancel button; idling the main looper runs the work the click posted,
        // after which the activity is finishing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionalUpdateDialogCancelKeepsTheApp() throws Exception {
        // Version code 7 without a forced update must bring up only the optional update message.
        startWithClientUpdate("{\"latestVersion\": \"2.3\", \"latestVersionCode\": 7, \"requireForcedUpdate\": false}");
        TestBackend.signIn("bob@example.com", "Bob12345");
        HomeActivity activity = startHome();
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.update_available_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel here only dismisses the dialog, and the activity keeps running.
        assertFalse(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
