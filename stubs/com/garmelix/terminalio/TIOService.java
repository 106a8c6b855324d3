/*
 * Stand-in for the TerminalIO library's TIOService: the bound service the connections run under.
 * Its connection providers (TIOConnectionProvider) report to the app's side, TIOServiceConnection,
 * through sendMessage.
 */
package com.garmelix.terminalio;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

public class TIOService extends Service {
    private final Binder mBinder = new Binder();
    /** The app side's handler, on the main looper. */
    public Handler mClientHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void sendMessage(Message message) {
        mClientHandler.sendMessage(message);
    }
}
