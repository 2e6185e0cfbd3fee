/*
 * Calls BootCompletedReceiver directly with a boot intent on the application context, first with
 * no location type stored and then with PREF_LOCATION_DATA_TYPE 1 in the wac preferences.
 * Robolectric's record of started services shows that only the second call starts
 * LocationForegroundService.
 */
package com.drateno.chat.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.service.LocationForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After a reboot, tracking starts again only when it was on.
 */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

    @Test
    public void bootRestartsTrackingOnlyWhenItWasOn() {
        WACApplication app = WACApplication.getInstance();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Clears starts from earlier code, so the first assertNull sees only what the receiver
        // itself requests.
        shadowOf(app).clearStartedServices();

        new BootCompletedReceiver().onReceive(app, boot);
        assertNull(shadowOf(app).getNextStartedService());

        // Type 1 is the tracker type used in the notification tests; storing it marks tracking as
        // on before the second boot.
        app.getSharedPreferences("wac", Context.MODE_PRIVATE).edit().putInt("PREF_LOCATION_DATA_TYPE", 1).commit();
        new BootCompletedReceiver().onReceive(app, boot);
        assertEquals(LocationForegroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
