/*
 * Wraps the fused location provider to deliver periodic fixes to a listener. start must run first,
 * since it creates the clients, callback, location request and settings request.
 * requestLocationUpdates checks the fine-location permission, asks the settings client to confirm
 * device settings, and on success registers the callback. A settings failure reaches the
 * listener's onError with its status code. Each non-null fix goes to onLocation, and stop removes
 * the callback.
 */
package com.drateno.chat.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.PermissionUtils;

public class LocationGetter {


    private final String tag="LocationGetter";

    public interface LocationListener{
        void onError(int status);
        void onLocation(Location location);
    }



    private int mode = 0;
    /**
     * 30000 ms stays in effect when the boolean constructor is used, because that constructor
     * leaves these fields unchanged.
     */
    private long intervalMs = 30000;
    private long fastIntervalMs = 30000;


    private LocationListener listener;
    private FusedLocationProviderClient fusedClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private LocationCallback locationCallback;


    public LocationGetter(LocationListener listener, long intervalMs, long fastIntervalMs) {
        this.listener = listener;
        this.fastIntervalMs = fastIntervalMs;
        this.intervalMs = intervalMs;
        this.mode = 0;
    }
    /**
     * defaultValues is not read, so either value keeps the 30000 ms defaults.
     */
    public LocationGetter(LocationListener listener, boolean defaultValues) {
        this.listener = listener;
        this.mode = 0;
    }


    /**
     * Before start, only the field changes, and start applies it when it builds the request.
     * Afterwards the existing request object is updated, but nothing re-registers it with the
     * provider here.
     */
    public void setInterval(long intervalMs) {
        this.intervalMs = intervalMs;
        if (locationRequest != null) {
            locationRequest.setInterval(intervalMs);
        }
    }

    /**
     * createLocationRequest must run before buildSettingsRequest, because the settings request is
     * built from the location request.
     */
    public void start(Context context) {
        this.fusedClient = LocationServices.getFusedLocationProviderClient(context);
        this.settingsClient = LocationServices.getSettingsClient(context);
        this.locationCallback =  new LocationUpdateCallback();

        createLocationRequest();
        buildSettingsRequest();
    }
    /**
     * Needs start to have run, since settingsClient and settingsRequest are set there. true means
     * only that permission was present and the settings check was launched; the outcome arrives
     * later through the listeners.
     */
    public boolean requestLocationUpdates() {
        if(PermissionUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION")){

            settingsClient.checkLocationSettings(settingsRequest).addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    Logger.logInfo(tag, "All location settings are satisfied.");
                    // Permission is checked again because it can change between launching the
                    // check and this asynchronous callback.
                    if(PermissionUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION")){
                        // Task listeners added without an executor run on the main thread, so
                        // Looper.myLooper() here makes updates arrive on that thread.
                        fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The cast requires the failure to be an ApiException.
                    int statusCode = ((ApiException) e).getStatusCode();
                    Logger.logErrorMessage(tag, "onFailure"+ statusCode + " - "+e.getMessage());
                    listener.onError(statusCode);
                }
            });

            return true;
        }
        return false;
    }

    /**
     * Does nothing if start never ran; otherwise it unregisters the callback created in start.
     */
    public void stop() {
        if(fusedClient !=null) {
            fusedClient.removeLocationUpdates(locationCallback);
        }
    }


    private void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(intervalMs);
        locationRequest.setPriority(100);
    }

    /**
     * Only the last location of each result is forwarded, and earlier fixes in the same batch are
     * dropped. A null fix is logged and not passed on.
     */
    private class LocationUpdateCallback extends LocationCallback {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            synchronized (this) {
                Location location =locationResult.getLastLocation();
                if(location!=null) {
                    Logger.logDebug(tag, "onLocationResult: " + location);
                    if(listener!=null) {
                        listener.onLocation(location);
                    }
                } else {
                    Logger.logDebug(tag, "onLocationResult : null  " );
                }
            }
        }
    }
}
