package com.norlera.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Class used to automatically keep track of whether a broadcast receiver is registered or not and prevents registering it multiple times.
 */
public abstract class SmartBroadcastReceiver extends BroadcastReceiver {
    /**
     * Set only by register and cleared only by unregister, so it tracks this receiver's own calls,
     * not whether the system still holds the registration.
     */
    public boolean mIsRegistered = false;

    /**
     * Registers the broadcast receiver if it's not already registered.
     * @param context Application context
     * @param intentFilter Broadcast message filter
     */
    public final void register (Context context, IntentFilter intentFilter) {
        if (!mIsRegistered) {
            context.registerReceiver(this, intentFilter);
            // The flag is set after registerReceiver returns, so if that call throws, a later
            // register tries again.
            mIsRegistered = true;
        }
    }

    /**
     * Unregisters the broadcast receiver if it's registered.
     * @param context Application context
     */
    public final void unregister (Context context) {
        // Check whether there's a context to un-register
        if ((mIsRegistered) && (context != null)) {
            context.unregisterReceiver(this);
            // Cleared only when a non-null context was given; with a null context the flag stays
            // true and a repeat register is skipped.
            mIsRegistered = false;
        }
    }
}
