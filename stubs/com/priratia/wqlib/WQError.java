/*
 * Stand-in for the Priratia/Whereqube library's WQError: an error code and its cause. The date
 * parser (KotlinxFormatter.parseDateTime) also reads a zone text through it: the cause holds the
 * text and the code the position read up to.
 */
package com.priratia.wqlib;

public final class WQError {
    public int mCode;
    public String mCause;

    public WQError() {
    }

    public WQError(String text) {
        mCause = text;
    }

    /** Reads the expected text at the position, if it stands there. */
    public boolean tryRead(String expected) {
        if (!mCause.startsWith(expected, mCode)) return false;
        mCode += expected.length();
        return true;
    }

    public boolean tryRead(char expected) {
        return tryRead(String.valueOf(expected));
    }
}
