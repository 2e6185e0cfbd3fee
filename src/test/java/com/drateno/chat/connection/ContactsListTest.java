/*
 * Drives the contact list on the home screen after the first sync, which FirstSyncTest.syncedHome
 * builds. Meanwhile the test acts as a second user over raw HTTP and a WebSocket. rows and row
 * force a fixed 480 by 2000 measure and layout, so the RecyclerView has child views whose screen
 * text can be compared. Other users' tokens come from signInAs, and post sends JSON with that
 * token in the x-owb-token header. Every test closes the chat socket through
 * FirstSyncTest.closeChat before stopping the back end.
 */
package com.drateno.chat.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.model.Message;
import com.drateno.chat.tasks.contact.ContactListTask;
import com.drateno.chat.ui.activity.ChatActivity;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.utils.Logger;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.Server;

/**
 * The Chat tab's contact list (FragmentContacts, ChatContactsAdapter and the contact tasks) after
 * the first sync: search narrows it, a message from a contact who is online shows on its row with
 * an unread count and the presence dot, and tapping a row opens ChatActivity for that contact.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsListTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        FirstSyncTest.closeChat();
        server.stop();
    }

    @Test
    public void searchUnreadAndTapOpenChat() throws Exception {
        HomeActivity activity = FirstSyncTest.syncedHome();
        RecyclerView list = activity.findViewById(R.id.chatContactsRV);
        EditText search = activity.findViewById(R.id.searchContactInputET);

        // The search bob keeps Bob Builder and hides both Carol Seller and the Mobile Team entry;
        // clearing it brings Carol back.
        search.setText("bob");
        TestBackend.waitFor(() -> !rows(list).contains("Carol Seller") && rows(list).contains("Bob Builder"));
        assertFalse(rows(list).contains("Mobile Team"));
        search.setText("");
        TestBackend.waitFor(() -> rows(list).contains("Carol Seller"));

        String bobToken = signInAs("bob@example.com", "Bob12345");
        // An open socket carrying bob's token makes the back end report bob as online. It must
        // stay connected until the presence dot has been seen.
        WebSocket bobOnline = new WebSocketFactory().createSocket("ws://localhost:" + server.port() + "/rms/chat")
                .addHeader("Cookie", "client-id=test;x-owb-token=" + bobToken).connect();
        post("/rms/chat/sendMessage", new JSONObject().put("subtype", 0).put("to", 1).put("text", "Lunch at noon?"), bobToken);
        TestBackend.waitFor(() -> rows(list).contains("Lunch at noon?")
                && row(list, "Bob Builder").findViewById(R.id.rowChatContactPresenceV).getVisibility() == View.VISIBLE);
        View bobRow = row(list, "Bob Builder");
        // One unread message gives a count of exactly 1 on bob's row.
        assertEquals("1", ((TextView) bobRow.findViewById(R.id.rowChatContactUnreadCountTV)).getText().toString());
        bobOnline.disconnect();

        bobRow.performClick();
        // Tapping the row must start ChatActivity with the contact in the KEY_CONTACT extra, and
        // that contact's timestamp field carries 2.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        Message contact = started.getParcelableExtra("KEY_CONTACT");
        assertEquals(2, contact.getTimestamp());
    }

    @Test
    public void shareLogsActionOffersTheLogFileByEmail() throws Exception {
        HomeActivity activity = FirstSyncTest.syncedHome();
        // Write permission is granted before the click, so sharing the logs runs with external
        // storage access.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Logs an error so the log has content to share.
        Logger.logErrorMessage("ContactsListTest", "something failed");

        activity.findViewById(R.id.searchIV).performClick();

        // Read from the application's shadow, which records activities started through any context
        // of the app.
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The SEND intent inside the chooser must carry the log as a stream extra.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    /**
     * GetUnreadCountV2 replies come in on the socket's reading thread; the presence they carry
     * must still reach the listed row.
     */
    @Test
    public void presenceReplyOnSocketThreadUpdatesListedRow() throws Exception {
        HomeActivity activity = FirstSyncTest.syncedHome();
        RecyclerView list = activity.findViewById(R.id.chatContactsRV);
        // Queued serial tasks are drained first, so the GONE check sees the row as it stands after
        // the sync.
        TestBackend.drainSerialTasks();
        assertEquals(View.GONE, row(list, "Bob Builder").findViewById(R.id.rowChatContactPresenceV).getVisibility());

        WebSocket bobOnline = new WebSocketFactory().createSocket("ws://localhost:" + server.port() + "/rms/chat")
                .addHeader("Cookie", "client-id=test;x-owb-token=" + signInAs("bob@example.com", "Bob12345")).connect();
        // Runs on the thread pool, so it does not queue behind the serial executor; its reply then
        // arrives on the socket thread.
        new ContactListTask(null, 0, 3, true, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TestBackend.waitFor(() -> row(list, "Bob Builder").findViewById(R.id.rowChatContactPresenceV).getVisibility() == View.VISIBLE);
        bobOnline.disconnect();
    }

    private static String rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // A fixed size large enough that every contact row is laid out as a child.
        list.layout(0, 0, 480, 2000);
        return TestBackend.screenText(list);
    }

    private static View row(RecyclerView list, String name) {
        rows(list);
        // Matches on a substring of each row's text, so the first row containing the name wins;
        // throws when no row matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestBackend.screenText(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Another user's token, from the back end's sign-in call. */
    private String signInAs(String email, String password) throws Exception {
        JSONObject login = new JSONObject().put("username", email).put("password", password);
        // token.tokenStr from the sign-in reply is the value other calls send as x-owb-token or in
        // the cookie.
        return new JSONObject(post("/ims/users/signin", login, null)).getJSONObject("token").getString("tokenStr");
    }

    private String post(String path, JSONObject body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("x-owb-token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        // The \A delimiter makes next return the whole body, and an empty body gives an empty
        // string.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
