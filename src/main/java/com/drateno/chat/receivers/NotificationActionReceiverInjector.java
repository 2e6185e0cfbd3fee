/*
 * Static setters that assign the receiver's two package-private injected fields directly; each
 * sets one field and leaves the other unchanged.
 */
package com.drateno.chat.receivers;

import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.Preferences;

public final class NotificationActionReceiverInjector {
    public static void injectMessageStore(NotificationActionReceiver instance, NotificationHelper messageStore) {
        instance.messageStore = messageStore;
    }

    public static void injectPreferences(NotificationActionReceiver instance, Preferences preferences) {
        instance.preferences = preferences;
    }
}
