package com.sollaria.eldblelib;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Scan callback that records the device it found in mEldDevice.
 */
public final class EldManager$3 extends ScanCallback {
    public final EldManager eldManager;

    public EldManager$3(EldManager eldManager) {
        this.eldManager = eldManager;
    }

    @Override
    public final void onBatchScanResults(List list) {
        // The cast requires an ArrayList. Any other List type throws ClassCastException.
        ArrayList arrayList = (ArrayList) list;
        boolean empty = arrayList.isEmpty();
        EldManager eldManager = this.eldManager;
        if (empty) {
            if (eldManager.mScanning) {
                return;
            }
            return;
        }
        // Only the first batch result is used.
        BluetoothDevice bluetoothDevice = ((ScanResult) arrayList.get(0)).getDevice();
        eldManager.mEldDevice = bluetoothDevice;
        // new Handler() binds to the calling thread's Looper, so this thread must have one. The
        // task runs after 100 ms.
        new Handler().postDelayed(() -> EldManager.stopScanning(eldManager), 100L);
        eldManager.mEldDevice.getName();
        eldManager.mEldDevice.getAddress();
        return;
    }

    @Override
    public final void onScanFailed(int errorCode) {
        this.eldManager.getClass();
        return;
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult scanResult) {
        // Scanning stops on the first result either way. The device is kept only if it advertised
        // a name.
        String name = scanResult.getScanRecord() == null ? null : scanResult.getScanRecord().getDeviceName();
        EldManager eldManager = this.eldManager;
        if (name != null) {
            eldManager.mEldDevice = scanResult.getDevice();
            EldManager.stopScanning(eldManager);
            return;
        }
        EldManager.stopScanning(eldManager);
    }
}
