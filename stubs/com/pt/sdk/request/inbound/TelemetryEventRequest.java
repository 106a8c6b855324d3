package com.pt.sdk.request.inbound;

import com.pt.sdk.BaseRequest;
import com.pt.sdk.TelemetryEvent;

/** Stand-in for the PacificTrack SDK's TelemetryEventRequest: a live telemetry event (REV). */
public class TelemetryEventRequest extends BaseRequest {
    public final TelemetryEvent mTm;

    public TelemetryEventRequest(BaseRequest req) {
        super(req);
        mTm = new TelemetryEvent(req);
    }
}
