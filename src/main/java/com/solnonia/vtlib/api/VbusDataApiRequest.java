package com.solnonia.vtlib.api;

import com.solnonia.vtlib.okhttp.OkHttpHelper;

import net.lingala.zip4j.util.RawIO;

/**
 * Adds nothing to OkHttpApiRequest; all behaviour comes from the superclass.
 */
public final class VbusDataApiRequest extends OkHttpApiRequest {
    public VbusDataApiRequest(OkHttpHelper okHttpHelper, String baseUrl, RawIO rawIO) {
        super(okHttpHelper, baseUrl, rawIO);
    }
}
