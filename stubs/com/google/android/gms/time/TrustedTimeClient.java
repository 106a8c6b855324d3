package com.google.android.gms.time;

/**
 * Stand-in for Google Play services' TrustedTimeClient (play-services-time, not served by the
 * registry): no time server is reachable here, so the current time is the device clock's.
 */
public class TrustedTimeClient {
    public Long computeCurrentUnixEpochMillis() {
        return System.currentTimeMillis();
    }
}
