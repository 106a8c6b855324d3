package com.pt.ws;

/** Stand-in for the PacificTrack SDK's TrackerInfo: product name, firmware version, serial. */
public class TrackerInfo {
    public final String product;
    public final String mvi;
    public final String sn;

    public TrackerInfo(String product, String mvi, String sn) {
        this.product = product == null ? "" : product;
        this.mvi = mvi == null ? "" : mvi;
        this.sn = sn == null ? "" : sn;
    }

    @Override
    public String toString() {
        return product + " " + mvi;
    }
}
