package com.pelviza.wva.internal;

import com.pelviza.wva.async.VehicleDataListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Digi WVA SDK's vehicle-data and fault-code services, which the app's WVA holds
 * as one class: classId 1 is vehicle data (vehicle/data/), classId 0 fault codes (vehicle/dtc/).
 * Listeners are kept by event uri; the EventDispatcher hands each event to the one for its uri.
 */
public class FaultCodes {

    public final HttpClient httpClient;
    public final int classId;
    public final Map<String, VehicleDataListener> listenerMap = new ConcurrentHashMap<>();

    public FaultCodes(HttpClient httpClient, int classId) {
        this.httpClient = httpClient;
        this.classId = classId;
    }

    /**
     * Subscribes to a vehicle data field: the device then sends each new value of it on the event
     * channel under vehicle/data/&lt;field&gt;.
     */
    public void subscribe(String field) throws JSONException {
        JSONObject subscription = new JSONObject();
        subscription.put("uri", "vehicle/data/" + field);
        subscription.put("buffer", "queue");
        subscription.put("interval", 10);
        httpClient.put("subscriptions/" + field + "~sub", new JSONObject().put("subscription", subscription));
    }

    /** Returns false when no listener is registered for the uri. */
    boolean dispatch(String uri, com.pelviza.wva.async.VehicleDataEvent event) {
        VehicleDataListener listener = listenerMap.get(uri);
        if (listener == null) {
            return false;
        }
        listener.onEvent(event);
        return true;
    }
}
