package com.pelviza.wva.async;

/**
 * Stand-in for the Digi WVA SDK's VehicleDataEvent: one event from the event channel. id is its
 * type and tags the value it carries, under the member names the app's reader uses.
 */
public class VehicleDataEvent {

    public final EventFactory.Type id;
    public final String uri;
    public final VehicleDataResponse tags;

    public VehicleDataEvent(EventFactory.Type id, String uri, VehicleDataResponse tags) {
        this.id = id;
        this.uri = uri;
        this.tags = tags;
    }
}
