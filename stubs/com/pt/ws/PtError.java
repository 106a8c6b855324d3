package com.pt.ws;

/** Stand-in for the PacificTrack SDK's PtError: why a web-service call failed. */
public class PtError {
    public int mCode = 0;
    public String mMessage = "";

    public void set(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return mCode + ": " + mMessage;
    }
}
