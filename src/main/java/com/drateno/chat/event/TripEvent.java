/*
 * Wraps one ReadReceipt, fixed in the constructor, so it can be posted as an event and read back
 * through getTrip.
 */
package com.drateno.chat.event;

import com.drateno.chat.model.ReadReceipt;

public class TripEvent {

    private ReadReceipt trip;

    public TripEvent(ReadReceipt trip) {
        this.trip = trip;
    }

    public ReadReceipt getTrip() {
        return trip;
    }
}
