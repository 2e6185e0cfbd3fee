/*
 * Stand-in for play-services-location's LocationServices, with only the members the app calls
 * (getFusedLocationProviderClient, getSettingsClient). The served clients ask Google Play services'
 * on-device service, which is not here; these hand on to Android's own LocationManager. The rest of
 * play-services-location (LocationRequest, LocationCallback, LocationResult, ...) is the served one.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
