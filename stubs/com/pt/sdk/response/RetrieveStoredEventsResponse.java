package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

/** Stand-in for the PacificTrack SDK's RetrieveStoredEventsResponse: the tracker's answer with its parameters. */
public class RetrieveStoredEventsResponse extends BaseResponse {
    public RetrieveStoredEventsResponse(BaseResponse rsp) {
        super(rsp);
    }
}
