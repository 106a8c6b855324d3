/*
 * Stand-in for the TerminalIO library's scanner: a BLE scan whose results go, with the local name
 * and manufacturer data of their scan record, to the scan job (EldManager.EldDebugSender job 2),
 * which keeps the known peripherals and tells the listener.
 */
package com.garmelix.terminalio;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.Pair;

import com.sollaria.eldblelib.EldManager;
import com.solnonia.vtlib.vbus.managers.ATrackTIOManager;

import java.util.Arrays;

public final class TIOScanner extends ScanCallback {
    public final TIOPeripheralList mList;
    public final ATrackTIOManager mListener;
    public final Context mApplicationContext;

    public TIOScanner(TIOPeripheralList list, ATrackTIOManager listener, Context applicationContext) {
        mList = list;
        mListener = listener;
        mApplicationContext = applicationContext;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        ScanRecord record = result.getScanRecord();
        String name = record != null && record.getDeviceName() != null ? record.getDeviceName() : "";
        byte[] data = record != null ? manufacturerData(record.getBytes()) : new byte[0];
        new EldManager.EldDebugSender(this, result.getDevice(), result.getRssi(), new Pair<>(name, data)).run();
    }

    /** The manufacturer-specific structure (type 0xFF) of the raw record, company id first. */
    private static byte[] manufacturerData(byte[] raw) {
        int i = 0;
        while (raw != null && i + 1 < raw.length && raw[i] != 0) {
            int length = raw[i] & 0xff;
            if ((raw[i + 1] & 0xff) == 0xff) {
                return Arrays.copyOfRange(raw, i + 2, Math.min(raw.length, i + 1 + length));
            }
            i += length + 1;
        }
        return new byte[0];
    }

    /**
     * Stand-in for the TerminalIO library's notice that a known peripheral's advertisement changed. The
     * app's listener (ATrackTIOManager) takes found peripherals only, so the change is traced.
     */
    public static final class AdvertisementChangeNotifier implements Runnable {
        private final TIOScanner mScanner;
        private final TIOPeripheralImpl mPeripheral;

        public AdvertisementChangeNotifier(TIOScanner scanner, TIOPeripheralImpl peripheral) {
            mScanner = scanner;
            mPeripheral = peripheral;
        }

        @Override
        public void run() {
            STTrace.line("peripheral updated: " + mPeripheral + " (" + mScanner.mList.size() + " known)");
        }
    }
}
