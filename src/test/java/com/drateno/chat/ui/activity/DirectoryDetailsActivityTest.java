/*
 * Runs one flow: start the back end, sign in through startHome, switch to the Phonebook tab and
 * wait for its four rows, then open the first row's details and check the screen text and its
 * three actions. The call, mail and map clicks are each read back from the details activity's
 * started-intent queue, in that order. tearDown takes the home activity through pause, stop and
 * destroy before stopping the server.
 */
package com.drateno.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Server;

/**
 * A Phonebook row opens the entry's details, whose numbers call, whose email writes a mail and
 * whose map icon searches the maps.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryDetailsActivityTest {

    private Server server;
    /**
     * Kept as a field so tearDown can end the activity's lifecycle.
     */
    private ActivityController<HomeActivity> homeController;

    @After
    public void tearDown() {
        homeController.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void rowOpensDetailsWhoseActionsCallMailAndMap() throws Exception {
        server = TestBackend.start();
        homeController = TestBackend.startHome("alice@example.com", "Alice12345");
        HomeActivity home = homeController.get();
        ((TabLayout) home.findViewById(R.id.wacHomeFragmentsHeaderTL)).getTabAt(AppConfig.TAB_PHONEBOOK).select();
        RecyclerView rows = home.findViewById(R.id.directoryRV);
        // Four is the row count from the back end's data; the holder check waits until the first
        // row is laid out and can be clicked.
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 4 && rows.findViewHolderForAdapterPosition(0) != null);

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        DirectoryDetailsActivity details = Robolectric.buildActivity(DirectoryDetailsActivity.class, open).setup().get();
        // screenText covers the whole window, so the app name line is removed before comparing.
        assertEquals("IT Helpdesk\nLaptops, accounts and the app\n+918022345601\n200\n+919876500100\nRavi\nit@example.com\n",
                TestBackend.screenText(details.getWindow().getDecorView()).replace(details.getString(R.string.app_name) + "\n", ""));

        // Granted just before the tap, so the number click starts ACTION_CALL directly with the
        // first number.
        shadowOf(WACApplication.getInstance()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.directoryDetailsNumberContainerLL.getChildAt(0).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+918022345601", call.getDataString());

        // The device has a mail app.
        ComponentName mail = new ComponentName("mail.app", "mail.app.Compose");
        // Registers an activity that handles mailto SENDTO, so the email tap has a target; what
        // starts is a chooser whose EXTRA_INTENT holds the mail intent.
        shadowOf(details.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(details.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        details.contactEmailTV.performClick();
        Intent email = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("it@example.com", email.getData().getSchemeSpecificPart());

        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        details.mapIV.performClick();
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The query is the entry's second text line, placed in the data string as is, spaces
        // included.
        assertEquals("https://maps.google.com/maps?q=Laptops, accounts and the app", map.getDataString());
    }
}
