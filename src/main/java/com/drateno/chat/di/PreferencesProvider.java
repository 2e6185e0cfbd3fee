/*
 * Opens the SharedPreferences file named "wac" in private mode from the WACApplication, asking the
 * application again on every getPreferences call.
 */
package com.drateno.chat.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.drateno.chat.entities.WACApplication;

public class PreferencesProvider {
    WACApplication application;

    public PreferencesProvider(WACApplication application) {
        this.application = application;
    }

    public SharedPreferences getPreferences() {
        return application.getSharedPreferences("wac", Context.MODE_PRIVATE);
    }

}
