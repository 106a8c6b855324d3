package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

/** Stand-in for the PacificTrack SDK's SetSystemVarResponse: the tracker's answer with its parameters. */
public class SetSystemVarResponse extends BaseResponse {
    public SetSystemVarResponse(BaseResponse rsp) {
        super(rsp);
    }
}
