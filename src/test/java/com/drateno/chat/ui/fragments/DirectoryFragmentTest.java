/*
 * Tests that the Phonebook tab lists the directory it gets from the server and filters it by name.
 * The test signs in through TestBackend, selects the tab, and finds the DirectoryFragment among
 * the activity's fragments. It then waits for the list to bind before each assertion, because
 * names reads only rows that have view holders. The teardown closes the activity before stopping
 * the server.
 */
package com.drateno.chat.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.utils.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Server;

/**
 * The Phonebook tab: the directory synced from the server, listed by name, searched by name, and
 * the fragment's message when nothing matches.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryFragmentTest {

    private Server server;
    private ActivityController<HomeActivity> homeController;

    @After
    public void tearDown() {
        // The activity is taken down before the server, so it doesn't shut down while the server
        // it talks to is already gone.
        homeController.pause().stop().destroy();
        server.stop();
    }

    /** The names on the shown rows, one per line. */
    static String names(DirectoryFragment fragment) {
        StringBuilder text = new StringBuilder();
        // Reads each row through its view holder. findViewHolderForAdapterPosition returns null
        // for a position that has not been laid out, so callers wait for the last row's holder
        // before calling this.
        for (int i = 0; i < fragment.directoryRV.getAdapter().getItemCount(); i++) {
            View row = fragment.directoryRV.findViewHolderForAdapterPosition(i).itemView;
            text.append(((TextView) row.findViewById(R.id.rowChatContactNameTV)).getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void phonebookTabListsAndSearchesTheDirectory() throws Exception {
        server = TestBackend.start();
        homeController = TestBackend.startHome("alice@example.com", "Alice12345");
        HomeActivity home = homeController.get();
        ((TabLayout) home.findViewById(R.id.wacHomeFragmentsHeaderTL)).getTabAt(AppConfig.TAB_PHONEBOOK).select();
        DirectoryFragment directory = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DirectoryFragment) directory = (DirectoryFragment) f;
        }
        // The lambdas below need an effectively final variable, and directory is reassigned in the
        // loop, so it is copied here.
        DirectoryFragment phonebook = directory;
        // Four entries and a holder at position 3 mean every row is bound, and the assertion then
        // checks they come in name order.
        TestBackend.waitFor(() -> phonebook.directoryRV.getAdapter().getItemCount() == 4
                && phonebook.directoryRV.findViewHolderForAdapterPosition(3) != null);
        assertEquals("IT Helpdesk\nLondon Office\nReception\nSecurity\n", names(phonebook));

        // A filter matching part of one name leaves only that entry.
        phonebook.directoryFilterInputET.setText("desk");
        TestBackend.waitFor(() -> phonebook.directoryRV.getAdapter().getItemCount() == 1
                && phonebook.directoryRV.findViewHolderForAdapterPosition(0) != null);
        assertEquals("IT Helpdesk\n", names(phonebook));

        phonebook.directoryFilterInputET.setText("nobody");
        // No match empties the list, and the fragment then shows its empty-state layout with the
        // no-entries label.
        TestBackend.waitFor(() -> phonebook.directoryRV.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, phonebook.directoryEmptyRL.getVisibility());
        assertEquals(home.getString(R.string.lbl_no_entries) + "\n", TestBackend.screenText(phonebook.directoryEmptyRL));
    }
}
