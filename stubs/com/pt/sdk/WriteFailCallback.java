package com.pt.sdk;

import no.nordicsemi.android.ble.callback.FailCallback;

/** Stand-in for the PacificTrack SDK's WriteFailCallback: a frame could not be written. */
public interface WriteFailCallback extends FailCallback {
}
