/*
 * Exercises the phone number login. setUp sets LOGIN_TYPE 2, builds HomeActivity, takes the intent
 * it starts for a result and builds PhoneNumberLoginActivity from that same intent. Results can
 * therefore be fed back to HomeActivity later with receiveResult. Tests type a number, click
 * verify and wait for the OTP fragment, then either type a code or deliver the issued OTP as a
 * hand-built SMS broadcast. receiveSms and pack build a 3GPP SMS-DELIVER PDU byte by byte, so the
 * app sees a message the way a phone would deliver it.
 */
package com.drateno.chat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.TestBackend;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.ui.activity.PhoneNumberLoginActivity;
import com.drateno.chat.ui.fragments.SyncProgressFragment;
import com.drateno.chat.ui.fragments.VerifyOtpFragment;
import com.drateno.chat.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import backend.Server;

/**
 * The phone number login (LOGIN_TYPE 2): HomeActivity starts PhoneNumberLoginActivity for result,
 * the number is verified, the OTP arrives by SMS and the sign-up stores the user.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    private Server server;
    private HomeActivity home;
    private Activity phoneLogin;
    /**
     * Kept so the result can be delivered back to HomeActivity against the same intent it started.
     */
    private Intent phoneLoginIntent;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        AppConfig.LOGIN_TYPE = 2;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        phoneLoginIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PhoneNumberLoginActivity.class.getName(), phoneLoginIntent.getComponent().getClassName());
        phoneLogin = Robolectric.buildActivity(PhoneNumberLoginActivity.class, phoneLoginIntent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void click(int id) {
        phoneLogin.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void verifyNumber(String number) throws Exception {
        ((TextView) phoneLogin.findViewById(R.id.phoneLoginPhoneInputET)).setText(number);
        click(R.id.phoneLoginVerifyTV);
    }

    /**
     * True once the OTP fragment is in containerFL, which the tests take as the sign that number
     * verification succeeded.
     */
    private boolean otpScreenShown() {
        return ((PhoneNumberLoginActivity) phoneLogin).getSupportFragmentManager().findFragmentById(R.id.containerFL) instanceof VerifyOtpFragment;
    }

    @Test
    public void invitedNumberSignsUpWithTheOtpFromTheSms() throws Exception {
        // A ten-digit number with the default code. The back end records its OTP under
        // 919876500004, and the stored user name becomes +919876500004.
        verifyNumber("9876500004");
        TestBackend.waitFor(this::otpScreenShown);

        receiveSms("WACHAT", "Your verification code is " + server.lastOtp("919876500004"));
        // Idling lets whatever the broadcast posts to the main thread run before verify is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.verifyOTPBtn);
        TestBackend.waitFor(phoneLogin::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(phoneLogin).getResultCode());
        // Robolectric does not pass the result back by itself, so the test hands HomeActivity the
        // RESULT_OK that the phone activity set.
        shadowOf(home).receiveResult(phoneLoginIntent, Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.containerRL) instanceof SyncProgressFragment);
        assertEquals("+919876500004", WACApplication.getInstance().getCurrentUser().getUserName());
    }

    @Test
    public void pickedCountryCodeGoesWithTheNumber() throws Exception {
        click(R.id.phoneLoginCountryCodeTV);
        ListView countries = phoneLogin.findViewById(R.id.countryPickerLV);
        TestBackend.waitFor(() -> countries.getAdapter().getCount() > 1);
        // Each row is built fresh with getView and a null convertView, and clicking the United
        // Kingdom row must update the country code field. The loop does not stop at a match, so
        // every row with that title gets clicked.
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            View row = countries.getAdapter().getView(i, null, countries);
            if ("United Kingdom".equals(((TextView) row.findViewById(R.id.rowCountryPickerCountryTitleTV)).getText().toString())) {
                row.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+44", ((TextView) phoneLogin.findViewById(R.id.phoneLoginCountryCodeTV)).getText().toString());

        // With +44 picked, 7700900003 is sent as 447700900003, the key under which the back end
        // records an OTP.
        verifyNumber("7700900003");
        TestBackend.waitFor(this::otpScreenShown);
        assertNotNull(server.lastOtp("447700900003"));
    }

    @Test
    public void clearedCountryFilterShowsAllCountriesAgain() throws Exception {
        click(R.id.phoneLoginCountryCodeTV);
        ListView countries = phoneLogin.findViewById(R.id.countryPickerLV);
        // Four countries show unfiltered, and the filter u leaves two.
        TestBackend.waitFor(() -> countries.getAdapter().getCount() == 4);
        TextView filter = phoneLogin.findViewById(R.id.countryPickerFilterInputET);
        filter.setText("u");
        TestBackend.waitFor(() -> countries.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();

        filter.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        // the next layout pass
        countries.requestLayout();
        // Measuring and laying out at the list's current size rebuilds its children from the
        // restored adapter. Without this, getChildAt(0) could still be a filtered row.
        countries.measure(View.MeasureSpec.makeMeasureSpec(countries.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(countries.getHeight(), View.MeasureSpec.EXACTLY));
        countries.layout(countries.getLeft(), countries.getTop(), countries.getRight(), countries.getBottom());
        assertEquals(4, countries.getCount());
        // The first child must be India again, so clearing the filter restores the full list from
        // the top.
        assertEquals("India", ((TextView) countries.getChildAt(0).findViewById(R.id.rowCountryPickerCountryTitleTV)).getText().toString());
    }

    @Test
    public void shortNumberAndWrongOtpShowErrors() throws Exception {
        // Four digits fail on the device with no back end wait, so the message is set when the
        // click returns.
        verifyNumber("1234");
        assertEquals(phoneLogin.getString(R.string.error_msg_invalid_mobile_number),
                ((TextView) phoneLogin.findViewById(R.id.phoneNumberErrorMsgTV)).getText().toString());

        verifyNumber("9876500002");
        TestBackend.waitFor(this::otpScreenShown);
        ((TextView) phoneLogin.findViewById(R.id.otpView)).setText("000000".equals(server.lastOtp("919876500002")) ? "111111" : "000000");
        click(R.id.verifyOTPBtn);
        TestBackend.waitFor(() -> phoneLogin.findViewById(R.id.otpErrorMsgTV).isShown());

        assertEquals(phoneLogin.getString(R.string.login_1006),
                ((TextView) phoneLogin.findViewById(R.id.otpErrorMsgTV)).getText().toString());
        // A wrong OTP must leave the activity open so the user can try again.
        assertFalse(phoneLogin.isFinishing());
    }

    /** Delivers an SMS_RECEIVED broadcast carrying one GSM SMS-DELIVER PDU, as the phone does. */
    private static void receiveSms(String sender, String body) {
        // Fields are written in SMS-DELIVER order. The sender and body must use only characters
        // that pack encodes as their ASCII codes.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                       // no SMSC
        pdu.write(0x04);                       // SMS-DELIVER
        // Counts the useful semi-octets of the packed sender. For 6 characters that is 42 bits,
        // and (42 + 3) / 4 = 11, while pack writes 6 bytes.
        pdu.write((sender.length() * 7 + 3) / 4); // address length in semi-octets
        pdu.write(0xD0);                       // alphanumeric address
        byte[] address = pack(sender);
        pdu.write(address, 0, address.length);
        pdu.write(0x00);                       // protocol id
        pdu.write(0x00);                       // GSM 7-bit
        // Seven bytes fill the fixed-length service-centre timestamp field.
        byte[] timestamp = {0x62, 0x21, 0x51, (byte) 0x90, 0x00, 0x00, 0x00};
        pdu.write(timestamp, 0, timestamp.length);
        // For GSM 7-bit the user data length is counted in septets, which equals the character
        // count, and it must fit in one byte.
        pdu.write(body.length());
        byte[] text = pack(body);
        pdu.write(text, 0, text.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu.toByteArray()});
        // The format extra tells the platform SMS parser that these are 3GPP PDUs.
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(sms, null);
    }

    /** GSM 7-bit packing; letters, digits and spaces share their ASCII codes. */
    private static byte[] pack(String s) {
        // Allocates ceil(7n / 8) bytes; 8 characters need 56 bits, and (56 + 7) / 8 = 7 bytes.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            // Each character takes 7 bits starting at bit 7i. Its low part goes into byte bit / 8,
            // and the byte cast drops what does not fit there.
            int c = s.charAt(i) & 0x7f;
            int bit = i * 7;
            out[bit / 8] |= (byte) (c << (bit % 8));
            // A character spills into the next byte only when it starts past bit 1 of its byte,
            // since 7 bits from offset 0 or 1 still fit. Worked example for AB: A = 0x41 fills
            // byte 0. B = 0x42 starts at bit 7, putting its low bit 0 at the top of byte 0 and
            // 0x42 >> 1 = 0x21 into byte 1.
            if (bit % 8 > 1) {
                out[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return out;
    }
}
