/*
 * Event holding the vehicle Asset passed to it, stored exactly as given.
 */
package com.solnonia.vtlib.events.stream;

import com.solnonia.vtlib.model.impl.Asset;

public final class VehicleUpdatedEvent {
    public final Asset vehicle;

    public VehicleUpdatedEvent(Asset asset) {
        this.vehicle = asset;
    }
}
