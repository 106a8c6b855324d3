package com.pt.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the PacificTrack SDK's ControlFrame: one text frame of the tracker's UART link,
 * "$TYPE,key=value,key=value\r". The type's first letter tells requests from the tracker (R)
 * from responses (S).
 */
public class ControlFrame {

    public final String mType;
    public final Map<String, String> mParams;

    /** Parses a frame as cut by TrackerManager.Framer, '$' and '\r' included. */
    public ControlFrame(StringBuffer frame) {
        String text = frame.toString().trim();
        if (text.startsWith("$")) {
            text = text.substring(1);
        }
        String[] fields = text.split(",", -1);
        mType = fields[0];
        mParams = new LinkedHashMap<>();
        for (int i = 1; i < fields.length; i++) {
            int eq = fields[i].indexOf('=');
            if (eq > 0) {
                mParams.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
            }
        }
    }

    public ControlFrame(String type, Map<String, String> params) {
        mType = type;
        mParams = params;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("$").append(mType);
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            sb.append(',').append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.append('\r').toString();
    }
}
