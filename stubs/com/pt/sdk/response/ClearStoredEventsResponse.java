package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

/** Stand-in for the PacificTrack SDK's ClearStoredEventsResponse: the tracker's answer with its parameters. */
public class ClearStoredEventsResponse extends BaseResponse {
    public ClearStoredEventsResponse(BaseResponse rsp) {
        super(rsp);
    }
}
