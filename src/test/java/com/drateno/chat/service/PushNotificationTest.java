/*
 * Builds RemoteMessage bundles the way the push service delivers them, hands each one to a new
 * WACFCMListenerService, and then inspects the notifications NotificationManager holds. The chat
 * notification is found on channel id_chat with an id above 3, while other notifications are
 * looked up by their fixed ids 1 and 2. The reply test goes further: NotificationReplyReceiver
 * starts SendMsgToServerService, the test runs it, and Bob's history fetched over HTTP must
 * contain the reply. Every test except the ignored-push test stores a device id first, because
 * pushes that arrive before registration are dropped.
 */
package com.drateno.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drateno.chat.TestBackend;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.receivers.NotificationReplyReceiver;
import com.drateno.chat.ui.activity.ChatActivity;
import com.drateno.chat.utils.AppConfig;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Server;

/**
 * Push messages as the device's push service hands them to WACFCMListenerService, the chat
 * notification they raise, and the inline reply from it reaching the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * A one-to-one chat push from Bob (user 2) to Alice (user 1) with message id 900; the alert
     * has Bob's name before the colon, and the tests expect the notification text without that
     * prefix.
     */
    private static final String CHAT_PUSH = "{\"aps\":{\"alert\":\"Bob Builder: lunch at one?\",\"badge\":1},"
            + "\"data\":{\"type\":8,\"subtype\":1,\"chatType\":0,\"from\":2,\"to\":1,\"mid\":900,"
            + "\"utcDate\":\"1700000000000\",\"name\":\"Bob Builder\"}}";

    private Server server;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestBackend.freshSerialExecutor();
        server = TestBackend.start();
        TestBackend.signIn("alice@example.com", "Alice12345");
        notifications = (NotificationManager) WACApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.drainSerialTasks();
        server.stop();
    }

    /** The device id that a registration stored, as RegisterDeviceService leaves it. */
    private static void deviceRegistered() {
        // Stores only the device id that RegisterDeviceService would leave, so no registration
        // request reaches the server.
        WACApplication.getInstance().getSharedPreferences("wac", Context.MODE_PRIVATE).edit().putInt("PREF_DEVICE_ID", 1).commit();
    }

    /**
     * Puts from and message into the bundle that RemoteMessage reads, then calls onMessageReceived
     * on a newly created listener service, so no state is kept in a service between pushes.
     */
    private static void push(String from, String payload) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("message", payload);
        WACFCMListenerService service = Robolectric.buildService(WACFCMListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    /**
     * Returns the active notification with this id, or null if there is none.
     */
    private Notification posted(int id) {
        for (android.service.notification.StatusBarNotification n : notifications.getActiveNotifications()) {
            if (n.getId() == id) {
                return n.getNotification();
            }
        }
        return null;
    }

    private Notification chatNotification() {
        for (android.service.notification.StatusBarNotification n : notifications.getActiveNotifications()) {
            // Notifications with ids up to 3 are skipped, so only a per-chat notification on
            // id_chat is returned.
            if ("id_chat".equals(n.getNotification().getChannelId()) && n.getId() > 3) {
                return n.getNotification();
            }
        }
        return null;
    }

    @Test
    public void chatPushShowsNotificationThatOpensTheChat() throws Exception {
        deviceRegistered();
        push(AppConfig.FCM_SENDER_ID, CHAT_PUSH);

        Notification notification = chatNotification();
        assertNotNull(notification);
        // The text is the alert with Bob's name and colon removed.
        assertEquals("lunch at one?", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void contactNameWithBracketsIsStrippedFromTheNotificationText() throws Exception {
        deviceRegistered();
        // The title keeps the bracketed name as sent, and the text must still lose the "Bob
        // (Sales): " prefix even though the name contains brackets.
        push(AppConfig.FCM_SENDER_ID, CHAT_PUSH.replace("Bob Builder", "Bob (Sales)"));

        Notification notification = chatNotification();
        assertNotNull(notification);
        assertEquals("Bob (Sales)", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("lunch at one?", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void deletingTheLastChatMessageKeepsTheMemoNotification() throws Exception {
        deviceRegistered();
        // The memo push comes first and the chat push second, so both notifications are active
        // before the delete.
        push(AppConfig.FCM_SENDER_ID, "{\"aps\":{\"alert\":\"New memo: Quarterly targets\",\"badge\":1},"
                + "\"data\":{\"type\":8,\"subtype\":5,\"memoId\":42,\"name\":\"Quarterly targets\",\"senderId\":2}}");
        push(AppConfig.FCM_SENDER_ID, CHAT_PUSH);
        assertNotNull(chatNotification());

        // Bob deletes his message: the push names it by mid.
        push(AppConfig.FCM_SENDER_ID, "{\"aps\":{\"badge\":1},\"data\":{\"type\":8,\"subtype\":7,\"chatType\":0,\"mids\":[900]}}");

        // The chat notification and the one with id 1 must be gone, while the memo notification
        // with id 2 stays posted with its text.
        assertNull(chatNotification());
        assertNull(posted(1));
        Notification memo = posted(2);
        assertNotNull("memo notification still posted", memo);
        assertEquals("Quarterly targets", String.valueOf(memo.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void pushFromAnotherSenderOrBeforeRegistrationIsIgnored() throws Exception {
        // This push arrives before a device id is stored and is dropped; the next one comes after
        // registration but from another sender, and is dropped too.
        push(AppConfig.FCM_SENDER_ID, CHAT_PUSH);
        deviceRegistered();
        push("999", CHAT_PUSH);

        // Neither push may post any notification.
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void replyFromNotificationReachesThePeer() throws Exception {
        deviceRegistered();
        push(AppConfig.FCM_SENDER_ID, CHAT_PUSH);
        // The first action is the reply action; its saved intent is copied so that the typed text
        // can be added to it as RemoteInput would.
        Notification.Action action = chatNotification().actions[0];
        Intent reply = new Intent(shadowOf(action.actionIntent).getSavedIntent());
        Bundle typed = new Bundle();
        // KEY_NOTIFICATION_REPLY must match the result key of the action's RemoteInput, or
        // addResultsToIntent stores the text under a key the receiver does not read.
        typed.putCharSequence("KEY_NOTIFICATION_REPLY", "yes, see you");
        RemoteInput.addResultsToIntent(action.getRemoteInputs(), reply, typed);

        // The receiver is called directly and only requests SendMsgToServerService, which the test
        // then runs with that intent, since Robolectric does not.
        new NotificationReplyReceiver().onReceive(WACApplication.getInstance(), reply);
        Intent send = shadowOf(WACApplication.getInstance()).getNextStartedService();
        assertEquals(SendMsgToServerService.class.getName(), send.getComponent().getClassName());
        Robolectric.buildService(SendMsgToServerService.class, send).create().startCommand(0, 1);

        // The send runs in the background, so the test polls Bob's history on the server until the
        // reply shows.
        TestBackend.waitFor(() -> bobsHistory().contains("yes, see you"));
    }

    /** Bob's chat history with Alice, fetched over HTTP as Bob's device would. */
    private String bobsHistory() throws Exception {
        // Signs in as Bob, takes tokenStr from the response with a regular expression, and sends
        // it as the x-owb-token cookie; users/1 in the history path is Alice.
        String base = "http://localhost:" + server.port();
        HttpURLConnection signIn = (HttpURLConnection) new URL(base + "/ims/users/signin").openConnection();
        signIn.setDoOutput(true);
        signIn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = signIn.getOutputStream()) {
            out.write("{\"username\":\"bob@example.com\",\"password\":\"Bob12345\"}".getBytes(StandardCharsets.UTF_8));
        }
        Matcher token = Pattern.compile("\"tokenStr\"\\s*:\\s*\"([^\"]+)\"").matcher(read(signIn.getInputStream()));
        // Fails here if the sign-in response has no tokenStr, for example after a failed sign-in.
        assertTrue(token.find());
        HttpURLConnection history = (HttpURLConnection) new URL(base + "/rms/one2one/chat-history/users/1/v2").openConnection();
        history.setRequestProperty("Cookie", "x-owb-token=" + token.group(1));
        return read(history.getInputStream());
    }

    private static String read(InputStream in) {
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // An empty body has no token for next(), so the method returns an empty string instead
            // of throwing.
            return s.hasNext() ? s.next() : "";
        }
    }
}
