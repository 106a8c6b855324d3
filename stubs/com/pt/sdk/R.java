package com.pt.sdk;

/**
 * Stand-in for the PacificTrack SDK AAR's R class. The app reads the SDK's app_name, which in the
 * merged app is the app's own string.
 */
public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = com.solnonia.evvivan.R.string.app_name;

        private string() {
        }
    }
}
