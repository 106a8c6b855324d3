package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

/** Stand-in for the PacificTrack SDK's GetSystemVarResponse: the tracker's answer with its parameters. */
public class GetSystemVarResponse extends BaseResponse {
    public GetSystemVarResponse(BaseResponse rsp) {
        super(rsp);
    }
}
