/*
 * Runs ChatActivity under Robolectric against the test back end, with Bob as a ChatPeer holding
 * his own socket, so each message is checked at both ends: on Alice's screen and in the frames Bob
 * receives. Robolectric only records service starts, so runStartedServices does the platform's
 * part and runs SendMsgToServerService or UpdateReadStatusService by hand, mostly inside waitFor
 * loops because the app may request them after the triggering call returns. Screens are opened
 * through open so that tearDown can destroy them; tearDown then closes Bob and stops the server,
 * in that order.
 */
package com.drateno.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.adapters.ChatMessageAdapter;
import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.service.SendMsgToServerService;
import com.drateno.chat.ui.dialogs.PhoneChooserDlg;
import com.drateno.chat.service.UpdateReadStatusService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Server;

/**
 * One-to-one chat between Alice (the app) and Bob (a second client of the back end).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private Server server;
    /**
     * Bob's client of the back end; a new one connects in each setUp and is closed in tearDown.
     */
    private ChatPeer bob;
    /** The screens a test opened; tearDown closes them, which takes them off the EventBus. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Bob connects before Alice signs in, so his socket is already open for every frame
        // Alice's app sends.
        bob = ChatPeer.connect(server, "bob@example.com", "Bob12345");
        TestBackend.signIn("alice@example.com", "Alice12345");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Skips screens a test destroyed itself, such as the first chat screen in
            // openChatShowsStoredAndServerHistory.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        bob.close();
        server.stop();
    }

    /** Opens the chat with Bob as a chat notification does, and waits for its socket. */
    private ActivityController<ChatActivity> openChatWithBob() throws Exception {
        // contact_id 2 is Bob's user id, the same as "from":2 in his frames, and chat_type 0 is
        // the value the one-to-one chat pushes also carry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("forward_from_pns", true).putExtra("contact_id", 2).putExtra("chat_type", 0);
        ActivityController<ChatActivity> controller = open(ChatActivity.class, intent);
        ChatActivity chat = controller.get();
        // The screen is used only once the connection manager runs and Bob's name is shown, that
        // is, once both the socket and the contact are ready.
        TestBackend.waitFor(() -> chat.connectionManager.isRunning()
                && TestBackend.screenText(chat.getWindow().getDecorView()).contains("Bob"));
        return controller;
    }

    /**
     * Runs the started services of the given class as the platform would, and returns how many;
     * the others (sync) are left out.
     */
    static int runStartedServices(Class<? extends Service> type) {
        // Drains Robolectric's whole queue of started services: intents of other types are removed
        // and dropped, so they are not run later either.
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
                count++;
            }
        }
        return count;
    }

    /** The text view showing text under root, or null. */
    static TextView textView(View root, String text) {
        // Depth-first search in child order that returns the first match; contentEquals compares
        // the characters, so spanned text matches plain text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses the bubble showing text, which selects it. */
    private static void select(ChatActivity chat, String text) {
        View view = textView(chat.getWindow().getDecorView(), text);
        // Climbs from the text to its first long-clickable ancestor, the bubble that handles
        // selection; the text must be on screen, or view is null and the loop throws.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
    }

    private void aliceSends(ChatActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.singleChatInputET)).setText(text);
        // Services are run inside the wait because the send may be requested after
        // onSendButtonClicked returns; the frame is matched on the trimmed text, which is what the
        // app sends.
        chat.onSendButtonClicked();
        TestBackend.waitFor(() -> {
            runStartedServices(SendMsgToServerService.class);
            return bob.frame("\"text\":\"" + text.trim() + "\"") != null;
        });
        // the server's echo gives the bubble its server id
        RecyclerView list = chat.findViewById(R.id.singleChatMessagesLV);
        // Waits on the adapter's last message, which is the one just sent as long as Bob sent
        // nothing in between.
        TestBackend.waitFor(() -> last(list).getUpSyncPendingStatus() == 0);
    }

    private static ChatHistory last(RecyclerView list) {
        // Reads the adapter's message list directly; on an empty chat the index is -1 and get
        // throws.
        List<ChatHistory> messages = ((ChatMessageAdapter) list.getAdapter()).messages;
        return messages.get(messages.size() - 1);
    }

    private void bobSends(String text) {
        // cid is a new nanoTime value, so each frame Bob sends has its own client id.
        bob.send("{\"type\":1,\"subtype\":0,\"to\":1,\"cid\":" + System.nanoTime() + ",\"text\":\"" + text + "\"}");
    }

    @Test
    public void openChatShowsStoredAndServerHistory() throws Exception {
        // The first message is sent before any screen opens and the second while the first screen
        // is open; the second screen must show both, the older one first.
        bobSends("older from bob");
        ActivityController<ChatActivity> first = openChatWithBob();
        bobSends("newer from bob");
        TestBackend.waitFor(() -> shown(first.get()).contains("newer from bob"));
        // Destroying the first screen makes the second one load its history again instead of
        // reusing the open one.
        first.pause().stop().destroy();

        ChatActivity chat = openChatWithBob().get();
        TestBackend.waitFor(() -> shown(chat).contains("older from bob"));
        String screen = shown(chat);
        assertTrue(screen, screen.indexOf("older from bob") < screen.indexOf("newer from bob"));
    }

    @Test
    public void sentMessageReachesBobAndShowsReadTickWhenHeReadsIt() throws Exception {
        ChatActivity chat = openChatWithBob().get();
        EditText input = chat.findViewById(R.id.singleChatInputET);
        // The spaces around the text test trimming: Bob must get "hello bob", and the input must
        // be empty afterwards.
        aliceSends(chat, "  hello bob ");
        String received = bob.frame("\"text\":\"hello bob\"");
        assertTrue(received, received.contains("\"from\":1"));
        assertEquals("", input.getText().toString());

        // Takes the server's mid from Bob's copy of the message.
        String mid = received.replaceAll(".*\"mid\":(\\d+).*", "$1");
        // Bob reports that mid as read, and the update must reach Alice's open chat.
        bob.send("{\"type\":4,\"subtype\":0,\"action\":\"UpdateChatStatusReadV2\",\"params\":{\"chat-messages\":[{\"mid\":" + mid + "}]}}");
        RecyclerView list = chat.findViewById(R.id.singleChatMessagesLV);
        TestBackend.waitFor(() -> {
            // The last row may not be laid out yet, so a missing row or image keeps the wait
            // going; only a tick drawn from ic_read ends it.
            View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
            ImageView tick = row == null ? null : row.findViewById(R.id.rowChatMessageStatus);
            return tick != null && tick.getDrawable() != null
                    && shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.ic_read;
        });
    }

    @Test
    public void replyCarriesTheMessageItAnswers() throws Exception {
        ChatActivity chat = openChatWithBob().get();
        bobSends("lunch at one?");
        TestBackend.waitFor(() -> shown(chat).contains("lunch at one?"));
        select(chat, "lunch at one?");
        shadowOf(chat).clickMenuItem(R.id.replyMI);
        // Choosing reply shows the reply bar with the quoted text before Alice types.
        assertEquals(View.VISIBLE, chat.replyToMsgLayout.getVisibility());
        assertEquals("lunch at one?", chat.replyText.getText().toString());

        aliceSends(chat, "yes");
        String question = bob.frame("\"text\":\"lunch at one?\"");
        String mid = question.replaceAll(".*\"mid\":(\\d+).*", "$1");
        // Alice's reply must carry the mid of Bob's question as parentMsgId.
        assertTrue(bob.frame("\"text\":\"yes\""), bob.frame("\"text\":\"yes\"").contains("\"parentMsgId\":" + mid));
    }

    @Test
    public void selectedMessageStaysHighlightedWhenItsRowIsBoundAgain() throws Exception {
        ChatActivity chat = openChatWithBob().get();
        bobSends("keep me selected");
        TestBackend.waitFor(() -> shown(chat).contains("keep me selected"));
        select(chat, "keep me selected");

        RecyclerView list = chat.findViewById(R.id.singleChatMessagesLV);
        // notifyItemChanged rebinds the last row, and the manual measure and layout make
        // RecyclerView do that rebind now rather than on a later frame.
        int position = list.getAdapter().getItemCount() - 1;
        list.getAdapter().notifyItemChanged(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());

        View bubble = list.getLayoutManager().findViewByPosition(position).findViewById(R.id.incomingTextFL);
        assertEquals("keep me selected", ((TextView) bubble.findViewById(R.id.textView1)).getText().toString());
        // The selected foreground must still be on the bubble after the rebind, so the adapter
        // keeps selection apart from the row's view.
        assertEquals(R.drawable.chat_foreground_selected, shadowOf(((FrameLayout) bubble).getForeground()).getCreatedFromResId());
    }

    @Test
    public void receivedMessageIsShownAndBobGetsTheReadReceipt() throws Exception {
        ChatActivity chat = openChatWithBob().get();
        bobSends("are you there");
        TestBackend.waitFor(() -> shown(chat).contains("are you there"));
        // Read receipts go out through UpdateReadStatusService, which is run on every pass until
        // Bob gets a type 5 frame with from 2 and to 1.
        TestBackend.waitFor(() -> {
            runStartedServices(UpdateReadStatusService.class);
            return bob.frame("\"type\":5", "\"from\":2", "\"to\":1") != null;
        });
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        ChatActivity chat = openChatWithBob().get();
        ((EditText) chat.findViewById(R.id.singleChatInputET)).setText("   ");
        // Spaces only: the app must show message_empty, add no row, and never request
        // SendMsgToServerService; the loop checks every service started since setUp.
        chat.onSendButtonClicked();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(chat.getString(R.string.message_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.singleChatMessagesLV)).getAdapter().getItemCount());
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertFalse(started.toString(), SendMsgToServerService.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void messageWrittenOfflineIsSentByTheJobWhenOnline() throws Exception {
        ChatActivity chat = openChatWithBob().get();
        // The active network is saved so it can be restored later; setting it to null makes the
        // app see no connection.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((EditText) chat.findViewById(R.id.singleChatInputET)).setText("sent later");
        chat.onSendButtonClicked();
        // the job is scheduled in its 90-120 s window and does not run at once
        TestBackend.waitFor(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                > SystemClock.uptimeMillis() + 60_000);
        // Offline, and before the window opens, nothing is started and Bob gets no frame.
        assertEquals(0, runStartedServices(SendMsgToServerService.class));
        assertEquals(null, bob.frame("sent later"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Going back online and advancing the main looper by 120 s, the end of the window, lets
        // the scheduled job request the send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        TestBackend.waitFor(() -> {
            runStartedServices(SendMsgToServerService.class);
            return bob.frame("\"text\":\"sent later\"") != null;
        });
    }

    @Test
    public void ownMessageDeletedForEveryoneLeavesBothChats() throws Exception {
        ChatActivity chat = openChatWithBob().get();
        aliceSends(chat, "oops");

        select(chat, "oops");
        shadowOf(chat).clickMenuItem(R.id.deleteMI);
        // The neutral button of the delete dialog is the choice that deletes for everyone, which
        // must leave both chats.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestBackend.waitFor(() -> !shown(chat).contains("oops"));
        TestBackend.waitFor(() -> {
            runStartedServices(SendMsgToServerService.class);
            // The bubble must go from Alice's screen first, and then Bob must receive a type 5
            // frame with subtype 4.
            return bob.frame("\"type\":5", "\"subtype\":4") != null;
        });
    }

    @Test
    public void messageForwardedThroughThePickerReachesTheChosenChat() throws Exception {
        ChatActivity chat = openChatWithBob().get();
        bobSends("pass it on");
        TestBackend.waitFor(() -> shown(chat).contains("pass it on"));
        select(chat, "pass it on");
        shadowOf(chat).clickMenuItem(R.id.forwardMI);

        // Forwarding starts a picker with the action com.drateno.chat.forward; the test opens
        // ContactSelectionActivity with that intent itself, since Robolectric only records the
        // start.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.drateno.chat.forward", pick.getAction());
        ContactSelectionActivity picker = open(ContactSelectionActivity.class, pick).get();
        TestBackend.waitFor(() -> textView(picker.getWindow().getDecorView(), "Bob Builder") != null);
        View row = textView(picker.getWindow().getDecorView(), "Bob Builder");
        // Climbs from Bob's name to the clickable contact row.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        TestBackend.waitFor(() -> {
            runStartedServices(SendMsgToServerService.class);
            // Bob must receive the forwarded text sent by Alice (1), and the picker must then
            // finish with RESULT_OK.
            return bob.frame("\"from\":1", "\"text\":\"pass it on\"") != null;
        });
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void readReportOfAMessageBobReadListsBob() throws Exception {
        ChatActivity chat = openChatWithBob().get();
        aliceSends(chat, "did you read this");
        String mid = bob.frame("\"text\":\"did you read this\"").replaceAll(".*\"mid\":(\\d+).*", "$1");
        bob.send("{\"type\":4,\"subtype\":0,\"action\":\"UpdateChatStatusReadV2\",\"params\":{\"chat-messages\":[{\"mid\":" + mid + "}]}}");
        RecyclerView list = chat.findViewById(R.id.singleChatMessagesLV);
        // A read date above zero shows that the read update reached Alice's copy of the message
        // before the report is opened.
        TestBackend.waitFor(() -> last(list).getReadDate() > 0);

        select(chat, "did you read this");
        shadowOf(chat).clickMenuItem(R.id.groupReadInfoMI);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        ReadMessageReportActivity report = open(ReadMessageReportActivity.class, intent).get();
        TestBackend.waitFor(() -> shown(report).contains("Bob Builder"));
    }

    @Test
    public void callMenuDialsBobsMobileNumber() throws Exception {
        // CALL_PHONE is granted before the chat opens, so the permission is in place when the call
        // is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ChatActivity chat = openChatWithBob().get();
        TestBackend.waitFor(() -> chat.toolbar.getMenu().findItem(R.id.callMI) != null
                && chat.toolbar.getMenu().findItem(R.id.callMI).isVisible());
        chat.toolbar.getMenu().performIdentifierAction(R.id.callMI, 0);

        // The call item opens PhoneChooserDlg, and choosing the mobile row starts ACTION_CALL.
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof PhoneChooserDlg);
        chooser.findViewById(R.id.callMobileRL).performClick();
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // 9876500002 is the mobile number the back end holds for Bob.
        assertTrue(call.getDataString(), call.getDataString().contains("9876500002"));
    }

    /**
     * setup runs the activity through create, start and resume, and the controller is recorded so
     * that tearDown destroys it.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    private static String shown(Activity activity) {
        return TestBackend.screenText(activity.getWindow().getDecorView());
    }
}
