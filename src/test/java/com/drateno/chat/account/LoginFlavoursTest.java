/*
 * Covers the login screens that HomeActivity picks from AppConfig.LOGIN_TYPE. start sets the type,
 * builds the activity and returns whatever fragment lands in the container. Each test then signs
 * in and waits for the sync screen as proof of a session. The test back end runs around every
 * test, and the user id asserted at the end shows which seeded account signed in.
 */
package com.drateno.chat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.ProfileGroup;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.ui.activity.PhoneNumberLoginActivity;
import com.drateno.chat.ui.fragments.EmailLoginFragment;
import com.drateno.chat.ui.fragments.IDirectLoginFragment;
import com.drateno.chat.ui.fragments.SyncProgressFragment;
import com.drateno.chat.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Server;

/**
 * The other login screens HomeActivity shows: LOGIN_TYPE 3 (the ConfigLoader default) the email
 * login with its link to the phone login, any other type the on-premise tabs (OTP and email).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlavoursTest {

    private Server server;
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The static LOGIN_TYPE must be set before the activity is built, because HomeActivity chooses
     * the screen as it starts. The method returns once the container holds any fragment, so
     * callers check its type themselves.
     */
    private Fragment start(int loginType) throws Exception {
        AppConfig.LOGIN_TYPE = loginType;
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestBackend.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerRL) != null);
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerRL);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForSession() throws Exception {
        TestBackend.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerRL) instanceof SyncProgressFragment);
    }

    @Test
    public void emailLoginLinksToPhoneLoginAndSignsIn() throws Exception {
        assertTrue(start(3) instanceof EmailLoginFragment);
        // The phone link starts PhoneNumberLoginActivity for a result, which Robolectric records
        // without running it. The email fields therefore stay on screen for the sign-in below.
        click(R.id.validateMobileTV);
        assertEquals(PhoneNumberLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        ((TextView) activity.findViewById(R.id.wacLoginUserNameET)).setText("carol@example.com");
        ((TextView) activity.findViewById(R.id.wacLoginPasswordET)).setText("Carol1234");
        click(R.id.loginTV);
        waitForSession();
        assertEquals(3, WACApplication.getInstance().getCurrentUser().getUserId());
    }

    @Test
    public void onPremiseOtpTabSignsInWithTheIssuedOtp() throws Exception {
        assertTrue(start(4) instanceof IDirectLoginFragment);
        // The OTP is issued to the user's number out of band, as the on-premise system does.
        final boolean[] sent = new boolean[1];
        VerifyMobileNumberTask.VerifyMobileNumberListener listener = new VerifyMobileNumberTask.VerifyMobileNumberListener() {
            @Override
            public void onVerified(ProfileGroup group) {
                sent[0] = true;
            }

            @Override
            public void onVerifyError(ErrorResponse e) {
            }
        };
        // Verifying the number makes the back end issue an OTP. The test later reads it back with
        // server.lastOtp under the same number, 919876500002.
        new VerifyMobileNumberTask(listener).execute("919876500002");
        TestBackend.waitFor(listener, () -> sent[0]);

        ((TextView) activity.findViewById(R.id.otpView)).setText(server.lastOtp("919876500002"));
        click(R.id.verifyOTPBtn);
        waitForSession();
        // The number 919876500002 signs in as user id 2.
        assertEquals(2, WACApplication.getInstance().getCurrentUser().getUserId());
    }
}
