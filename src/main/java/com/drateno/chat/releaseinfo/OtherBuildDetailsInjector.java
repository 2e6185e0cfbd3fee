/*
 * Static setter that writes the fragment's package-private preferences field directly from the
 * same package.
 */
package com.drateno.chat.releaseinfo;

import com.drateno.chat.core.Preferences;

public final class OtherBuildDetailsInjector {
    public static void injectPreferences(OtherBuildDetailsFragment instance, Preferences preferences) {
        instance.preferences = preferences;
    }
}
