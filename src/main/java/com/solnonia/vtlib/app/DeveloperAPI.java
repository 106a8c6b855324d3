/*
 * Holds two static settings, a hosAsLibrary flag and an Intent to launch on close, exposed only
 * through read-only getters.
 */
package com.solnonia.vtlib.app;

import android.content.Intent;

public abstract class DeveloperAPI {
    private static boolean hosAsLibrary;
    private static Intent vbusDialogClosingIntent;

    public static boolean isHosAsLibrary() {
        return hosAsLibrary;
    }

    public static Intent getIntentToLaunchOnClose() {
        return vbusDialogClosingIntent;
    }
}
