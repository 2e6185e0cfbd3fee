/*
 * Wraps a list of LocationPoint objects in one object, storing and returning the same list
 * reference.
 */
package com.drateno.chat.model;

import java.util.List;

public class LocationList {

    private List<LocationPoint> locations;

    public List<LocationPoint> getLocations() {
        return locations;
    }

    public void setLocations(List<LocationPoint> locations) {
        this.locations = locations;
    }
}
