package com.pelviza.wva.async;

import android.os.Handler;

import com.pelviza.wva.WVA;
import com.pelviza.wva.WvaListener;

import java.io.IOException;

/**
 * Stand-in for the Digi WVA SDK's EventChannelStateListener: told when the event channel
 * connects, fails to connect, is closed by the device or breaks. By default nothing is done.
 */
public abstract class EventChannelStateListener {

    /** Wait before a reconnect attempt. */
    public static final long RECONNECT_DELAY_MS = 15000;

    public void onConnected(WVA wva, int port) {
    }

    public void onError(WVA wva, IOException error) {
    }

    public void onRemoteClose(WVA wva, int port) {
    }

    public void onFailedConnection(WVA wva, int port) {
    }

    /** Reconnects the event channel after RECONNECT_DELAY_MS, with the same listener. */
    public static final class Reconnect implements Runnable {
        private final WvaListener listener;
        private final WVA wva;
        private final int port;

        public Reconnect(WvaListener listener, WVA wva, int port) {
            this.listener = listener;
            this.wva = wva;
            this.port = port;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(RECONNECT_DELAY_MS);
            } catch (InterruptedException e) {
                return;
            }
            wva.connectEventChannel(port, listener);
        }
    }

    /** Delivers each callback of the wrapped listener on the handler's (UI) thread. */
    public static final class UiThreadEventChannelStateListener extends EventChannelStateListener {
        private final Handler handler;
        private final EventChannelStateListener wrapped;

        public UiThreadEventChannelStateListener(Handler handler, EventChannelStateListener wrapped) {
            this.handler = handler;
            this.wrapped = wrapped;
        }

        @Override
        public void onConnected(WVA wva, int port) {
            handler.post(() -> wrapped.onConnected(wva, port));
        }

        @Override
        public void onError(WVA wva, IOException error) {
            handler.post(() -> wrapped.onError(wva, error));
        }

        @Override
        public void onRemoteClose(WVA wva, int port) {
            handler.post(() -> wrapped.onRemoteClose(wva, port));
        }

        @Override
        public void onFailedConnection(WVA wva, int port) {
            handler.post(() -> wrapped.onFailedConnection(wva, port));
        }
    }
}
