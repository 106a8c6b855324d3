package com.pt.sdk;

import no.nordicsemi.android.ble.callback.SuccessCallback;

/** Stand-in for the PacificTrack SDK's WriteSuccessCallback: a frame was written. */
public interface WriteSuccessCallback extends SuccessCallback {
}
