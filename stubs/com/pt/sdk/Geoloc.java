package com.pt.sdk;

/** Stand-in for the PacificTrack SDK's position of a telemetry event. */
public class Geoloc {
    public final double latitude;
    public final double longitude;
    public final int heading;
    public final boolean isLocked;

    public Geoloc(double latitude, double longitude, int heading, boolean isLocked) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.heading = heading;
        this.isLocked = isLocked;
    }
}
