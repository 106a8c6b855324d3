package com.sollaria.eldblelib;

import android.os.Handler;

import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler;

/**
 * Told of the GATT link's state changes: a lost link is reported to errorHandler under name, on
 * handler's thread.
 */
public final class EldBleStateChangeCallback {
    public final Handler handler;
    public final String name;
    public final IVbusDataStreamErrorHandler errorHandler;

    public EldBleStateChangeCallback(Handler handler, String name, IVbusDataStreamErrorHandler errorHandler) {
        this.handler = handler;
        this.name = name;
        this.errorHandler = errorHandler;
    }
}
