/*
 * On a boot broadcast, wipes app data when the config flag asks for it on a rooted device, and
 * otherwise restarts location tracking if a stored preference enables it. Injection happens only
 * on the location branch, so the preferences field is set only there.
 */
package com.drateno.chat.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drateno.chat.core.Preferences;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.service.LocationForegroundService;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.DeviceState;
import com.drateno.chat.utils.Logger;

public class BootCompletedReceiver extends BroadcastReceiver {
    Preferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppConfig.wipeDataOnRootedDevice && DeviceState.isDeviceRooted()) {
            new AppUtils().clearAppData();
        } else {
            startLocationIfEnabled();
        }
    }

    private void startLocationIfEnabled() {
        WACApplication.getInstance().getAppComponent().inject(this);

        // A missing preference reads as 0, which skips the service; any non-zero value starts it.
        int locationEnabled = preferences.getInt("PREF_LOCATION_DATA_TYPE", 0);
        Logger.logDebug("BootCompletedReceiver", "onReceive called : " + locationEnabled);

        if (locationEnabled != 0) {
            Intent serviceIntent = new Intent(WACApplication.getInstance(), LocationForegroundService.class);
            WACApplication.getInstance().startService(serviceIntent);
        }
    }
}
