package com.drateno.chat.core;

import android.app.Notification;

import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.EventMessage;
import com.drateno.chat.model.Photo;

/**
 * addEntry and removeEntry take the same EventMessage type. updateState chooses between adding and
 * removing through isRemove.
 */
public interface NotificationHelper {
    void addEntry(final EventMessage entry);

    Notification buildNotification(final Photo item);

    Photo getNotificationInfo();

    void removeEntry(final EventMessage entry);

    void cancelNotification(int notificationId);

    void dismiss();

    void removeNotification(String keepStatus);

    void updateState(ChatHistory item, boolean isRemove);
}
