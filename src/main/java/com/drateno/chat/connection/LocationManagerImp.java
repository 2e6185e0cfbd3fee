/*
 * Stores device location fixes locally and uploads them, and reads last locations and journey maps
 * from the IMS host. addLocation, getPendingLocations and clearLocations work only on
 * LocationDetailsDbHelper. uploadLocations posts a batch, removes the uploaded fixes, saves the
 * server's last fix in preferences and posts events for the settings screen. getJourneyMaps
 * fetches a page and mirrors it locally only for the current user, which getCachedJourneys then
 * reads back. preferences and userRepository are injected inside uploadLocations, so no other
 * method may use them.
 */
package com.drateno.chat.connection;

import android.location.Location;

import com.drateno.chat.converter.LocationConverter;
import com.drateno.chat.core.LocationDao;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UserRepository;
import com.drateno.chat.database.LocationDetailsDbHelper;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.event.LocationDetailsMessageEvent;
import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.http.HttpPostRequest;
import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.model.LocationList;
import com.drateno.chat.model.User;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.Logger;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Device locations and journey maps on the IMS host, beside the attendance calls. Fixes wait in
 * LocationDetailsDbHelper until SyncLocationService uploads them; the current user's journey map
 * is mirrored into the same helper.
 */
public class LocationManagerImp implements LocationDao {

    private HttpPostRequest httpPostClient;
    private HttpGetClient httpGetClient;
    private LocationConverter parser;
    private LocationDetailsDbHelper locationStore;

    /**
     * Package-private so LocationManagerSetters can assign it. Null until uploadLocations injects,
     * since the module builds this class without injecting it.
     */
    Preferences preferences;

    /**
     * Refreshes the current user (its last trip's distance and link) once a trip has been
     * uploaded. Set together with preferences.
     */
    UserRepository userRepository;

    public LocationManagerImp(HttpPostRequest httpPostClient, HttpGetClient httpGetClient,
                              LocationConverter parser, LocationDetailsDbHelper locationStore) {
        this.httpPostClient = httpPostClient;
        this.httpGetClient = httpGetClient;
        this.parser = parser;
        this.locationStore = locationStore;
    }

    @Override
    public boolean addLocation(DeviceLocation item) {
        // Only stores the fix; nothing is sent until uploadLocations runs.
        return locationStore.addLocation(item);
    }

    /**
     * The last known location of a user, from GET /locations/users/{userId}/last.
     */
    @Override
    public Location getLastLocation(String userId) {
        // No caching: each call is a GET, and the reply is turned into an android Location.
        String url = AppConfig.imsHost + "/locations/users/" + userId + "/last";
        String response = httpGetClient.get(url);
        return parser.jsonToAndroidLocation(response);
    }

    /**
     * One page of a user's journey map from GET /locations/users/{userId}?offset=&limit=20; offset
     * counts trip entries. The current user's first page replaces the stored journey map and later
     * pages are added to it.
     */
    @Override
    public List<LocationList> getJourneyMaps(int userId, int offset) {
        // Example: offset 0 asks for the first 20 trips, offset 20 for the next 20.
        String url = AppConfig.imsHost + "/locations/users/" + userId + "?offset=" + offset + "&limit=20";
        Logger.logDebug("LocationManagerImp", " url  : " + url);
        String response = httpGetClient.get(url);
        List<LocationList> journeys = parser.jsonToJourneyMapList(response);

        User currentUser = WACApplication.getInstance().getCurrentUser();
        // Other users' journey maps are returned but never stored, so the local copy holds only
        // the current user's.
        if (currentUser != null && userId == currentUser.getUserId()) {
            // Clearing on the first page keeps trips removed on the server from lingering in the
            // store.
            if (offset == 0) {
                locationStore.deleteJourneys();
            }
            locationStore.saveJourneys(journeys);
        }
        return journeys;
    }

    /**
     * Uploads the fixes with POST /locations. The reply is the last fix as the server placed it
     * (address, trip link and distance); it becomes PREF_GPS_LAST_LOCATION, which the settings
     * screen and the trip notification show. With deleteUploaded the fixes leave the local store.
     * When the batch holds the end of a trip (gps event 2), the current user is fetched again so
     * the last trip's distance and link are up to date. Failures propagate, and the fixes stay
     * stored for the next run.
     */
    @Override
    public void uploadLocations(List<DeviceLocation> locations, boolean deleteUploaded) {
        String json = parser.listToJson(locations);
        // A null conversion stops before any request, so nothing is deleted.
        if (json == null) {
            return;
        }
        String url = AppConfig.imsHost + "/locations";
        String response = httpPostClient.postWithToken(url, json);
        Logger.logDebug("LocationManagerImp", " Response  : " + response);
        // Injection runs after the POST and before preferences and userRepository are first read
        // below; it repeats on every upload.
        WACApplication.getInstance().getAppComponent().inject(this);

        boolean tripEnded = false;
        for (DeviceLocation location : locations) {
            // One fix with event 2 anywhere in the batch is enough to refresh the user.
            if (location.getGpsEventType() == 2) {
                tripEnded = true;
            }
            // Each fix of the batch is deleted singly, so fixes added to the store during the
            // upload are kept.
            if (deleteUploaded) {
                locationStore.deleteLocation(location);
            }
        }

        // A null or blank reply keeps the previous PREF_GPS_LAST_LOCATION and posts no event 3.
        if (response != null && !response.trim().isEmpty()) {
            DeviceLocation lastLocation = parser.jsonToLocation(response);
            preferences.putString("PREF_GPS_LAST_LOCATION", new Gson().toJson(lastLocation));
            postLocationEvent(3);
        }

        User currentUser = WACApplication.getInstance().getCurrentUser();
        // Event 4 is posted right after getUser is called, and only when a trip ended and a user
        // is signed in.
        if (tripEnded && currentUser != null) {
            userRepository.getUser(currentUser.getUserId());
            postLocationEvent(4);
        }
    }

    /**
     * Event 3 refreshes the last location on the settings screen, event 4 the last trip's
     * distance.
     */
    private void postLocationEvent(int eventId) {
        // Without a subscriber nothing is posted, so the event is dropped, not queued for later.
        if (EventBus.getDefault().hasSubscriberForEvent(LocationDetailsMessageEvent.class)) {
            LocationDetailsMessageEvent event = new LocationDetailsMessageEvent();
            event.setEventId(eventId);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void clearLocations() {
        locationStore.deleteAllLocations();
    }

    @Override
    public List<DeviceLocation> getPendingLocations() {
        return locationStore.getLocations();
    }

    /**
     * The stored journey map of the current user.
     */
    @Override
    public List<LocationList> getCachedJourneys() {
        // Reads from offset 0 of the stored journeys.
        return locationStore.getJourneys(0);
    }
}
