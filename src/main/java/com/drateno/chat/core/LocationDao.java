package com.drateno.chat.core;

import android.location.Location;

import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.model.LocationList;

import java.util.List;

public interface LocationDao {

    boolean addLocation(DeviceLocation item);

    /**
     * Returns an android Location, while stored and pending items are DeviceLocation.
     */
    Location getLastLocation(String param);

    /**
     * Paged by offset and limit.
     */
    List<LocationList> getJourneyMaps(int offset, int limit);

    void uploadLocations(List<DeviceLocation> locations, boolean unreadOnly);

    void clearLocations();

    List<DeviceLocation> getPendingLocations();

    List<LocationList> getCachedJourneys();


}
