package com.pt.sdk.response.outbound;

import com.pt.sdk.BaseResponse;

/** Stand-in for the PacificTrack SDK's CompleteFileTransfer: acknowledges a file transfer result. */
public class CompleteFileTransfer extends BaseResponse {
    public CompleteFileTransfer(int status) {
        super(Type.FT_COMPLETE, status);
    }
}
