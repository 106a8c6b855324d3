/*
 * Stand-in for the TerminalIO library's TIOService: the bound service the connections run under.
 * The GATT work is done by TIOServiceConnection / TIOConnectionProxy in the app's process.
 */
package com.garmelix.terminalio;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class TIOService extends Service {
    private final Binder mBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
