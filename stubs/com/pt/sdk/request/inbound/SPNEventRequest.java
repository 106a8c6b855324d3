package com.pt.sdk.request.inbound;

import com.pt.sdk.BaseRequest;

/** Stand-in for the PacificTrack SDK's SPNEventRequest: a J1939 SPN value event (RSP). */
public class SPNEventRequest extends BaseRequest {
    public SPNEventRequest(BaseRequest req) {
        super(req);
    }
}
