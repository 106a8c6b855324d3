package com.pelviza.wva.async;

/**
 * Stand-in for the Digi WVA SDK's VehicleDataListener: receives the events of one vehicle data
 * uri.
 */
public abstract class VehicleDataListener {
    public abstract void onEvent(VehicleDataEvent event);
}
