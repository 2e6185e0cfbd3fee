/*
 * Receives an alarm broadcast and only writes a debug log line; it starts no other work.
 */
package com.drateno.chat.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drateno.chat.utils.Logger;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug("AlarmReceiver", "onReceive called");
    }
}
