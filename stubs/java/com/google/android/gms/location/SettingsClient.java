/*
 * Stand-in for play-services-location's SettingsClient (only checkLocationSettings): the served one
 * asks Google Play services, which is not here. This one says the settings are satisfied when
 * Android's GPS provider is enabled, and fails with RESOLUTION_REQUIRED otherwise.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final Context context;

    public SettingsClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Ignores the request; only the GPS provider counts.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        // A plain ApiException without a resolution, unlike the library's ResolvableApiException
        // for this status.
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.RESOLUTION_REQUIRED)));
    }
}
