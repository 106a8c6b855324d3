package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;
import com.pt.ws.TrackerInfo;

/** Stand-in for the PacificTrack SDK's GetTrackerInfoResponse (SIF): product, version, VIN. */
public class GetTrackerInfoResponse extends BaseResponse {
    public final TrackerInfo mTi;

    public GetTrackerInfoResponse(BaseResponse rsp) {
        super(rsp);
        mTi = new TrackerInfo(getValue(Key.product), getValue(Key.mvi), getValue(Key.sn));
    }
}
