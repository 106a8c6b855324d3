package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;
import com.pt.sdk.VehicleInfo;

/** Stand-in for the PacificTrack SDK's GetVehicleInfoResponse (SVI): the vehicle's VIN. */
public class GetVehicleInfoResponse extends BaseResponse {
    public final VehicleInfo mVi;

    public GetVehicleInfoResponse(BaseResponse rsp) {
        super(rsp);
        mVi = new VehicleInfo(getValue(Key.VIN));
    }
}
