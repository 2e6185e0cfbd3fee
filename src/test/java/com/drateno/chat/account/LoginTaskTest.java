/*
 * Signs in the seeded alice account through TestBackend.signIn, against a back end started and
 * stopped around the test. It checks that the returned user has id 1 and a token value.
 */
package com.drateno.chat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.drateno.chat.TestBackend;
import com.drateno.chat.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Server;

@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void seededUserSignsInWithEmailAndPassword() throws Exception {
        // No activity is built; the sign-in runs without any screen.
        User user = TestBackend.signIn("alice@example.com", "Alice12345");

        assertNotNull(user);
        assertEquals(1, user.getUserId());
        assertNotNull(user.getToken().getValue());
    }
}
