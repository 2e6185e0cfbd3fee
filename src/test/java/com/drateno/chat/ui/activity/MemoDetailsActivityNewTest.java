/*
 * Opens the Memo tab of a signed-in home screen and follows a memo into MemoDetailsActivityNew and
 * from there into DownloadMemoAttachmentActivity. setUp waits for three memo rows and an unread
 * badge of 3; openNewestMemo pauses home, taps the first row, builds the started activity and
 * reports its page as finished. openAttachment pulls the Android.showAttachment calls out of the
 * loaded javascript URL and calls the bridge with their arguments. The tests check the rendered
 * page, the badge after reading, the image preview, and the saved file with its view intent.
 */
package com.drateno.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.UiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Server;

/**
 * A memo opened from the Memo tab: its HTML goes into assets/articleDetails.html, it is marked
 * read (the tab's badge drops), and its attachment link downloads and opens the file.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoDetailsActivityNewTest {

    private Server server;
    /**
     * Kept so home can be paused while a memo is open, resumed afterward and destroyed in
     * tearDown.
     */
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        homeController = TestBackend.startHome("bob@example.com", "Bob12345");
        home = homeController.get();
        ((TabLayout) home.findViewById(R.id.wacHomeFragmentsHeaderTL)).getTabAt(AppConfig.TAB_MEMO).select();
        // A holder at position 2 means three rows are bound; a badge of 3 means all three memos
        // count as unread at the start.
        TestBackend.waitFor(() -> memoList().findViewHolderForAdapterPosition(2) != null && "3".equals(badge().getText().toString()));
    }

    @After
    public void tearDown() {
        homeController.pause().stop().destroy();
        server.stop();
    }

    private RecyclerView memoList() {
        return home.findViewById(R.id.memosRV);
    }

    private TextView badge() {
        TabLayout tabs = home.findViewById(R.id.wacHomeFragmentsHeaderTL);
        // The badge sits in the tab's custom view, not in the TabLayout itself.
        return tabs.getTabAt(AppConfig.TAB_MEMO).getCustomView().findViewById(R.id.contactUnreadMsgCountTV);
    }

    /** Taps the newest memo ("Quarterly all-hands", with an attachment) and opens what it starts. */
    private MemoDetailsActivityNew openNewestMemo() throws Exception {
        // Home is paused while the details screen is in front; the read test resumes it later so
        // the list reloads.
        homeController.pause();
        memoList().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MemoDetailsActivityNew.class.getName(), intent.getComponent().getClassName());
        MemoDetailsActivityNew details = Robolectric.buildActivity(MemoDetailsActivityNew.class, intent).setup().get();
        // The base page comes first through loadDataWithBaseURL; the memo itself follows as a
        // javascript: URL.
        TestBackend.waitFor(() -> shadowOf(details.memoInfoWV).getLastLoadDataWithBaseURL() != null);
        // The page has loaded, as the WebView reports it.
        shadowOf(details.memoInfoWV).getWebViewClient().onPageFinished(details.memoInfoWV, null);
        // The details screen is returned with its page loaded and the memo call made.
        return details;
    }

    @Test
    public void openedMemoShowsItsHtmlAndIsMarkedRead() throws Exception {
        MemoDetailsActivityNew details = openNewestMemo();

        assertEquals("Quarterly all-hands", details.memoSubjectTV.getText().toString());
        assertEquals("Carol Seller", details.memoCreatorNameTV.getText().toString());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(details.memoInfoWV).getLastLoadDataWithBaseURL();
        // The base page defines loadArticle, which the later javascript: URL calls with the memo's
        // HTML.
        assertTrue(page.data.contains("function loadArticle(text)"));
        String call = shadowOf(details.memoInfoWV).getLastLoadedUrl();
        // The memo's HTML is passed as a single-quoted string argument, so its start is matched as
        // literal text.
        assertTrue(call, call.startsWith("javascript:loadArticle('<h3>Quarterly all-hands</h3><p>Join us on <b>Monday at 10:00</b>"));

        // Back on the home screen the badge drops and the list, reloaded from the stored memos,
        // keeps the newest first.
        TestBackend.waitFor(UiUtils::isMemoMarkedRead);
        // The details screen is finished by hand, as back would do, once the read mark is set.
        details.finish();
        boolean[] reloaded = new boolean[1];
        // The observer records the adapter's reload; without it the wait could pass on the rows
        // that were bound before resume.
        memoList().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        homeController.resume();
        // A badge of 2 is one unread memo fewer than at the start.
        TestBackend.waitFor(() -> reloaded[0] && memoList().findViewHolderForAdapterPosition(2) != null
                && "2".equals(badge().getText().toString()));
        StringBuilder subjects = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            View row = memoList().findViewHolderForAdapterPosition(i).itemView;
            subjects.append(((TextView) row.findViewById(R.id.rowMemoNameTV)).getText()).append('\n');
        }
        // Newest first: the opened memo keeps the top row after the reload.
        assertEquals("Quarterly all-hands\nOffice closed on Friday\nWelcome to Example Works\n", subjects.toString());
    }

    /**
     * Taps the newest memo's attachment link with this index, through the page's "Android" bridge
     * as its onclick does, and starts the download screen it opens.
     */
    private DownloadMemoAttachmentActivity openAttachment(int index) throws Exception {
        MemoDetailsActivityNew details = openNewestMemo();
        // In the URL the link arguments sit between backslash-escaped quotes, so the pattern takes
        // four of them: digits, text without backslashes, digits and a word.
        Matcher link = Pattern.compile("Android\\.showAttachment\\(\\\\'(\\d+)\\\\',\\\\'([^\\\\]+)\\\\',\\\\'(\\d+)\\\\',\\\\'(\\w+)\\\\'\\)")
                .matcher(shadowOf(details.memoInfoWV).getLastLoadedUrl());
        // find() is called index + 1 times, so index 0 is the first link; a missing link fails the
        // assertion.
        for (int i = 0; i <= index; i++) {
            assertTrue(link.find());
        }
        // Write permission is granted before the tap, since the download is saved to external
        // storage.
        shadowOf(WACApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MemoDetailsActivityNew.JavaScriptBridge bridge =
                (MemoDetailsActivityNew.JavaScriptBridge) shadowOf(details.memoInfoWV).getJavascriptInterface("Android");
        // The four groups pass through in order as the bridge's four string arguments.
        bridge.showAttachment(link.group(1), link.group(2), link.group(3), link.group(4));
        Intent download = shadowOf(details).getNextStartedActivity();
        assertEquals(DownloadMemoAttachmentActivity.class.getName(), download.getComponent().getClassName());
        return Robolectric.buildActivity(DownloadMemoAttachmentActivity.class, download).setup().get();
    }

    @Test
    public void imageAttachmentShowsAtFullSize() throws Exception {
        DownloadMemoAttachmentActivity viewer = openAttachment(1);
        ImageView preview = viewer.findViewById(R.id.imagePreviewIV);
        // The preview is set asynchronously, once the image has been fetched.
        TestBackend.waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);

        // A width of 1600 shows the bitmap was not scaled down for the preview.
        assertEquals(1600, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        // An image stays open in the viewer, while the text attachment in the next test finishes
        // the screen.
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void attachmentLinkDownloadsAndOpensTheFile() throws Exception {
        DownloadMemoAttachmentActivity downloader = openAttachment(0);
        // For this file the screen finishes after handing it to another app with a view intent.
        TestBackend.waitFor(downloader::isFinishing);
        Intent view = shadowOf(downloader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The file is saved by its own name under AppConfig.DOWNLOAD_DIR in external storage.
        File file = new File(android.os.Environment.getExternalStorageDirectory(), AppConfig.DOWNLOAD_DIR + "/agenda.txt");
        assertEquals("All-hands agenda\n1. Welcome\n2. Results of the quarter\n3. Questions\n",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
