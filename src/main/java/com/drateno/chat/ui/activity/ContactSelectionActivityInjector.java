package com.drateno.chat.ui.activity;

import com.drateno.chat.core.AlarmScheduler;

/**
 * Sets ContactSelectionActivity's alarmScheduler field directly, with no null check.
 */
public final class ContactSelectionActivityInjector {
    public static void injectContactList(ContactSelectionActivity target, AlarmScheduler contactList) {
        target.alarmScheduler = contactList;
    }
}
