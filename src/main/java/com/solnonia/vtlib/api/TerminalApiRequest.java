/*
 * Fixes OkHttpApiRequest's type parameter to Terminal and passes the helper, base URL and
 * converter unchanged to super.
 */
package com.solnonia.vtlib.api;

import com.solnonia.vtlib.model.impl.Terminal;
import com.solnonia.vtlib.okhttp.OkHttpHelper;



public final class TerminalApiRequest extends OkHttpApiRequest<Terminal> {
    public TerminalApiRequest(OkHttpHelper okHttpHelper, String baseUrl, JsonConverter rawIO) {
        super(okHttpHelper, baseUrl, rawIO);
    }
}
