/*
 * Wraps one MessageSummary, fixed in the constructor, so it can be posted as an event and read
 * back through getVehicle.
 */
package com.drateno.chat.event;

import com.drateno.chat.model.MessageSummary;

public class VehicleEvent {

    private MessageSummary vehicle;

    public VehicleEvent(MessageSummary vehicle) {
        this.vehicle = vehicle;
    }

    public MessageSummary getVehicle() {
        return vehicle;
    }
}
