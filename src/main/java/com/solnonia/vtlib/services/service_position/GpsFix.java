/*
 * Value holder for one position fix: latitude, longitude, heading, source, fix time, and the
 * odometer reading in kilometres at that fix. Every field is final except gpsFixTimestamp, which
 * can be reassigned after construction.
 */
package com.solnonia.vtlib.services.service_position;

import com.solnonia.hos.model.impl.GpsSource;
import com.solnonia.hosrules.time.RDateTime;

public final class GpsFix {

    public final double latitude;
    public final double longitude;
    public final double odometerKmAtFix;
    public final int heading;
    public RDateTime gpsFixTimestamp;
    public final GpsSource gpsSource;

    /**
     * Parameter order differs from field order: heading comes before source, then timestamp, then
     * the odometer value last.
     */
    public GpsFix(double latitude, double longitude, int heading, GpsSource gpsSource, RDateTime gpsFixTimestamp, double odometerKmAtFix) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.heading = heading;
        this.gpsSource = gpsSource;
        this.gpsFixTimestamp = gpsFixTimestamp;
        this.odometerKmAtFix = odometerKmAtFix;
    }
}
