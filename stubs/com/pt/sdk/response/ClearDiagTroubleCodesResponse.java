package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

/** Stand-in for the PacificTrack SDK's ClearDiagTroubleCodesResponse: the tracker's answer with its parameters. */
public class ClearDiagTroubleCodesResponse extends BaseResponse {
    public ClearDiagTroubleCodesResponse(BaseResponse rsp) {
        super(rsp);
    }
}
