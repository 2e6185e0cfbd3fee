/*
 * Tests the Settings tab on its own: the signed-in user's details, the journey map and attendance
 * sharing switches saved on the server, the help dialog, and a retry after a failed update. setUp
 * starts a fresh serial executor and server, signs in, and hosts SettingsFragment in a bare
 * FragmentActivity. It then waits until the screen shows the user's name and the last-trip label,
 * so every test starts from loaded details. The tests tap the row layouts, not the switches
 * themselves, and run the main looper after each tap. They then poll the server through
 * TestBackend.details and the switches through isChecked.
 */
package com.drateno.chat.ui.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;

/** The Settings tab: the user shown, the sharing switches saved on the server, and the help tips. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private Server server;
    private View root;

    @Before
    public void setUp() throws Exception {
        TestBackend.freshSerialExecutor();
        server = TestBackend.start();
        TestBackend.signIn("alice@example.com", "Alice12345");
        // the tab's fragment, in an activity of its own (HomeActivity's other tabs are not needed)
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow makes the fragment's view available at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commitNow();
        root = host.getSupportFragmentManager().getFragments().get(0).getView();
        // the user's details loaded from the server (they show the last trip's distance)
        String lastTrip = WACApplication.getInstance().getString(R.string.current_last_trip_without_default);
        // Both texts must be on screen: the name alone could show before the rest of the details
        // have loaded.
        TestBackend.waitFor(() -> TestBackend.screenText(root).contains("Alice Admin") && TestBackend.screenText(root).contains(lastTrip));
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.drainSerialTasks();
        server.stop();
    }

    @Test
    public void sharingSwitchesAreSavedOnServer() throws Exception {
        SwitchCompat journeyMap = root.findViewById(R.id.settingTripManagerSC);
        SwitchCompat attendance = root.findViewById(R.id.shareAttendanceSC);
        // Alice shares neither (she does share her device location, a separate preference)
        assertFalse(journeyMap.isChecked());
        assertFalse(attendance.isChecked());
        root.findViewById(R.id.shareTripLL).performClick();
        // Runs the work the first tap posted before the second tap, so the two updates are issued
        // one after the other.
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.attendanceLL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the switches show the request at once; the server's answer is what counts
        TestBackend.waitFor(() -> {
            User alice = TestBackend.details(1);
            return alice != null && alice.getUserProfile().isShareJourneymap() && alice.getUserProfile().isShareAttendance();
        });
        // The switches are checked only after the server holds both flags, so they are compared
        // with the server's answer and not with the optimistic toggle.
        TestBackend.waitFor(() -> journeyMap.isChecked() && attendance.isChecked());
    }

    @Test
    public void helpIconShowsItsTips() throws Exception {
        root.findViewById(R.id.settingTripManagerHelpIV).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The help icon opens a dialog, and the latest dialog shown is the one to read.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = TestBackend.screenText(dialog.getWindow().getDecorView());
        // Passing the shown text as the message prints the whole dialog on failure.
        assertTrue(shown, shown.contains(WACApplication.getInstance().getString(R.string.trip_manager_help_title)));
        assertTrue(shown, shown.contains(WACApplication.getInstance().getResources().getStringArray(R.array.help_trip_manager_list)[0]));
    }

    @Test
    public void journeyMapTapAfterAFailedUpdateAsksToShareAgain() throws Exception {
        SwitchCompat journeyMap = root.findViewById(R.id.settingTripManagerSC);
        // the server cannot be reached: the update fails and the switch goes back off
        server.stop();
        root.findViewById(R.id.shareTripLL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed update turns the switch back off.
        TestBackend.waitFor(() -> !journeyMap.isChecked());

        // the server is back (a new session) and the user taps the switch that still shows off
        server = TestBackend.start();
        // A newly started server needs a new sign-in, because the earlier session belonged to the
        // stopped one.
        TestBackend.signIn("alice@example.com", "Alice12345");
        root.findViewById(R.id.shareTripLL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Running the queued serial tasks to completion, then idling the looper, lets both the
        // request and its callback on the UI finish before asserting, with no polling.
        TestBackend.drainSerialTasks();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap after the failure must turn sharing on, matching the off state the switch shows,
        // not flip a stale on state.
        assertTrue(TestBackend.details(1).getUserProfile().isShareJourneymap());
        assertTrue(journeyMap.isChecked());
    }
}
