package com.pt.ws;

import java.util.List;

/**
 * Stand-in for the PacificTrack SDK's CHFirmwareMgt: the firmware lookup for HOS-named trackers,
 * by product and version only.
 */
public final class CHFirmwareMgt {

    private CHFirmwareMgt() {
    }

    public static List<Firmware> get(TrackerInfo info, PtError err) {
        return FirmwareMgt.fetch(null, info, err);
    }
}
