/*
 * Stores the given AlarmScheduler in ContactSelectionActivity's alarmScheduler field as given,
 * without a null check or any state of its own.
 */
package com.drateno.chat.ui.activity;

import com.drateno.chat.core.AlarmScheduler;

public final class ContactSelectionActivityInjector {
    public static void injectAlarmScheduler(ContactSelectionActivity target, AlarmScheduler alarmScheduler) {
        target.alarmScheduler = alarmScheduler;
    }
}
