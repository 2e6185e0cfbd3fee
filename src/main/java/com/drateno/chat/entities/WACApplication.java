/*
 * Application subclass that builds the dependency graph, exposes the process-wide instance and
 * holds shared in-memory state: current user, drafts, contact colours, login, debug and log-level
 * flags. onCreate builds the AppComponent, publishes the instance, injects the repository,
 * preferences and initializer, then runs the initializer, starts AppInitTask and loads the current
 * user. After that it applies the stored trace and log settings and starts location tracking when
 * a location data type is stored. Other code reads and writes this state through getInstance, and
 * the public fields are written directly with no synchronization.
 */
package com.drateno.chat.entities;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drateno.chat.core.Initializer;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UserRepository;
import com.drateno.chat.model.DraftMessage;
import com.drateno.chat.model.User;
import com.drateno.chat.di.AppComponent;
import com.drateno.chat.di.AppModule;
import com.drateno.chat.di.PreferencesProvider;
import com.drateno.chat.service.LocationForegroundService;
import com.drateno.chat.tasks.startup.AppInitTask;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class WACApplication extends Application {

    private AppComponent appComponent;

    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static WACApplication instance;

    public long startTime =0;
    public Set<Integer> pendingIds = new HashSet<>();
    public HashMap<String, Integer> contactColors = new HashMap<String, Integer>();
    public HashMap<String, DraftMessage> drafts = new HashMap<String, DraftMessage>();

    private User currentUser;
    public boolean debugEnabled =false;
    /**
     * True while a ChatActivity is in the foreground; ChatActivity sets and clears it.
     */
    public boolean chatScreenVisible;
    public long lastLocationTime =0;

    private String logLevel="ERROR";
    private boolean loggedIn;

    UserRepository repository;

    Preferences preferences;

    Initializer initializer;

    public static WACApplication getInstance(){
        return instance;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public void setLastLocationTime(long lastLocationTime) {
        this.lastLocationTime = lastLocationTime;
    }


    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. Any exception, including one from a null ConnectivityManager, yields false.
     */
    public boolean isNetworkAvailable() {
        boolean isLoggedIn = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // if no network is available networkInfo will be null,
            // otherwise check if we are connected
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                isLoggedIn = true;
            }
        } catch (Exception e) {
            //fail silently
            if(AppConfig.dumpTrace) {
                Logger.logDebug("WACApplication", "Check network connectivity exception : " + e.getMessage());
            }
        }
        return isLoggedIn;
    }
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //Dagger Injection
        appComponent=  AppComponent.builder()
                .appModule(new AppModule(this))
                .preferencesProvider(new PreferencesProvider(this))
                .build();
        // instance must be set before the next line, which reaches the component through
        // getInstance.
        instance =this;

        // Injection supplies initializer, repository and preferences, which the steps below use in
        // that order.
        WACApplication.getInstance().getAppComponent().inject(this);

        // If initialization throws, onCreate returns here: no init task runs, no user is loaded
        // and stored settings are not applied.
        try {
            initializer.initialize();
        } catch (Exception e) {
            return;
        }

        new AppInitTask(null).execute();

        // A failed user load also ends onCreate early, leaving currentUser null, logLevel at
        // "ERROR" and AppConfig.dumpTrace unchanged.
        try {
            currentUser = repository.getCurrentUser();
        } catch (Exception e) {
            Logger.logDebug("WACApplication", "load user from db failed");
            return;
        }

        // The current dumpTrace value is passed as the default, so the flag stays as it was when
        // no stored value overrides it.
        AppConfig.dumpTrace = preferences.getBoolean("PREF_DUMP_TRACE", AppConfig.dumpTrace);
        int dataType = preferences.getInt("PREF_LOCATION_DATA_TYPE", 0);
        logLevel = preferences.getString("PREF_LOG_LEVEL", "ERROR");

        Logger.logDebug("WACApplication", "set alarm if required : " + dataType);
        // Any non-zero location data type starts LocationForegroundService; 0, which is also the
        // fallback when no value is stored, starts nothing.
        if (dataType != 0) {
            Intent service = new Intent(this, LocationForegroundService.class);
            startService(service);
        }
    }
}
