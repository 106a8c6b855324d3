package com.pt.sdk;

/** Stand-in for the PacificTrack SDK's vehicle info (VIN) of a GetVehicleInfoResponse. */
public class VehicleInfo {
    public final String VIN;

    public VehicleInfo(String vin) {
        VIN = vin;
    }
}
