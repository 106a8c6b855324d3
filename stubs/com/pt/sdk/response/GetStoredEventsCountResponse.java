package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

/** Stand-in for the PacificTrack SDK's GetStoredEventsCountResponse: the tracker's answer with its parameters. */
public class GetStoredEventsCountResponse extends BaseResponse {
    public GetStoredEventsCountResponse(BaseResponse rsp) {
        super(rsp);
    }
}
