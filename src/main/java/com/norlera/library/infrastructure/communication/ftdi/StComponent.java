package com.norlera.library.infrastructure.communication.ftdi;

import android.content.Context;
import android.content.Intent;

import com.norlera.library.infrastructure.communication.StMessageListener;
import com.norlera.library.tools.Logger;

/**
 * Base of the Suntech connection classes: the context, the message listener and logging. Log
 * lines go to the library's Logger and, once enableLogger() ran, out as "Action_Ftdi_Broadcast"
 * broadcasts (extra "log_message") that the app's Suntech reader listens for.
 */
public abstract class StComponent {
    public static final String ACTION_FTDI_BROADCAST = "Action_Ftdi_Broadcast";
    public static final String EXTRA_LOG_MESSAGE = "log_message";

    public Context mAppContext;
    public StMessageListener mListener;
    public boolean mBroadcastLogs = false;
    public Logger mLogger;

    public void initializeLogger(boolean loggingEnabled) {
        mLogger = Logger.getInstance(loggingEnabled, true);
        mLogger.setEnabled(loggingEnabled);
    }

    public void logMessage(String tag, String message) {
        logMessage(tag, message, null);
    }

    public void logMessage(String tag, String message, Exception e) {
        if (mLogger != null) {
            mLogger.Log(tag, message, e);
        }
        if (mBroadcastLogs && mAppContext != null) {
            Intent intent = new Intent(ACTION_FTDI_BROADCAST);
            intent.setPackage(mAppContext.getPackageName());
            intent.putExtra(EXTRA_LOG_MESSAGE, message);
            mAppContext.sendBroadcast(intent);
        }
    }
}
