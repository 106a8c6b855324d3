package com.pt;

import android.util.Log;

import com.pt.sdk.Sdk;

/**
 * Stand-in for the PacificTrack SDK's TLog: writes to the Android log and to the logger the app
 * gave Sdk.setLogger, if any.
 */
public final class TLog {

    private TLog() {
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
        forward(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
        forward(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
        forward(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
        forward(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
        forward(tag, message);
    }

    private static void forward(String tag, String message) {
        Sdk.Logger logger = Sdk.getInstance().getLogger();
        if (logger != null) {
            logger.log(tag, message);
        }
    }
}
