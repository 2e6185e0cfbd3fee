/*
 * Base activity that keeps a process-wide count of started screens and injects the shared
 * preferences and tracker fields in onCreate. Every subclass that calls through super.onCreate,
 * super.onStart and super.onStop keeps both the count and the shared fields right. Skipping one of
 * those super calls leaves the count or the fields wrong.
 */
package com.drateno.chat.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UsageTracker;
import com.drateno.chat.entities.WACApplication;

import javax.inject.Inject;

/**
 * Base of the app's screens. It counts the started screens, so the app can tell whether one of
 * them is in the foreground, and receives the injected fields that all screens share.
 */
public class CommonActivity extends AppCompatActivity {

    /**
     * Screens between onStart and onStop, on the main thread only. UiUtils reads it.
     */
    public static int startedActivityCount;

    @Inject
    Preferences preferences;

    @Inject
    UsageTracker syncManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static type CommonActivity, so this fills only the shared fields; subclasses inject their
        // own fields themselves.
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When one screen opens another, the new one starts before the old one stops. With A
        // started the count is 1, B starting makes it 2 and A stopping brings it back to 1, so the
        // count stays above 0 during the switch.
        startedActivityCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedActivityCount--;
    }
}
