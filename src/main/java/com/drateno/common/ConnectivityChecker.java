/*
 * Answers whether the device is connected, or connected over Wi-Fi, by reading the active
 * NetworkInfo from ConnectivityManager. It also runs a one-time connectivity monitor.
 * startMonitoring stores a single receiver for connectivity broadcasts in the static field, and
 * every connected event calls probe, which sends a GET to the host on its own thread and only logs
 * the outcome. The receiver is never unregistered, so monitoring lasts for the life of the
 * process. The synchronized startMonitoring guards the shared field.
 */
package com.drateno.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state checks, and an optional monitor that probes a configured host whenever the device
 * gets a connection.
 */
public final class ConnectivityChecker {

    private static final String TAG = "ConnectivityChecker";

    /**
     * The header that carries the monitoring key to the probed host.
     */
    private static final String KEY_HEADER = "x-connectivity-key";

    /**
     * Registered once per process, so repeated startMonitoring calls do not stack receivers.
     */
    private static BroadcastReceiver monitorReceiver;

    private ConnectivityChecker() {
    }

    /**
     * True only when the active network is connected Wi-Fi; false with no network or on mobile
     * data.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) WACApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so the method
        // returns false instead of throwing.
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Probes host now, when connected, and after every later connectivity change that leaves the
     * device connected. The outcome of each probe is logged. A host without a scheme is probed over
     * https. Only the first call in a process starts monitoring.
     */
    public static synchronized void startMonitoring(Context context, final String host, final String key) {
        // A null or empty host returns before monitorReceiver is set, so a later call with a real
        // host can still start monitoring.
        if (monitorReceiver != null || host == null || host.isEmpty()) {
            return;
        }
        // The receiver is registered on the application context and keeps only that context, so it
        // does not keep the calling activity alive after that activity ends.
        final Context appContext = context.getApplicationContext();
        monitorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // The sticky broadcast replayed on registration is skipped: the first probe
                // already ran.
                if (!isInitialStickyBroadcast() && isConnected(appContext)) {
                    probe(host, key);
                }
            }
        };
        appContext.registerReceiver(monitorReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (isConnected(appContext)) {
            probe(host, key);
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    private static void probe(final String host, final String key) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String spec = host.contains("://") ? host : "https://" + host;
                    connection = (HttpURLConnection) new URL(spec).openConnection();
                    // Both limits are 10 seconds, so an unreachable host fails the probe thread
                    // after about 10 seconds to connect, or 10 seconds waiting for a response.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("GET");
                    if (key != null) {
                        connection.setRequestProperty(KEY_HEADER, key);
                    }
                    // getResponseCode sends the request. Any HTTP status, even 500, is logged as
                    // reachable. Only an exception, such as a malformed URL, a timeout or no
                    // route, is logged as not reachable.
                    int statusCode = connection.getResponseCode();
                    Logger.logInfo(TAG, "host " + host + " reachable, status " + statusCode);
                } catch (Exception e) {
                    Logger.logErrorMessage(TAG, "host " + host + " not reachable : " + e.getMessage());
                } finally {
                    // connection stays null when the URL could not be built or opened. Otherwise
                    // it is disconnected after success and after failure alike.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, TAG).start();
    }
}
