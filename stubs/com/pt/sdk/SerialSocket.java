package com.pt.sdk;

import java.io.IOException;
import java.io.OutputStream;

import no.nordicsemi.android.ble.callback.FailCallback;

/**
 * Stand-in for the PacificTrack SDK's USB serial socket: writes frames to the tracker's serial
 * link and reports the outcome to the write callbacks.
 */
public class SerialSocket {

    private final OutputStream out;
    private final BleuManager manager;

    public SerialSocket(BleuManager manager, OutputStream out) {
        this.manager = manager;
        this.out = out;
    }

    public void write(BaseRequest req, WriteSuccessCallback success, WriteFailCallback fail) {
        write(req.toBytes(), success, fail);
    }

    public void write(BaseResponse rsp, WriteSuccessCallback success, WriteFailCallback fail) {
        write(rsp.toBytes(), success, fail);
    }

    public synchronized void write(byte[] data, WriteSuccessCallback success, WriteFailCallback fail) {
        try {
            out.write(data);
            out.flush();
            if (success != null) {
                success.onRequestCompleted(null);
            }
        } catch (IOException e) {
            if (fail != null) {
                fail.onRequestFailed(null, FailCallback.REASON_REQUEST_FAILED);
            }
            manager.onSerialIoError(e);
        }
    }
}
