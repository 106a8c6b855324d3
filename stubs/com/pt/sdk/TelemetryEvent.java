package com.pt.sdk;

/**
 * Stand-in for the PacificTrack SDK's TelemetryEvent, read from the parameters of an event
 * request: odometer in km, engine hours, rpm, speed in km/h, position and time.
 */
public class TelemetryEvent {
    public final EventParam mEvent;
    public final int mSeq;
    public final EventDateTime mDateTime;
    public final Geoloc mGeoloc;
    public final double mOdometer;
    public final double mEngineHours;
    public final double mRpm;
    public final double mVelocity;

    public TelemetryEvent(BaseRequest req) {
        mEvent = EventParam.fromCode(req.getValue(BaseRequest.Key.ev));
        mSeq = (int) number(req, BaseRequest.Key.seq);
        mDateTime = new EventDateTime(req.getValue(BaseRequest.Key.date), req.getValue(BaseRequest.Key.time));
        mGeoloc = new Geoloc(number(req, BaseRequest.Key.lat), number(req, BaseRequest.Key.lon),
                (int) number(req, BaseRequest.Key.hdg), "1".equals(req.getValue(BaseRequest.Key.lck)));
        mOdometer = number(req, BaseRequest.Key.odo);
        mEngineHours = number(req, BaseRequest.Key.eh);
        mRpm = number(req, BaseRequest.Key.rpm);
        mVelocity = number(req, BaseRequest.Key.vel);
    }

    /** A missing or unreadable parameter reads as 0. */
    private static double number(BaseRequest req, BaseRequest.Key key) {
        String value = req.getValue(key);
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
