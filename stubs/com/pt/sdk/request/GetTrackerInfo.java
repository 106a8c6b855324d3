package com.pt.sdk.request;

import com.pt.sdk.BaseRequest;

/** Stand-in for the PacificTrack SDK's GetTrackerInfo request; the tracker answers SIF. */
public class GetTrackerInfo extends BaseRequest {
    public GetTrackerInfo() {
        super(Type.GET_TRACKER_INFO);
    }
}
