package com.evvivan.btaddon.data.events;

/**
 * Vehicle movement event: whether the vehicle has stopped or started moving.
 */
public class VehicleMovementEvent extends EventInfo {

    private static final long serialVersionUID = 1L;

    private boolean stopped;

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public String toString() {
        return "VehicleMovementEvent{" + "stopped=" + stopped + "} " + super.toString();
    }
}
