package com.pelviza.wva.async;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Stand-in for the Digi WVA SDK's EventFactory: turns one event-channel message,
 * {"data": {"uri": "vehicle/data/EngineSpeed", "type": "subscription",
 * "EngineSpeed": {"value": 1200.5, "timestamp": "2024-05-01T10:00:00Z"}}}, into a VehicleDataEvent.
 */
public final class EventFactory {

    public enum Type { SUBSCRIPTION, ALARM }

    private EventFactory() {
    }

    /** Returns null for a message without data, uri or a known type. */
    public static VehicleDataEvent create(JSONObject message) {
        JSONObject data = message.optJSONObject("data");
        if (data == null || !data.has("uri")) {
            return null;
        }
        String uri = data.optString("uri");
        Type type;
        try {
            type = Type.valueOf(data.optString("type").toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
        String field = uri.substring(uri.lastIndexOf('/') + 1);
        JSONObject reading = data.optJSONObject(field);
        Double value = null;
        DateTime time = null;
        if (reading != null) {
            if (reading.has("value") && !reading.isNull("value")) {
                value = reading.optDouble("value");
            }
            String timestamp = reading.optString("timestamp", data.optString("timestamp", ""));
            if (!timestamp.isEmpty()) {
                time = DateTime.parse(timestamp);
            }
        }
        return new VehicleDataEvent(type, uri, new VehicleDataResponse(value, time));
    }
}
