package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

/** Stand-in for the PacificTrack SDK's ConfigureSPNEventResponse: the tracker's answer with its parameters. */
public class ConfigureSPNEventResponse extends BaseResponse {
    public ConfigureSPNEventResponse(BaseResponse rsp) {
        super(rsp);
    }
}
