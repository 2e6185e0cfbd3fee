/*
 * Robolectric tests of the account session against the stub backend. setUp starts a fresh server
 * and signs in a seeded user. Each test then either submits the change-password form or makes the
 * server reject the token. assertLoggedOut checks that the user is cleared and that HomeActivity
 * lands on the email login. tearDown stops the server, so each test gets its own instance.
 */
package com.drateno.chat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.User;
import com.drateno.chat.ui.activity.ChangePasswordActivity;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.ui.fragments.BrandEmailLoginFragment;
import com.drateno.chat.ui.fragments.SyncProgressFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Server;

/**
 * Changing the password, and the logout that follows it or a session that the server ends.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn("carol@example.com", "Carol1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * New and confirm get the same value, so only the old password differs between the tests. A
     * single idle runs the click handler, but the server's answer arrives later, so callers still
     * have to wait.
     */
    private ChangePasswordActivity changePassword(String old, String password) {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.owbOldPasswordET)).setText(old);
        ((TextView) activity.findViewById(R.id.owbNewPasswordET)).setText(password);
        ((TextView) activity.findViewById(R.id.owbConfirmPasswordET)).setText(password);
        activity.findViewById(R.id.owbChangePasswordTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The logout's result: HomeActivity started for the login screen, the app's data gone. */
    private void assertLoggedOut(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("redirect_to_login", false));
        assertNull(WACApplication.getInstance().getCurrentUser());
        // Building a real HomeActivity from the intent checks that it actually routes to the email
        // login fragment, not just that the extra was set.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TestBackend.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.containerRL) instanceof BrandEmailLoginFragment);
    }

    @Test
    public void changedPasswordLogsOutAndSignsInAgain() throws Exception {
        ChangePasswordActivity activity = changePassword("Carol1234", "Carol5678");
        TestBackend.waitFor(activity::isFinishing);

        assertLoggedOut(activity);
        // 3 is carol's id in the seed. Signing in with the new password shows the server now holds
        // it.
        assertEquals(3, TestBackend.signIn("carol@example.com", "Carol5678").getUserId());
    }

    @Test
    public void wrongOldPasswordShowsErrorAndStays() throws Exception {
        ChangePasswordActivity activity = changePassword("Carol0000", "Carol5678");
        // Waits for the status view to appear, because the server's reply comes back through an
        // AsyncTask after changePassword returns.
        TestBackend.waitFor(() -> activity.findViewById(R.id.changePasswordStatusTV).isShown());

        assertEquals(activity.getString(R.string.profile_1057),
                ((TextView) activity.findViewById(R.id.changePasswordStatusTV)).getText().toString());
        // On a wrong old password, the screen stays open and no logout starts.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tokenRejectedByServerEndsTheSession() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waiting for the sync fragment ensures HomeActivity has finished start-up with the
        // signed-in user before the token is altered.
        TestBackend.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.containerRL) instanceof SyncProgressFragment);
        User user = WACApplication.getInstance().getCurrentUser();
        // The stored token is changed in place, so the app's next call sends the new value without
        // signing in again.
        user.getToken().setValue("no-longer-valid");

        // Any call the server refuses with 401/4009 ends the session; the profile screen makes this one.
        GetUserDetailsTask.GetUserDetailsListener listener = new GetUserDetailsTask.GetUserDetailsListener() {
            @Override
            public void onUserLoaded(User loaded) {
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        };
        // The listener does nothing because the test watches HomeActivity finishing instead. The
        // thread pool keeps the task off the serial executor.
        new GetUserDetailsTask(listener, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (long) user.getUserId());
        // Passing the listener keeps it reachable during the wait, because the task holds it only
        // weakly.
        TestBackend.waitFor(listener, home::isFinishing);

        assertLoggedOut(home);
    }
}
