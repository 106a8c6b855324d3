package com.pt.sdk.response.outbound;

import com.pt.sdk.BaseResponse;

/** Stand-in for the PacificTrack SDK's AckEvent: acknowledges a telemetry event by seq and date. */
public class AckEvent extends BaseResponse {
    public AckEvent(int status, String seq, String date) {
        super(Type.ACK_EVENT, status);
        setValue(Key.seq, seq);
        setValue(Key.date, date);
    }
}
