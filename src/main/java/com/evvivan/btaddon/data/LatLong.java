/*
 * Holds one latitude and longitude pair, fixed at construction; toString prints both for logs.
 */
package com.evvivan.btaddon.data;

import java.io.Serializable;

/**
 * A position in degrees, as the device reports it (see ByteReader.readLatLong).
 */
public class LatLong implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms readable as long as the two fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    private final double latitude;
    private final double longitude;

    public LatLong(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "LatLong{" + "latitude=" + latitude + ", longitude=" + longitude + '}';
    }
}
