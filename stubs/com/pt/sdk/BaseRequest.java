package com.pt.sdk;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the PacificTrack SDK's BaseRequest: a request frame, either sent by the tracker
 * (types starting with R) or by the app, with its key=value parameters.
 */
public class BaseRequest {

    public enum Type {
        EVENT("REV"), STORED_EVENTS("RSE"), SPN_DATA_EVENT("RSP"), FT_END("RFE"),
        GET_TRACKER_INFO("QIF"), FT_BEGIN("QFS");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    /** Parameter names as they appear in frames. */
    public enum Key { ev, seq, date, time, odo, eh, rpm, vel, lat, lon, hdg, lck, spn, val, fus, fn, sz }

    public final String mType;
    protected final Map<String, String> mParams;

    public BaseRequest(ControlFrame frame) {
        mType = frame.mType;
        mParams = frame.mParams;
    }

    protected BaseRequest(BaseRequest other) {
        mType = other.mType;
        mParams = other.mParams;
    }

    protected BaseRequest(Type type) {
        mType = type.value();
        mParams = new LinkedHashMap<>();
    }

    public boolean containsKey(Key key) {
        return mParams.containsKey(key.name());
    }

    public String getValue(Key key) {
        return mParams.get(key.name());
    }

    protected void setValue(Key key, String value) {
        mParams.put(key.name(), value);
    }

    public byte[] toBytes() {
        return new ControlFrame(mType, mParams).toString().getBytes(StandardCharsets.US_ASCII);
    }

    @Override
    public String toString() {
        return mType + mParams;
    }
}
