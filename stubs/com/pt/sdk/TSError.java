package com.pt.sdk;

/** Stand-in for the PacificTrack SDK's TSError: a firmware update failure code and cause. */
public class TSError {
    public final int mCode;
    public final String mCause;

    public TSError(int code, String cause) {
        mCode = code;
        mCause = cause;
    }

    @Override
    public String toString() {
        return mCode + ": " + mCause;
    }
}
