package com.pelviza.wva.internal;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Digi WVA SDK's Hardware (hw/ web service): sets the device clock.
 */
public class Hardware {

    private final HttpClient httpClient;

    public Hardware(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /** Puts the given time, in UTC ISO-8601, to hw/time/. */
    public void setTime(DateTime time) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("value", time.withZone(DateTimeZone.UTC).toString());
        httpClient.put("hw/time/", body);
    }
}
