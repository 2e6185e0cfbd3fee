package com.drateno.chat.core;

import android.app.Notification;

import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.EventMessage;
import com.drateno.chat.model.Photo;

/**
 * showGroupEventNotification and handleMemoPush take the same EventMessage type. handleChatMessage first stores the message,
 * and updates its contact, when saveMessage is true.
 */
public interface NotificationHelper {
    void showGroupEventNotification(final EventMessage entry);

    Notification buildTripNotification(final Photo item);

    Photo getTripInfo();

    void handleMemoPush(final EventMessage entry);

    void cancelNotification(int notificationId);

    void showChatSummaryNotification();

    void handlePushNotification(String payload);

    void handleChatMessage(ChatHistory item, boolean saveMessage);
}
