package com.pt.sdk.request.inbound;

import com.pt.sdk.BaseRequest;
import com.pt.sdk.TelemetryEvent;

/** Stand-in for the PacificTrack SDK's StoredTelemetryEventRequest: a stored event (RSE). */
public class StoredTelemetryEventRequest extends BaseRequest {
    public final TelemetryEvent mTm;

    public StoredTelemetryEventRequest(BaseRequest req) {
        super(req);
        mTm = new TelemetryEvent(req);
    }
}
