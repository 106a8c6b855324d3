package com.sollaria.eldblelib;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one of two jobs chosen by classId. 0 closes the GATT link and clears the connection state.
 * Any other value asks the update server whether firmware is available.
 */
public final class EldManager$1 implements Runnable {
    public final int classId;
    public final EldManager eldManager;

    public EldManager$1(EldManager eldManager, int classId) {
        this.classId = classId;
        this.eldManager = eldManager;
    }

    @Override
    public final void run() {
        switch (classId) {
            case 0:
                EldManager eldManager = this.eldManager;

                BluetoothGatt eldGatt = eldManager.mEldGatt;
                if (null != eldGatt) {
                    eldGatt.close();
                }
                // These fields are cleared after close, so later code sees no link even when
                // mEldGatt was already null.
                eldManager.eldConnected = false;
                eldManager.pendingDisconnect = false;
                eldManager.mEldGatt = null;
                return;

            default:
                EldManager eldManager2 = this.eldManager;
                byte[] buf = new byte[20];
                try {
                    String url = eldManager2.updateServer() + "/get.php?mac="
                            + eldManager2.mEldDevice.getAddress().replace(":", "")
                            + "&firmware="
                            + EldLastRecords.data.firmwareVersion.toString() + "&check=1";
                    URL url2 = new URL(url);
                    HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url2.openConnection());
                    try {
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
                        // Reads at most 10 bytes, half of the 20-byte buffer, from the response.
                        int read = bufferedInputStream.read(buf, 0, buf.length / 2);
                        // A reply starting with the character '0' (byte 48) is stored as "0". Any
                        // other reply is stored as read.
                        if (buf[0] != 48) {
                            // If the stream ends at once, read returns -1 and the String
                            // constructor throws. Control then reaches the catch and
                            // firmwareAvailable stays unchanged.
                            eldManager2.firmwareAvailable = new String(buf, 0, read, "UTF-8");
                        } else {
                            eldManager2.firmwareAvailable = "0";
                        }
                    } finally {
                        // Runs even when reading throws.
                        urlConnection.disconnect();
                    }
                } catch (Exception e) {
                    // Failures are only logged, and firmwareAvailable keeps its previous value.
                    Log.i("ELD_FW", String.valueOf(e.getMessage()));
                }
                    return;

        }
    }
}
