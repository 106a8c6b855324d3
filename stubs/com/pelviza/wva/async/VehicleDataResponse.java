package com.pelviza.wva.async;

import org.joda.time.DateTime;

/**
 * Stand-in for the Digi WVA SDK's VehicleDataResponse: a field value (workSpec) and the time the
 * device read it (tags), under the member names the app's reader uses.
 */
public class VehicleDataResponse {

    public final Double workSpec;
    public final DateTime tags;

    public VehicleDataResponse(Double workSpec, DateTime tags) {
        this.workSpec = workSpec;
        this.tags = tags;
    }
}
