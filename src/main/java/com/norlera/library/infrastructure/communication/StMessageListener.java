package com.norlera.library.infrastructure.communication;

import android.os.Handler;

import com.norlera.library.infrastructure.models.IStMessage;

/**
 * Receives what a Suntech connection reports: connection state, errors, device messages and the
 * firmware update's status. The connection posts text messages to mHandler, so they run on its
 * thread.
 */
public abstract class StMessageListener {
    public final Handler mHandler;

    protected StMessageListener(Handler handler) {
        mHandler = handler;
    }

    public abstract void onConnectionClosed();

    public abstract void onConnectionFailure();

    public abstract void onException(Exception e);

    /** A report or command message received from the device. */
    public abstract void onStMessage(IStMessage message);

    /** Firmware update status codes 1 to 12, see Utilities.getUpdateStatusText. */
    public abstract void onFirmwareUpgradeStatusChange(int status);

    public abstract void onFirmwareUpgradeProgress(String description, int percentage);

    /** A status text for the user. */
    public abstract void onStatusMessage(String message);

    /** An error text logged by the connection. */
    public abstract void onErrorMessage(String message);
}
