/*
 * With a fresh server and no stored user, HomeActivity is built and the test waits for any
 * fragment in containerRL, then checks it is BrandEmailLoginFragment with its user name field and
 * prints the screen's text. The server is stopped in finally, so it is freed even when an
 * assertion fails.
 */
package com.drateno.chat.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.ui.fragments.BrandEmailLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Server;

/**
 * The app's start: the launcher with no stored user shows the login screen. The README's start
 * command runs this test, which prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityStartTest {

    @Test
    public void startWithoutUserShowsLoginScreen() throws Exception {
        Server server = TestBackend.start();
        try {
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Waiting for any fragment, not the login one, lets a wrong screen fail the instanceof
            // check below instead of timing out.
            TestBackend.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerRL) != null);

            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerRL) instanceof BrandEmailLoginFragment);
            assertNotNull(activity.findViewById(R.id.wacLoginUserNameET));
            System.out.println("HomeActivity shows:\n" + TestBackend.screenText(activity.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }
}
