/*
 * Thin static wrappers that look up the NotificationManager from the given context on every call
 * and forward to notify, cancel or cancelAll. Callers choose the ids, and the same id links a post
 * to its later cancel.
 */
package com.drateno.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Posts and removes the app's notifications through the system NotificationManager.
 */
public final class NotificationUtils {

    private NotificationUtils() {
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Posting again with the same id replaces the notification shown under that id.
     */
    public static void notify(Context context, Notification notification, int notificationId) {
        getManager(context).notify(notificationId, notification);
    }

    public static void cancel(Context context, int notificationId) {
        getManager(context).cancel(notificationId);
    }

    public static void cancelAll(Context context) {
        // Removes every notification the app has posted, not only those posted through notify
        // here.
        getManager(context).cancelAll();
    }

    /**
     * Same as cancel.
     */
    public static void cancelNotification(Context context, int notificationId) {
        cancel(context, notificationId);
    }
}
