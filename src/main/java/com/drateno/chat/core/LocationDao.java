/*
 * Stores device location fixes and journey maps. Fixes are added locally, read back as pending,
 * uploaded with optional deletion of what was sent, and cleared. getLastLocation takes a String
 * user id, while getJourneyMaps takes an int.
 */
package com.drateno.chat.core;

import android.location.Location;

import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.model.LocationList;

import java.util.List;

public interface LocationDao {

    boolean addLocation(DeviceLocation item);

    Location getLastLocation(String userId);

    /**
     * One user's journey maps, paged by offset.
     */
    List<LocationList> getJourneyMaps(int userId, int offset);

    void uploadLocations(List<DeviceLocation> locations, boolean deleteUploaded);

    void clearLocations();

    List<DeviceLocation> getPendingLocations();

    List<LocationList> getCachedJourneys();


}
