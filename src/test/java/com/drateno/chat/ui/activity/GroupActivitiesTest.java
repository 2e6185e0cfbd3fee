/*
 * Drives the group screens end to end under Robolectric against a local back end started for each
 * test. Tests sign Alice in and, where needed, store Bob and Carol as contacts through the app's
 * own task. They then create or receive a group and work the create, edit, participant, leave,
 * remove and close flows through real activities and menu items. Other users act through peer,
 * which sends HTTP requests with their own sign-in token, while SocketWatch reports when the app's
 * chat socket opens. Results are checked against the stored chat list through findContact, and
 * each chat opened through openChat is destroyed after the test.
 */
package com.drateno.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.account.UpdateContactUserDetailsTask;
import com.drateno.chat.event.ErrorDetails;
import com.drateno.chat.group.CreateGroupTask;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.Group;
import com.drateno.chat.model.Message;
import com.drateno.chat.tasks.ChatConnectionTask;
import com.drateno.chat.tasks.contact.ContactListTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import backend.Server;

/**
 * Groups: create a group, edit it and view its participants, leave, remove and close it,
 * each from the screen the app starts it on, through the group manager and the replacement back end.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupActivitiesTest {

    /**
     * Started in setUp and stopped in tearDown; peer reads its port to reach it.
     */
    private Server server;
    /**
     * Every chat opened through openChat, kept so tearDown can run each one through pause, stop
     * and destroy.
     */
    private final List<ActivityController<ChatActivity>> chats = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        // Destroyed chats leave EventBus, so they hear no events of later tests.
        for (ActivityController<ChatActivity> chat : chats) {
            chat.pause().stop().destroy();
        }
        server.stop();
    }

    /** Opens the chat of a contact row, as the chat list does. */
    private ChatActivity openChat(Message contact) {
        // The contact row travels as the KEY_CONTACT extra, and setup() takes the activity through
        // create, start and resume, so it is live when returned.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("KEY_CONTACT", contact)).setup();
        chats.add(chat);
        return chat.get();
    }

    @Test
    public void createGroupWithTwoContactsShowsItInContactsAndChat() throws Exception {
        TestBackend.signIn("alice@example.com", "Alice12345");
        // Bob and Carol are stored before the screen opens, since its list is then waited on to
        // hold exactly these two rows.
        storeContact(2);
        storeContact(3);

        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        TestBackend.waitFor(() -> create.newGroupContactsRV.getAdapter().getItemCount() == 2);
        tapRow(create.newGroupContactsRV, "Bob Builder");
        tapRow(create.newGroupContactsRV, "Carol Seller");
        create.editGroupNameET.setText("Team");
        // The click runs the create flow; the test waits for the activity to finish before reading
        // its toast and result.
        create.createTV.performClick();
        TestBackend.waitFor(create::isFinishing);

        assertEquals("Group created.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The new group's id comes back in the group_id extra, read with 0 as the fallback if the
        // extra is absent.
        int groupId = shadowOf(create).getResultIntent().getIntExtra("group_id", 0);
        // Groups are looked up with chat type 1, which findContact compares against each row's
        // priority.
        Message group = findContact(groupId, 1);
        assertNotNull("the group is in the contact list", group);
        assertEquals("Team", group.getSender());
        // Expects three entries: the two tapped contacts plus the creator.
        assertEquals(3, group.getGroup().getMessages().size());

        ChatActivity chat = openChat(group);
        // The chat header shows the group name once the chat has loaded it.
        TestBackend.waitFor(() -> "Team".equals(chat.singleChatHeaderContactNameTV.getText().toString()));
    }

    @Test
    public void invalidGroupNamesShowTheirMessageAndCreateNothing() throws Exception {
        TestBackend.signIn("alice@example.com", "Alice12345");
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        // Each case pairs an input with its toast: "" is empty, "T" has 1 character against a
        // minimum of 2, and "A team name too long!" has 21 characters against a maximum of 20.
        String[][] cases = {{"", "Enter a valid group name."},
                {"<b>Team</b>", "The group name must not contain HTML tags."},
                {"T", "The group name needs at least 2 characters."},
                {"A team name too long!", "The group name can have at most 20 characters."}};
        for (String[] c : cases) {
            create.editGroupNameET.setText(c[0]);
            // createNewGroup is called directly rather than through the click, so each case checks
            // only the name validation.
            create.createNewGroup();
            // The input is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // No case got past validation, so the screen is still open.
        assertFalse(create.isFinishing());
    }

    @Test
    public void adminRenamesGroupAndRemovesAMember() throws Exception {
        TestBackend.signIn("alice@example.com", "Alice12345");
        storeContact(2);
        storeContact(3);
        // The group is made through CreateGroupTask rather than the screen, and its id is matched
        // against the row's timestamp.
        Message group = findContact(createGroup("Team", 2, 3), 1);

        ChatActivity chat = openChat(group);
        // The click waits until the edit item is visible; the member test below shows it stays
        // hidden for a non-admin.
        TestBackend.waitFor(() -> chat.toolbar.getMenu().findItem(R.id.editMI).isVisible());
        shadowOf(chat).clickMenuItem(R.id.editMI);
        // Clicking the item only records the started intent, so the test checks its target and
        // builds EditGroupActivity from it by hand.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(EditGroupActivity.class.getName(), intent.getComponent().getClassName());

        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class, intent).setup().get();
        // Three rows, the same three people the participants view lists in the member test.
        TestBackend.waitFor(() -> edit.newGroupContactsRV.getAdapter().getItemCount() == 3);
        // A letter typed while the last search runs replaces its rows instead of adding to them.
        edit.searchContactInputET.setText("Car");
        edit.searchContactInputET.setText("Caro");
        // The two drains cover the two searches started above, and idling the main looper then
        // delivers their results before the count is read.
        TestBackend.drainSerialTasks();
        TestBackend.drainSerialTasks();
        shadowOf(Looper.getMainLooper()).idle();
        // Only Carol matches "Caro"; two rows would mean the earlier search's rows were kept. The
        // screen text is the failure message.
        assertEquals(TestBackend.screenText(edit.newGroupContactsRV), 1, edit.newGroupContactsRV.getAdapter().getItemCount());
        edit.searchContactInputET.setText("");
        TestBackend.waitFor(() -> edit.newGroupContactsRV.getAdapter().getItemCount() == 3);
        // Carol is already a member, so tapping her row deselects her; the stored group then has
        // two entries.
        tapRow(edit.newGroupContactsRV, "Carol Seller");
        edit.editGroupNameET.setText("Core team");
        edit.createTV.performClick();
        TestBackend.waitFor(edit::isFinishing);

        assertEquals("Group updated.", ShadowToast.getTextOfLatestToast());
        // The group id is the row's timestamp, cast back to int.
        Group stored = findContact((int) group.getTimestamp(), 1).getGroup();
        assertEquals("Core team", stored.getGroupName());
        assertEquals(2, stored.getMessages().size());
    }

    @Test
    public void memberLeavesThenRemovesGroupFromChatMenu() throws Exception {
        TestBackend.signIn("alice@example.com", "Alice12345");
        storeContact(2);
        storeContact(3);
        // The socket is opened before Bob creates the group, so the app is connected while he
        // does; the watch is dropped right after.
        SocketWatch socket = SocketWatch.connect();
        String bob = peerSignIn("bob@example.com", "Bob12345");
        // Bob creates the group over HTTP, naming its members by id; Alice joins as a plain
        // member, which is why edit stays hidden below.
        int groupId = new JSONObject(peer("POST", "/rms/groups", "{\"name\":\"Bob team\",\"memberIds\":[1,3]}", bob)).getInt("id");
        socket.stopWatching();
        // The row arrives asynchronously, so it is polled for rather than read once.
        Message group = waitForContact(groupId, 1);

        ChatActivity chat = openChat(group);
        TestBackend.waitFor(() -> chat.toolbar.getMenu().findItem(R.id.leaveMI).isVisible());
        // Leave is offered to a member while edit is not.
        assertFalse(chat.toolbar.getMenu().findItem(R.id.editMI).isVisible());
        // View participants also starts EditGroupActivity, built here from the recorded intent.
        shadowOf(chat).clickMenuItem(R.id.viewParticipantMI);
        EditGroupActivity participants = Robolectric.buildActivity(EditGroupActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        TestBackend.waitFor(() -> participants.newGroupContactsRV.getAdapter().getItemCount() == 3);
        // Measuring and laying out the list gives it a 480 by 2000 pixel area, so its rows are
        // bound and their text can be read.
        participants.newGroupContactsRV.measure(0, 0);
        participants.newGroupContactsRV.layout(0, 0, 480, 2000);
        String shown = TestBackend.screenText(participants.newGroupContactsRV);
        assertTrue(shown, shown.contains("Alice Admin") && shown.contains("Bob Builder") && shown.contains("Carol Seller"));
        // The name field is disabled when a member only views the participants.
        assertFalse(participants.editGroupNameET.isEnabled());

        shadowOf(chat).clickMenuItem(R.id.leaveMI);
        confirm();
        // After leaving, the chat shows this notice in its error text and stays open for the
        // remove step.
        TestBackend.waitFor(() -> chat.errorMsg.getText().toString().equals("You are no longer a participant of this group."));
        assertEquals("You left the group.", ShadowToast.getTextOfLatestToast());

        // Remove is used on a group Alice has already left.
        shadowOf(chat).clickMenuItem(R.id.removeMI);
        confirm();
        // The server's own exit event (13) or the task's success closes the chat, whichever comes first.
        TestBackend.waitFor(chat::isFinishing);
        // After removal the group no longer appears in the chat list.
        assertNull(findContact(groupId, 1));
    }

    @Test
    public void adminSeesMemberLeaveEventThenClosesGroup() throws Exception {
        TestBackend.signIn("alice@example.com", "Alice12345");
        storeContact(2);
        storeContact(3);
        Message group = findContact(createGroup("Team", 2, 3), 1);
        // Registered before the chat opens, so the open event of its socket is not missed.
        SocketWatch socket = SocketWatch.watch();
        ChatActivity chat = openChat(group);
        // The chat's socket is open before Bob acts, so his leave reaches the chat as a live
        // event.
        TestBackend.waitFor(() -> socket.open);
        socket.stopWatching();

        String bob = peerSignIn("bob@example.com", "Bob12345");
        // The path names the group id, taken from the row's timestamp, and Bob's user id 2; Bob
        // sends it with his own token.
        peer("PUT", "/rms/groups/" + group.getTimestamp() + "/members/2/status", "{\"status\":\"leave\"}", bob);
        // The leave shows up in the chat's message list as a line naming Bob.
        TestBackend.waitFor(() -> TestBackend.screenText(chat.singleChatMessagesLV).contains("Bob Builder left"));

        shadowOf(chat).clickMenuItem(R.id.closeMI);
        confirm();
        // Closing keeps the chat open and shows this notice.
        TestBackend.waitFor(() -> chat.errorMsg.getText().toString().equals("This group has been closed."));
        assertEquals("Group closed.", ShadowToast.getTextOfLatestToast());
    }

    /** Taps OK on the confirmation dialog shown last. */
    private static void confirm() throws Exception {
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog is drawn (attached) before a user can tap it.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's OK view is clicked directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOKTV).performClick();
    }

    /** Signs another user in over HTTP, as that user's own device would; returns the token. */
    private String peerSignIn(String email, String password) throws Exception {
        // Sign-in is sent with no token, hence null.
        String body = peer("POST", "/ims/users/signin",
                "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}", null);
        // The token sits nested in the response as token.tokenStr.
        return new JSONObject(body).getJSONObject("token").getString("tokenStr");
    }

    /** One request of another user's device to the back end; returns the response body. */
    private String peer(String method, String path, String body, String token) throws Exception {
        // Requests go to the local back end on the port it was started on.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            // The token travels as the x-owb-token cookie.
            c.setRequestProperty("Cookie", "x-owb-token=" + token);
        }
        // Output is enabled for every method because each call writes a body, PUT included.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status but 200 fails the test before the body is read, with the path as the message.
        assertEquals(path, 200, c.getResponseCode());
        // The \A delimiter makes the whole stream one token; an empty body has no token, so "" is
        // returned.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** Notes when the app's chat socket has opened. */
    public static class SocketWatch {
        /**
         * Set by the subscriber and read by waiting code, which may run on another thread, hence
         * volatile.
         */
        volatile boolean open;

        static SocketWatch watch() {
            SocketWatch watch = new SocketWatch();
            // Registered with the default EventBus, so it hears ErrorDetails events until
            // stopWatching.
            EventBus.getDefault().register(watch);
            return watch;
        }

        /** Opens the chat socket through the app's ChatConnectionTask and waits until it is open. */
        static SocketWatch connect() throws Exception {
            SocketWatch watch = watch();
            // The watch is registered before the task runs, so the open event cannot arrive before
            // it listens.
            new ChatConnectionTask(null, 0, null).execute();
            TestBackend.waitFor(() -> watch.open);
            return watch;
        }

        @Subscribe
        public void onSocket(ErrorDetails event) {
            // Code 0 is taken as the socket opening; other codes are ignored.
            if (event.getCode() == 0) {
                open = true;
            }
        }

        void stopWatching() {
            EventBus.getDefault().unregister(this);
        }
    }

    private static Message waitForContact(int id, int chatType) throws Exception {
        // Ten-second deadline, checked every 100 ms.
        long end = System.currentTimeMillis() + 10000;
        Message contact;
        while ((contact = findContact(id, chatType)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // A contact still missing at the deadline fails here, with its id in the message.
        assertNotNull("contact " + id + " stored", contact);
        return contact;
    }

    /** Creates a group of the signed-in user through the app's CreateGroupTask; returns its id. */
    private static int createGroup(String name, Integer... memberIds) throws Exception {
        Group group = new Group();
        group.setGroupName(name);
        // Copied into an ArrayList so the group gets a growable list rather than the fixed-size
        // view Arrays.asList returns.
        group.setMemberIds(new ArrayList<>(Arrays.asList(memberIds)));
        group.setAdminIds(new ArrayList<Integer>());
        // One-element array so the anonymous listener can hand back the created group.
        final Group[] created = new Group[1];
        CreateGroupTask.CreateGroupListener listener = new CreateGroupTask.CreateGroupListener() {
            @Override
            public void onGroupCreated(Group g) {
                created[0] = g;
            }

            @Override
            public void onError(ErrorResponse error) {
                throw new AssertionError("group not created");
            }
        };
        new CreateGroupTask(listener, group).execute();
        TestBackend.waitFor(listener, () -> created[0] != null);
        return created[0].getId();
    }

    /** Fetches a user's contact from the server and stores it, as the app does on a contact event. */
    private static void storeContact(int userId) throws Exception {
        final boolean[] done = new boolean[1];
        UpdateContactUserDetailsTask.UpdateContactUserDetailsListener listener = new UpdateContactUserDetailsTask.UpdateContactUserDetailsListener() {
            @Override
            public void onContactUpdated(int id, int contactType) {
                done[0] = true;
            }

            @Override
            public void onUpdateFailed() {
                throw new AssertionError("contact " + userId + " not stored");
            }
        };
        // Runs the app's task for this user id; the listener's success callback marks it done.
        new UpdateContactUserDetailsTask(listener, userId, 0).execute();
        TestBackend.waitFor(listener, () -> done[0]);
    }

    /** The row of the chat list (FragmentContacts' filter 3) with this id and chat type, or null. */
    private static Message findContact(int id, int chatType) throws Exception {
        final List<?>[] page = new List<?>[1];
        ContactListTask.ContactListCallback listener = new ContactListTask.ContactListCallback() {
            @Override
            public void onContactListLoaded(List<Message> contacts) {
                page[0] = contacts;
            }

            @Override
            public void onContactLoadFailed(ErrorResponse errorResponse) {
                throw new AssertionError("contacts not loaded");
            }
        };
        new ContactListTask(listener, 0, 3, true).execute();
        TestBackend.waitFor(listener, () -> page[0] != null);
        for (Object o : page[0]) {
            Message m = (Message) o;
            // Rows keep the contact or group id in timestamp and the chat type in priority; the
            // first match wins.
            if (m.getTimestamp() == id && m.getPriority() == chatType) {
                return m;
            }
        }
        return null;
    }

    private static void tapRow(RecyclerView list, String name) throws Exception {
        // A laid-out list creates view holders; without layout, every lookup below would return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // Rows that are not bound within the 2000-pixel area come back null and are skipped.
            if (row != null && TestBackend.screenText(row.itemView).contains(name)) {
                row.itemView.performClick();
                TestBackend.waitFor(() -> true);
                return;
            }
        }
        // The failure lists the text the list does show.
        throw new AssertionError("no row " + name + " in " + TestBackend.screenText(list));
    }
}
