/* Stand-in for the Priratia/Whereqube library's Wqa (no registry serves the library): its init flag. */
package com.priratia.wqlib;

public final class Wqa {
    public static final Wqa instance = new Wqa();

    public boolean mIsInitialized;

    public static Wqa getInstance() {
        return instance;
    }
}
