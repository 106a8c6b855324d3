/*
 * Adds nothing to OkHttpApiRequest: it uses the raw type and passes the helper, base URL and
 * converter straight to super.
 */
package com.solnonia.vtlib.api;

import com.solnonia.vtlib.okhttp.OkHttpHelper;



public final class MessagingTokenApiRequest extends OkHttpApiRequest {
    public MessagingTokenApiRequest(OkHttpHelper okHttpHelper, String baseUrl, JsonConverter rawIO) {
        super(okHttpHelper, baseUrl, rawIO);
    }
}
