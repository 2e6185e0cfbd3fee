/*
 * Tests the Status tab on its own: saving a custom status, refusing one that contains an HTML tag,
 * and the predefined list staying the same size after the fragment's view is rebuilt. Each test
 * starts a fresh serial executor and server and signs in. It hosts FragmentUserStatus alone in a
 * bare FragmentActivity and drives it through its views. The save helper types a status, taps save
 * and runs the main looper, so the click's posted work runs before the test checks results. The
 * teardown drains the serial tasks before stopping the server, so requests still queued finish
 * against a live server.
 */
package com.drateno.chat.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import backend.Server;

/** The Status tab: a custom status saved on the server, and the status rules. */
@RunWith(RobolectricTestRunner.class)
public class FragmentUserStatusTest {

    private Server server;
    private FragmentActivity host;
    private View root;

    @Before
    public void setUp() throws Exception {
        TestBackend.freshSerialExecutor();
        server = TestBackend.start();
        TestBackend.signIn("bob@example.com", "Bob12345");
        // the tab's fragment, in an activity of its own (HomeActivity's other tabs are not needed)
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentUserStatus()).commitNow();
        // The hosting activity has only this fragment, so index 0 is it.
        root = host.getSupportFragmentManager().getFragments().get(0).getView();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.drainSerialTasks();
        server.stop();
    }

    private void save(String status) {
        ((EditText) root.findViewById(R.id.userStatusNameET)).setText(status);
        root.findViewById(R.id.userStatusNameSaveIV).performClick();
        // Runs the work the click posted to the main thread before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customStatusIsSavedOnServer() throws Exception {
        TextView current = root.findViewById(R.id.userStausCurrentStatusLabelTV);
        save("At the client site");
        // The current-status label changes only once the save has gone through, so the test waits
        // for it before asking the server.
        TestBackend.waitFor(() -> "At the client site".equals(current.getText().toString()));

        // Reads the user back from the server by id, so the check does not depend on the app's
        // local copy.
        User fetched = TestBackend.details(2);
        assertEquals("At the client site", fetched.getCustomStatus());
        // The app's cached current user must carry the same status as the server.
        assertEquals("At the client site", WACApplication.getInstance().getCurrentUser().getCustomStatus());
    }

    @Test
    public void statusWithHtmlTagIsRefused() throws Exception {
        save("<b>busy</b>");

        // The refusal is immediate: the error toast is there once the looper idles, with no server
        // round trip.
        assertEquals(WACApplication.getInstance().getString(R.string.user_status_html_error), ShadowToast.getTextOfLatestToast());
        // The save icon stays visible, so the user can edit and try again.
        assertEquals(View.VISIBLE, root.findViewById(R.id.userStatusNameSaveIV).getVisibility());
    }

    @Test
    public void statusListIsNotDoubledWhenTheTabIsShownAgain() throws Exception {
        // the home pager detaches a tab it scrolls away from and attaches it again on return
        Fragment tab = host.getSupportFragmentManager().getFragments().get(0);
        // Detaching and attaching again destroys the fragment's view and builds it anew, which
        // runs its view setup a second time.
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();

        String[] statuses = WACApplication.getInstance().getResources().getStringArray(R.array.preDefinedUserStatus);
        // tab.getView() is the rebuilt view, and root from setUp still points at the old one.
        ListView list = tab.getView().findViewById(R.id.changeUserStausListLV);
        // An adapter filled twice would hold twice the array's length, so an equal count plus the
        // item-by-item match proves it was refilled from scratch.
        assertEquals(statuses.length, list.getAdapter().getCount());
        for (int i = 0; i < statuses.length; i++) {
            assertEquals(statuses[i], list.getAdapter().getItem(i));
        }
    }
}
