package sdk.pendo.io;

import android.content.Context;

/**
 * Stand-in for the Pendo analytics SDK (sdk.pendo.io.Pendo), which no registry serves. It keeps
 * the app key and options it was set up with and sends nothing.
 */
public final class Pendo {
    private static String appKey;
    private static PendoOptions options;

    private Pendo() {
    }

    public static void setup(Context context, String appKey, PendoOptions options, Object phasesCallback) {
        Pendo.appKey = appKey;
        Pendo.options = options;
    }


    public static final class PendoOptions {
        public PendoOptions() {
        }
    }
}
