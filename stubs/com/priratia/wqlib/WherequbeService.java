/*
 * Stand-in for the Priratia/Whereqube library's WherequbeService (no registry serves the library):
 * holds the BLE service that talks to the device and the table of handlers inbound data goes to.
 */
package com.priratia.wqlib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class WherequbeService {
    public static final WherequbeService instance = new WherequbeService();

    /** Inbound data by request id; a Handler there gets each notification's bytes as message.obj. */
    public static final class MessageHandlerTable {
        public final Map<Integer, Object> mInboundRequests = new HashMap<>();
    }

    public WQSmartService mService;
    public boolean mServiceBound;
    public final MessageHandlerTable mMHT = new MessageHandlerTable();

    public static WherequbeService getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        if (mService == null) {
            mService = new WQSmartService(context.getApplicationContext());
        }
        mServiceBound = true;
    }

    public void destroy(Context context) {
        if (mService != null) {
            mService.close();
        }
        mService = null;
        mServiceBound = false;
    }

    public boolean connect(String address) {
        return mService != null && mService.connect(address);
    }

    /** Version two devices take the unidentified-driver data point write. */
    public boolean hasSupportVersionTwo() {
        return mService != null && mService.mSupportsVersionTwo;
    }
}
