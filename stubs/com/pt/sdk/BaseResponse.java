package com.pt.sdk;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the PacificTrack SDK's BaseResponse: a response frame, either sent by the tracker
 * (types starting with S) or by the app (acknowledgements), with its key=value parameters.
 */
public class BaseResponse {

    public enum Type {
        SIF("SIF"), FT_START("SFS"), GET_DTC("SDT"), CLEAR_STORED_EVENTS("SCS"),
        GET_STORED_EVENTS_COUNT("SSC"), RETRIEVE_STORED_EVENTS("SRS"), CLEAR_DTC("SCD"),
        GET_SYS_VAR("SGV"), SET_SYS_VAR("SSV"), GET_VEH_INFO("SVI"), SET_SPN("SSP"),
        ACK_EVENT("AEV"), FT_COMPLETE("AFE");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    /** Parameter names as they appear in frames. */
    public enum Key { VIN, product, mvi, sn, st, seq, date, cnt, dtc, var, val }

    public final String mType;
    protected final Map<String, String> mParams;

    public BaseResponse(ControlFrame frame) {
        mType = frame.mType;
        mParams = frame.mParams;
    }

    protected BaseResponse(BaseResponse other) {
        mType = other.mType;
        mParams = other.mParams;
    }

    protected BaseResponse(Type type, int status) {
        mType = type.value();
        mParams = new LinkedHashMap<>();
        mParams.put(Key.st.name(), Integer.toString(status));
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
