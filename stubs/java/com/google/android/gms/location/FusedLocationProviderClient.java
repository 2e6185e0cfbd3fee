/*
 * Stand-in for play-services-location's FusedLocationProviderClient, with only the members the app
 * calls (requestLocationUpdates with a LocationCallback and Looper, removeLocationUpdates). The served
 * one asks Google Play services' fused provider, which is not here; this one subscribes to Android's
 * own LocationManager (GPS provider) and hands each fix to the callback as a LocationResult on the
 * given Looper.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    private final LocationManager manager;

    public FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        synchronized (listeners) {
            removeLocationUpdates(callback);
            listeners.put(callback, listener);
        }
        // Listens to the GPS provider alone at the request's interval and ignores the request's
        // priority and other settings. A null looper means the main looper here, while the
        // library's fused provider honours the request and uses the calling thread's looper.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, listener,
                looper != null ? looper : Looper.getMainLooper());
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) {
            manager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
