/*
 * Stand-in for the TerminalIO library's TIOManager (no registry serves the library): the known
 * peripherals, a BLE scan that reports each peripheral it sees, and the service connection.
 */
package com.garmelix.terminalio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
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

    private ScanCallback mScanCallback;

    /** Scans for peripherals; each one seen is added to the known list and handed to the listener. */
    public void startScan(final ATrackTIOManager listener) {
        final BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            STTrace.error("no BLE scanner");
            return;
        }
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                TIOPeripheralImpl peripheral = mPeripherals.find(device.getAddress());
                if (peripheral == null) {
                    peripheral = new TIOPeripheralImpl(device, null);
                    mPeripherals.add(peripheral);
                }
                listener.onPeripheralFound(peripheral);
            }
        };
        scanner.startScan(mScanCallback);
    }

    /** @throws InvalidObjectException when no scan is running */
    public void stopScan() throws InvalidObjectException {
        if (mScanCallback == null) {
            throw new InvalidObjectException("no scan running");
        }
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(mScanCallback);
        }
        mScanCallback = null;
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
