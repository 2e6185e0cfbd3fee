/*
 * Tests the Memo tab: the seeded memos listed newest first with their unread look, the unread
 * count on the tab badge, and a refresh that shows a read flag set elsewhere. The test signs in to
 * the home screen through TestBackend, selects the tab, and finds the MemoFragment. The rows
 * helper turns each bound row into one line of subject, creator and an unread marker, so one
 * string comparison checks order, content and styling. The read flag is changed with a direct HTTP
 * PUT using the user's token, and then the fragment's onRefresh is called the way a swipe would
 * call it.
 */
package com.drateno.chat.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.adapters.MemoAdapter;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.utils.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.Server;

/**
 * The Memo tab: the seeded memos, newest first, unread ones highlighted, the unread count on the
 * tab's badge, and pull to refresh loading the server's current state.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoFragmentTest {

    private Server server;
    private ActivityController<HomeActivity> homeController;

    @After
    public void tearDown() {
        // Closes the activity before stopping the server it talks to.
        homeController.pause().stop().destroy();
        server.stop();
    }

    static MemoFragment memoFragment(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MemoFragment) return (MemoFragment) f;
        }
        // The memo tab must be among the activity's fragments after it is selected, and a missing
        // one fails the test with a clear message.
        throw new AssertionError("no memo tab");
    }

    static TextView badge(HomeActivity home) {
        TabLayout tabs = home.findViewById(R.id.wacHomeFragmentsHeaderTL);
        // The badge lives in the tab's custom view, not in the fragment.
        return tabs.getTabAt(AppConfig.TAB_MEMO).getCustomView().findViewById(R.id.contactUnreadMsgCountTV);
    }

    /** The subject, creator and look of each shown row, one line per row. */
    static String rows(MemoFragment fragment) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < fragment.memosRV.getAdapter().getItemCount(); i++) {
            MemoAdapter.MemoViewHolder row = (MemoAdapter.MemoViewHolder) fragment.memosRV.findViewHolderForAdapterPosition(i);
            // A row counts as unread only when both the unread background colour and a bold
            // subject are present. Either one alone prints as read.
            boolean unread = ((ColorDrawable) row.container.getBackground()).getColor()
                    == ContextCompat.getColor(fragment.getActivity(), R.color.unread_memo_bg)
                    && (row.nameText.getTypeface().getStyle() & Typeface.BOLD) != 0;
            text.append(row.nameText.getText()).append(" | ").append(row.creatorText.getText())
                    .append(unread ? " | unread" : "").append('\n');
        }
        return text.toString();
    }

    @Test
    public void memoTabListsMemosWithUnreadBadgeAndRefreshes() throws Exception {
        server = TestBackend.start();
        homeController = TestBackend.startHome("bob@example.com", "Bob12345");
        HomeActivity home = homeController.get();
        TabLayout tabs = home.findViewById(R.id.wacHomeFragmentsHeaderTL);
        tabs.getTabAt(AppConfig.TAB_MEMO).select();
        MemoFragment memos = memoFragment(home);
        // Waits until the third row is bound and the badge has text, because the list and the
        // count can arrive at different times.
        TestBackend.waitFor(() -> memos.memosRV.findViewHolderForAdapterPosition(2) != null && badge(home).getText().length() > 0);

        assertEquals("Quarterly all-hands | Carol Seller | unread\n"
                + "Office closed on Friday | Alice Admin | unread\n"
                + "Welcome to Example Works | Alice Admin | unread\n", rows(memos));
        // Three unread memos give the badge a count of 3.
        assertEquals("3", badge(home).getText().toString());

        // Bob reads memo 2 elsewhere; once the page load that the list's end started is over, a
        // pull on the list shows it read.
        TestBackend.waitFor(() -> !memos.refreshMemoSRL.isRefreshing());
        // The PUT goes straight to the server with the app's session token in the header,
        // bypassing the app, so the app learns of it only by reloading.
        HttpURLConnection put = (HttpURLConnection) new URL(AppConfig.BASE_URL + "/memos/2/read-flag").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("x-owb-token", WACApplication.getInstance().getCurrentUser().getToken().getValue());
        // Writing the body and then reading the response code is what sends the request. A 200
        // confirms the flag was stored before the refresh.
        put.getOutputStream().write("{\"readFlag\":true}".getBytes("UTF-8"));
        assertEquals(200, put.getResponseCode());
        // Called directly, as the swipe listener would call it.
        memos.onRefresh();
        // The refresh indicator turning off means the reload finished. The third row's holder
        // confirms the list was rebound.
        TestBackend.waitFor(() -> !memos.refreshMemoSRL.isRefreshing() && memos.memosRV.findViewHolderForAdapterPosition(2) != null);

        // Only the memo marked read loses its unread marker. The order is unchanged.
        assertEquals("Quarterly all-hands | Carol Seller | unread\n"
                + "Office closed on Friday | Alice Admin\n"
                + "Welcome to Example Works | Alice Admin | unread\n", rows(memos));
    }
}
