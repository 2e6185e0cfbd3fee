/*
 * Carries an event id and two status flags. Only the id has a setter; HttpBase posts an instance
 * with id 1 when a 400 reply carries code 1156. The two flags stay false and appear only in
 * toString.
 */
package com.drateno.chat.event;

public class LocationDetailsMessageEvent {
    private int eventId;
    private boolean tripManagerStatus;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    private boolean locationAccuracyPerfect;

    @Override
    public String toString() {
        return "LocationDetailsMessageEvent{" +
                "eventId=" + eventId +
                ", tripManagerStatus=" + tripManagerStatus +
                ", isLocationAccuracyPerfect=" + locationAccuracyPerfect +
                '}';
    }
}
