package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

/** Stand-in for the PacificTrack SDK's GetDiagTroubleCodesResponse: the tracker's answer with its parameters. */
public class GetDiagTroubleCodesResponse extends BaseResponse {
    public GetDiagTroubleCodesResponse(BaseResponse rsp) {
        super(rsp);
    }
}
