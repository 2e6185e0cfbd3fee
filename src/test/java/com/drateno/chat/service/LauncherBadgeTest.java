/*
 * Sends one chat push to WACFCMListenerService and checks the badge broadcast it produces.
 * ShortcutBadger chooses how to set a badge from the home launcher it resolves, so the test first
 * registers a fake home activity and a receiver for the default BADGE_COUNT_UPDATE action in
 * Robolectric's package manager. A stored device id marks the device as registered, which the
 * listener needs before it handles a push, and the expected count is the aps.badge value of the
 * message.
 */
package com.drateno.chat.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.drateno.chat.TestBackend;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.AppConfig;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import backend.Server;

/** The launcher badge (BadgeManager through ShortcutBadger) as a push message sets it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherBadgeTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        TestBackend.freshSerialExecutor();
        server = TestBackend.start();
        TestBackend.signIn("alice@example.com", "Alice12345");
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.drainSerialTasks();
        server.stop();
    }

    /**
     * A minimal ResolveInfo with only a package and class name; both entries use the same package,
     * so they look like one launcher.
     */
    private static ResolveInfo launcher(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.launcher";
        info.activityInfo.name = name;
        return info;
    }

    @Test
    public void pushSetsTheLauncherBadgeToItsCount() throws Exception {
        // a home launcher that takes ShortcutBadger's default badge broadcast
        ShadowPackageManager pm = shadowOf(WACApplication.getInstance().getPackageManager());
        // Registers the HOME resolution first and the badge receiver second, so the launcher found
        // for HOME also accepts the badge broadcast.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher("org.example.launcher.Home"));
        pm.addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher("org.example.launcher.BadgeReceiver"));
        WACApplication.getInstance().getSharedPreferences("wac", Context.MODE_PRIVATE).edit().putInt("PREF_DEVICE_ID", 1).commit();
        Bundle bundle = new Bundle();
        // The sender must equal AppConfig.FCM_SENDER_ID, or the listener ignores the push.
        bundle.putString("from", AppConfig.FCM_SENDER_ID);
        bundle.putString("message", "{\"aps\":{\"alert\":\"Bob Builder: hi\",\"badge\":3},\"data\":{\"type\":8,\"subtype\":1,"
                + "\"chatType\":0,\"from\":2,\"to\":1,\"mid\":901,\"utcDate\":\"1700000000000\",\"name\":\"Bob Builder\"}}");

        Robolectric.buildService(WACFCMListenerService.class).create().get().onMessageReceived(new RemoteMessage(bundle));

        // Keeps the last badge broadcast if several were sent; if none was sent, badge stays null
        // and the assertion below throws.
        Intent badge = null;
        for (Intent sent : shadowOf(WACApplication.getInstance()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) badge = sent;
        }
        // The expected 3 is the aps.badge value of the push.
        assertEquals(3, badge.getIntExtra("badge_count", -1));
    }
}
