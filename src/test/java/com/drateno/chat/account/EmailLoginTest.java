package com.drateno.chat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.releaseinfo.ReleaseDetails;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.ui.fragments.BrandEmailLoginFragment;
import com.drateno.chat.ui.fragments.ForgotPasswordFragment;
import com.drateno.chat.ui.fragments.SyncProgressFragment;
import com.drateno.chat.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Server;

/**
 * The email login screen that HomeActivity shows when no user is stored (LOGIN_TYPE 1).
 */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

    private Server server;
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestBackend.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerRL) instanceof BrandEmailLoginFragment);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login(String userId, String password) {
        ((TextView) activity.findViewById(R.id.wacLoginUserNameET)).setText(userId);
        ((TextView) activity.findViewById(R.id.wacLoginPasswordET)).setText(password);
        click(R.id.loginTV);
    }

    /** Clicks and runs the main looper, which also re-enables ButterKnife's debounced clicks. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String error() {
        return ((TextView) activity.findViewById(R.id.phoneNumberErrorMsgTV)).getText().toString();
    }

    @Test
    public void loginStoresUserAndHomeGoesOn() throws Exception {
        login("alice@example.com", "Alice12345");
        // The session goes on to the first contact sync, which replaces the login screen.
        TestBackend.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerRL) instanceof SyncProgressFragment);

        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(1, WACApplication.getInstance().getCurrentUser().getUserId());
        assertNotNull(WACApplication.getInstance().getCurrentUser().getToken().getValue());
    }

    @Test
    public void wrongPasswordShowsServerError() throws Exception {
        login("alice@example.com", "Wrong12345");
        TestBackend.waitFor(() -> activity.findViewById(R.id.loginProgressPB).getVisibility() == View.GONE);

        assertEquals(activity.getString(R.string.login_1001), error());
    }

    @Test
    public void emptyOrInvalidFieldsShowTheScreensOwnMessage() {
        login("", "Alice12345");
        assertEquals(activity.getString(R.string.msg_empty_email_id), error());
        login("alice", "Alice12345");
        assertEquals(activity.getString(R.string.err_email_validation), error());
        login("alice@example.com", " ");
        assertEquals(activity.getString(R.string.msg_enter_password), error());
        login("alice@example.com", "Alice");
        assertEquals(activity.getString(R.string.invalid_credentials), error());
    }

    @Test
    public void forgotPasswordSendsResetAndCloses() throws Exception {
        click(R.id.owbLoginResetPasswordTV);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerRL) instanceof ForgotPasswordFragment);
        ((TextView) activity.findViewById(R.id.owbResetPasswordEmailET)).setText("bob@example.com");
        click(R.id.owbLoginResetPasswordOkTV);
        TestBackend.waitFor(() -> activity.getString(R.string.password_reset_success).equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerRL) instanceof BrandEmailLoginFragment);
    }

    @Test
    public void releaseInfoKeywordShowsReleaseDetailsLink() {
        login(AppConfig.releaseInfoKeyword, "");
        View link = activity.findViewById(R.id.releaseInfoTV);
        assertEquals(View.VISIBLE, link.getVisibility());
        click(R.id.releaseInfoTV);
        assertEquals(ReleaseDetails.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
