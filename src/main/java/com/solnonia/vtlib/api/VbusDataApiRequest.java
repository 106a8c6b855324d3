/*
 * Fixes OkHttpApiRequest's type parameter to VbusData and passes the helper, base URL and
 * converter unchanged to super.
 */
package com.solnonia.vtlib.api;

import com.solnonia.vtlib.model.impl.VbusData;
import com.solnonia.vtlib.okhttp.OkHttpHelper;



public final class VbusDataApiRequest extends OkHttpApiRequest<VbusData> {
    public VbusDataApiRequest(OkHttpHelper okHttpHelper, String baseUrl, JsonConverter rawIO) {
        super(okHttpHelper, baseUrl, rawIO);
    }
}
