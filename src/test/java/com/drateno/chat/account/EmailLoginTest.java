/*
 * Drives the brand email login screen end to end against a local test back end. Each test builds
 * HomeActivity and waits until the login fragment fills the container. It then types into the
 * fields and clicks through helpers that idle the main looper. Outcomes are read from the fragment
 * in R.id.containerRL, the current user held by WACApplication, the error text view, and
 * Robolectric's toast and started-activity records. Two tests also drive the ReleaseDetails
 * activity, and one of them moves sign-in over to a second server.
 */
package com.drateno.chat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.widget.Spinner;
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

import java.io.File;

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

    /**
     * Started fresh for every test and stopped in tearDown; the local environment test stops it
     * earlier as well, so tearDown then stops an already stopped server.
     */
    private Server server;
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tests reach the login views directly by id, so setUp returns only once the container
        // shows the email login fragment.
        TestBackend.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerRL) instanceof BrandEmailLoginFragment);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills both fields and presses login. Only the main looper is idled here, so callers that
     * expect a server reply must wait afterwards.
     */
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

    /**
     * Every error this test checks, whether from validation or from the server, is read from the
     * view with id phoneNumberErrorMsgTV.
     */
    private String error() {
        return ((TextView) activity.findViewById(R.id.phoneNumberErrorMsgTV)).getText().toString();
    }

    @Test
    public void loginStoresUserAndHomeGoesOn() throws Exception {
        login("alice@example.com", "Alice12345");
        // The session goes on to the first contact sync, which replaces the login screen.
        TestBackend.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerRL) instanceof SyncProgressFragment);

        // Exactly one fragment means the sync screen replaced the login fragment rather than
        // stacking on top of it.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(1, WACApplication.getInstance().getCurrentUser().getUserId());
        assertNotNull(WACApplication.getInstance().getCurrentUser().getToken().getValue());
    }

    @Test
    public void wrongPasswordShowsServerError() throws Exception {
        login("alice@example.com", "Wrong12345");
        // The progress bar going back to GONE marks the end of the request, after which the error
        // text is in place.
        TestBackend.waitFor(() -> activity.findViewById(R.id.loginProgressPB).getVisibility() == View.GONE);

        assertEquals(activity.getString(R.string.login_1001), error());
    }

    @Test
    public void emptyOrInvalidFieldsShowTheScreensOwnMessage() {
        // None of these four attempts waits for the back end, so each message must already be set
        // when the click returns. Traced in order: an empty email, an email without a domain, a
        // password of one space (a blank counts as missing), and a five-character password, which
        // gets invalid_credentials.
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
    public void showPasswordKeepsThePasswordATextField() {
        TextView password = activity.findViewById(R.id.wacLoginPasswordET);
        password.setText("Alice12345");
        // The toggle must switch the input to a visible-password text field without clearing the
        // typed text. The three assertions check the class, the variation and the content
        // separately.
        click(R.id.wacLoginShowPasswordCheckIV);

        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
        assertEquals("Alice12345", password.getText().toString());
    }

    @Test
    public void forgotPasswordSendsResetAndCloses() throws Exception {
        click(R.id.owbLoginResetPasswordTV);
        // The reset link swaps the container synchronously, so this is checked right after the
        // click with no wait.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerRL) instanceof ForgotPasswordFragment);
        ((TextView) activity.findViewById(R.id.owbResetPasswordEmailET)).setText("bob@example.com");
        click(R.id.owbLoginResetPasswordOkTV);
        // The success toast is the only sign that the reset request finished; after it, the
        // container must show the login fragment again.
        TestBackend.waitFor(() -> activity.getString(R.string.password_reset_success).equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerRL) instanceof BrandEmailLoginFragment);
    }

    /** The release details screen on one of its tabs: 0 build info, 1 environment, 2 other. */
    private static ReleaseDetails releaseDetails(int tab) {
        // Builds a separate ReleaseDetails activity. Idling after setCurrentItem lets the pager
        // attach the chosen tab's views, so findViewById can reach them.
        ReleaseDetails details = Robolectric.buildActivity(ReleaseDetails.class).setup().get();
        ((ViewPager) details.findViewById(R.id.pager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    @Test
    public void localEnvironmentSavedIsWhereTheNextSignInGoes() throws Exception {
        // A second back end started on port 0, with its real port read from second.port(). It is
        // stopped in finally, so a failed assertion does not leave it running.
        Server second = Server.start(0);
        try {
            ReleaseDetails details = releaseDetails(1);
            ((Spinner) details.findViewById(R.id.environmentSpinner)).setSelection(3);
            // Idling here runs the spinner's queued selection handling before the URL fields are
            // typed, so the typed values are written last.
            shadowOf(Looper.getMainLooper()).idle();
            String host = "http://localhost:" + second.port();
            ((TextView) details.findViewById(R.id.imsUrlETV)).setText(host + "/ims");
            ((TextView) details.findViewById(R.id.owbUrlETV)).setText(host + "/owb");
            ((TextView) details.findViewById(R.id.rmsUrlETV)).setText(host + "/rms");
            ((TextView) details.findViewById(R.id.wscUrlETV)).setText("ws://localhost:" + second.port() + "/rms/chat");
            // After the save, the test's main server is stopped. A successful sign-in can then
            // only have come from the URLs just saved.
            details.findViewById(R.id.saveEnvInfoTV).performClick();
            // only the saved back end is left to answer
            server.stop();

            login("alice@example.com", "Alice12345");
            TestBackend.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerRL) instanceof SyncProgressFragment);
            assertEquals(1, WACApplication.getInstance().getCurrentUser().getUserId());
        } finally {
            second.stop();
        }
    }

    @Test
    public void exportOnTheOtherTabCopiesTheDatabase() throws Exception {
        ReleaseDetails details = releaseDetails(2);
        View export = details.findViewById(R.id.saveDumpDatabaseTV);
        // isShown requires the page for tab 2 to be attached and visible, so the click below
        // reaches the live button.
        assertTrue(export.isShown());
        export.performClick();
        TestBackend.waitFor(() -> "Database exported successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A non-empty copy at wacdb/wac.db under external storage is the proof of export, beyond
        // the toast.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "wacdb/wac.db").length() > 0);
    }

    @Test
    public void releaseInfoKeywordShowsReleaseDetailsLink() {
        // The release info keyword, typed as the user id with an empty password, makes the link
        // visible instead of signing in. The next started activity must be ReleaseDetails.
        login(AppConfig.releaseInfoKeyword, "");
        View link = activity.findViewById(R.id.releaseInfoTV);
        assertEquals(View.VISIBLE, link.getVisibility());
        click(R.id.releaseInfoTV);
        assertEquals(ReleaseDetails.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
