/* Stand-in for the Priratia/Whereqube library's WQError: an error code and its cause. */
package com.priratia.wqlib;

public final class WQError {
    public int mCode;
    public String mCause;
}
