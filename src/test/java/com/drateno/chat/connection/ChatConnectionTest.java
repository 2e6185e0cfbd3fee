/*
 * Checks the chat socket round trip against the test back end. After signing in as bob, one
 * ChatConnectionTask opens the socket and reports mode 0 to its listener. A second task with mode
 * 2 sends an IQ, and the reply is posted on the EventBus. The test subscribes itself in setUp,
 * collects the IQMessage from every TaskEvent in replies and looks up the reply by action.
 * tearDown unregisters before closing the chat and stopping the server.
 */
package com.drateno.chat.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateno.chat.TestBackend;
import com.drateno.chat.event.TaskEvent;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.IQMessage;
import com.drateno.chat.tasks.ChatConnectionTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Server;

/**
 * The chat socket as HomeActivity uses it: ChatConnectionTask opens it (mode 0) and sends an IQ
 * (mode 2); the reply comes back through ChatWebSocketManager and ChatConverter as a TaskEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatConnectionTest {

    private Server server;
    /**
     * Copy-on-write because EventBus delivers each event on whatever thread posts it, while find
     * iterates on the test thread.
     */
    private final List<IQMessage> replies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        FirstSyncTest.closeChat();
        server.stop();
    }

    @Subscribe
    public void onTask(TaskEvent event) {
        replies.add(event.getTask());
    }

    @Test
    public void connectsAndGetsIqReply() throws Exception {
        TestBackend.signIn("bob@example.com", "Bob12345");
        // Starts at -1, so only a mode 0 callback counts as opened.
        final int[] opened = {-1};
        ChatConnectionTask.ConnectionListener listener = new ChatConnectionTask.ConnectionListener() {
            @Override
            public void onResult(int mode, Object result) {
                opened[0] = mode;
            }

            @Override
            public void onConnectionFailure(int mode, ErrorResponse error) {
                throw new AssertionError("connect failed");
            }
        };
        new ChatConnectionTask(listener, 0, null).execute();
        TestBackend.waitFor(listener, () -> opened[0] == 0);

        IQMessage iq = new IQMessage();
        iq.setType(4);
        iq.setSubtype(0);
        iq.setAction("GetUnreadMsgCount");
        // Sent only after the open is confirmed. No listener is needed, since the reply arrives on
        // the EventBus.
        new ChatConnectionTask(null, 2, iq).execute();
        TestBackend.waitFor(() -> find("GetUnreadMsgCount") != null);

        IQMessage reply = find("GetUnreadMsgCount");
        assertTrue(reply.getExtra().has("unReadMsgCount"));
        assertEquals(0, reply.getExtra().getInt("unReadMsgCount"));
    }

    /**
     * Returns the first reply with that action, or null while none has arrived; the wait above
     * polls for the non-null case.
     */
    private IQMessage find(String action) {
        for (IQMessage m : replies) {
            if (action.equals(m.getAction())) {
                return m;
            }
        }
        return null;
    }
}
