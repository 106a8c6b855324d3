/*
 * Stand-in for the TerminalIO library's TIOManager (no registry serves the library): the known
 * peripherals, a BLE scan whose scanner (TIOScanner) reports each TIO peripheral it sees, and the
 * service connection.
 */
package com.garmelix.terminalio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;

import com.solnonia.vtlib.vbus.managers.ATrackTIOManager;

import java.io.InvalidObjectException;

public final class TIOManager {
    public static TIOManager mInstance;
    public static boolean mIsTrace;

    public Context mApplicationContext;
    public BluetoothAdapter mBluetoothAdapter;
    public TIOPeripheralList mPeripherals;
    public TIOServiceConnection mServiceConnection;

    private TIOScanner mScanner;

    /** Scans for peripherals; each TIO peripheral seen is known from then on, and a new one is handed to the listener. */
    public void startScan(final ATrackTIOManager listener) {
        final BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            STTrace.error("no BLE scanner");
            return;
        }
        mScanner = new TIOScanner(mPeripherals, listener, mApplicationContext);
        scanner.startScan(mScanner);
    }

    /** @throws InvalidObjectException when no scan is running */
    public void stopScan() throws InvalidObjectException {
        if (mScanner == null) {
            throw new InvalidObjectException("no scan running");
        }
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(mScanner);
        }
        mScanner = null;
    }

    public boolean savePeripherals() {
        return mPeripherals.save(mApplicationContext);
    }

    /** Ends the session: the service is unbound and this manager is no longer the instance. */
    public void done() {
        if (mServiceConnection != null) {
            try {
                mServiceConnection.mContext.unbindService(mServiceConnection);
            } catch (IllegalArgumentException ignored) {
                // never bound
            }
        }
        if (mInstance == this) {
            mInstance = null;
        }
    }
}
