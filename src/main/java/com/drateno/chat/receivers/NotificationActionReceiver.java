/*
 * Handles taps on notification actions that stop a trip or stop location sharing. Stopping a trip
 * shows a toast, stops the trip through AppUtils and, when an EventBus subscriber exists, posts a
 * location event with id 1. Stopping location posts an event with id 2 to a registered subscriber.
 * With no subscriber, it runs an UpdateTrackLocationTask for the current user if the network is
 * up, or shows a no-internet toast if it is not.
 */
package com.drateno.chat.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.event.LocationDetailsMessageEvent;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.account.UpdateTrackLocationTask;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.MessageHelper;

public class NotificationActionReceiver extends BroadcastReceiver {

    NotificationHelper messageStore;
    Preferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        WACApplication.getInstance().getAppComponent().inject(this);

        // The two action checks are separate ifs, but the action strings differ, so at most one
        // branch runs per broadcast; an intent with no action does nothing.
        if (intent.getAction() != null && "com.drateno.chat.stoptrip".equals(intent.getAction())) {
            Toast.makeText(context, MessageHelper.getStringById(R.string.trip_manager_stop), Toast.LENGTH_SHORT).show();
            new AppUtils().stopTrip(true);

            // The event is posted only when a subscriber is registered; the trip is already
            // stopped either way.
            if (org.greenrobot.eventbus.EventBus.getDefault().hasSubscriberForEvent(LocationDetailsMessageEvent.class)) {
                LocationDetailsMessageEvent event = new LocationDetailsMessageEvent();
                event.setEventId(1);
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        }

        if (intent.getAction() != null && "com.drateno.chat.stoplocation".equals(intent.getAction())) {
            if (org.greenrobot.eventbus.EventBus.getDefault().hasSubscriberForEvent(LocationDetailsMessageEvent.class)) {
                LocationDetailsMessageEvent event = new LocationDetailsMessageEvent();
                event.setEventId(2);
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            } else {
                if (WACApplication.getInstance().isNetworkAvailable()) {
                    UpdateTrackLocationTask updateTrackLocationTask = new UpdateTrackLocationTask(null,
                            false, WACApplication.getInstance().getCurrentUser().getUserId());

                    updateTrackLocationTask.execute();
                } else {
                    MessageHelper.showToastFromResource(WACApplication.getInstance(), R.string.error_internet);
                }
            }
        }
    }

}
