/*
 * Static setter that writes the receiver's package-private preferences field directly from the
 * same package.
 */
package com.drateno.chat.receivers;

import com.drateno.chat.core.Preferences;

public final class BootCompletedReceiverInjector {
    public static void injectPreferences(BootCompletedReceiver instance, Preferences preferences) {
        instance.preferences = preferences;
    }
}
