/*
 * Manages the link to an ELD over Bluetooth LE. Scan callbacks pick a device into mEldDevice and
 * stop scanning, and the GATT connection with its notify characteristic then carries commands such
 * as the debug request. Background runnables upload debug output, check for firmware and close the
 * GATT. Shared state lives in public fields of one instance: the tx sequence byte, eldBleState,
 * and bounded queues that other code fills and worker threads drain. RequestDebugData and
 * StartUpdate assume mEldGatt, mNotifyCharacteristic, mEldDevice and the last data record are
 * already set. Static helpers and worker threads reach the manager through mInstance, so it must
 * be assigned first.
 */
package com.sollaria.eldblelib;

import android.app.DownloadManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import androidx.preference.PreferenceManager;

import com.garmelix.terminalio.STTrace;
import com.garmelix.terminalio.TIOAdvertisement;
import com.garmelix.terminalio.TIOPeripheralImpl;
import com.garmelix.terminalio.TIOPeripheralList;
import com.garmelix.terminalio.TIOScanner;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.solnonia.evvivan.R;
import com.solnonia.vtlib.vbus.managers.ATrackTIOManager;

import java.io.BufferedInputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

public final class EldManager {
    /**
     * Read by stopScanning, RequestDebugData and StartUpdate; the constructor does not assign it,
     * so it must be set before any of those run.
     */
    public static EldManager mInstance = null;
    public final Context       mAppContext;
    public BluetoothGatt       mEldGatt;
    public BluetoothDevice mEldDevice;
    public BluetoothGattCharacteristic mNotifyCharacteristic;
    /**
     * Prefixed to each outgoing command and incremented after use; as a Java byte it wraps from
     * 127 to -128.
     */
    public byte txSeqNo;
    public EnumSet<EldBroadcastTypes> subscribedRecordTypes;
    public Boolean mScanning = false;

    public String fullRecord;

    static {
        // obtain the shared scanner when the class is loaded
        BluetoothLeScannerCompat.getScanner();
    }

    /**
     * Starts with no GATT, no device, no subscribed record types and state ELD_NORMAL_DATA; the
     * scan and GATT callbacks created here hold a reference to this instance.
     */
    public EldManager(Context applicationContext)
    {
        this.mEldBleStateChangeCallback = null;
        this.eldConnected = false;

        partialString = "";
        // Bounded queues: once one is full, offer returns false and put blocks until a consumer
        // takes an item. debugDataQ holds at most 20 pending debug lines for EldDebugSender.
        updateMessageQ = new LinkedBlockingQueue<>(100);
        writeSucceededQ = new LinkedBlockingQueue<>(10);
        debugDataQ = new LinkedBlockingQueue<>(20);
        downloadStatusQ = new LinkedBlockingQueue<>(5);
        dm = null;
        fwDownloadId = 0;
        downloadFilesize = 0;
        firmwareAvailable = "";
        disconnectDetected = false;
        eldBleState = EldBleStates.ELD_NORMAL_DATA;
        updateThread = null;
        pendingDisconnect = false;
        btleGattCallback = new EldGattCallback(this, 0);
        mLeScanCallback = new LeScanCallback(this);
        mAppContext = applicationContext;
        mNotifyCharacteristic = null;
        txSeqNo = 0;
        subscribedRecordTypes = EnumSet.noneOf(EldBroadcastTypes.class);
    }

    public String firmwareAvailable;
    public boolean disconnectDetected;

    public boolean pendingDisconnect;

    public Thread updateThread;
    public EldBleStates eldBleState;
    // ELD details
    public Boolean              eldConnected;

    // partial eld reads
    public String partialString;
    /**
     * Raw-typed, so consumers cast what they take; EldDebugSender casts debugDataQ items to
     * String.
     */
    public final LinkedBlockingQueue updateMessageQ;
    public final LinkedBlockingQueue writeSucceededQ;
    public final LinkedBlockingQueue debugDataQ;
    public final LinkedBlockingQueue downloadStatusQ;

    public EldBleStateChangeCallback mEldBleStateChangeCallback;

    public EldBleDataCallback mEldBleDataCallback;

    public EldFirmwareUpdateCallback mEldFirmwareUpdateCallback;

    public final EldGattCallback btleGattCallback;
    public final LeScanCallback mLeScanCallback;
    public EldFirmwareDownload dm;
    public long fwDownloadId;
    public int downloadFilesize;

    // marks scanning as stopped and stops the shared scanner
    public static void stopScanning(EldManager manager) {
        // The flag is cleared first; the callback passed to stopScan is mInstance's, so it stops
        // the scan registered with that instance's callback.
        manager.mScanning = false;
        BluetoothLeScannerCompat.getScanner().stopScan(mInstance.mLeScanCallback);
    }

    /** The firmware version the device gave in its last data record, 0 before any record. */
    public final int GetDeviceFWVersion() {
        EldDataRecord last = EldLastRecords.data;
        // Both null checks are needed, because unboxing a null Integer firmwareVersion would throw
        // NullPointerException.
        return last == null || last.firmwareVersion == null ? 0 : last.firmwareVersion;
    }

    public final boolean RequestDebugData() {
        // Framing is one sequence byte followed by the ASCII command: with txSeqNo 5 the 8-byte
        // payload is 5 followed by the 7 bytes of "DEBUG\r\n".
        byte[] data = "DEBUG\r\n".getBytes();
        byte[] newdata = new byte[data.length + 1];
        System.arraycopy(data, 0, newdata, 1, data.length );
        newdata[0] = txSeqNo;
        txSeqNo++;

        mNotifyCharacteristic.setValue(newdata);
        // writeCharacteristic only reports whether the write was started; the state change and
        // sender thread below happen whatever it returns.
        boolean bRet = mEldGatt.writeCharacteristic(mNotifyCharacteristic);
        // The sender thread sets this back to ELD_NORMAL_DATA when it has uploaded or when it
        // fails.
        eldBleState = EldBleStates.ELD_DEBUG_DATA;
        final EldManager instance = mInstance;
        EldDebugSender sender = new EldDebugSender();
        // timeout counts consecutive empty one-second polls, and foundEnd stays false until the
        // completion marker arrives; both must be set before start, because the sender unboxes
        // foundEnd.
        sender.timeout = 0;
        sender.foundEnd = false;
        sender.eldInstance = instance;
        Thread thread = new Thread(sender);
        try {
            thread.start();
        } catch (Exception e) {
        }
        return bRet;
    }

    public final void StartUpdate(EldFirmwareUpdateCallback emUpdate, String target) {
        // Cleared before starting, so the updater thread begins with no disconnect recorded.
        disconnectDetected = false;
        mEldFirmwareUpdateCallback = emUpdate;
        dm = new EldFirmwareDownload(this);

        Uri uri;
        // A null or empty target leaves out reqversion. Example: address AA:BB:CC:DD:EE:FF,
        // firmware 12 and target "14" give updateServer() +
        // "/get.php?mac=AABBCCDDEEFF&firmware=12&reqversion=14". EldLastRecords.data and its
        // firmwareVersion must be non-null here.
        if ( null != target && target.length() > 0 ) {
            uri = Uri.parse(updateServer() + "/get.php?mac=" +
                    mEldDevice.getAddress().replace(":","") + "&firmware=" +
                    EldLastRecords.data.firmwareVersion.toString() +
                    "&reqversion=" + target);
        } else {
            uri = Uri.parse(updateServer() + "/get.php?mac=" +
                    mEldDevice.getAddress().replace(":","") + "&firmware=" +
                    EldLastRecords.data.firmwareVersion.toString());
        }


        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle("Data Download");
        request.setDescription("Android Data download using DownloadManager.");

        // enqueue returns the id that DownloadManager uses for this download.
        // The receiver is registered before enqueue, so a DOWNLOAD_COMPLETE broadcast for this
        // download cannot arrive unheard.
        fwDownloadId = dm.enqueue(request);
        mEldFirmwareUpdateCallback.onUpdateNotification("Status: Downloading firmware update file from server");
        // The updater thread gets both this and mInstance and starts right after the download is
        // enqueued, so it runs while the file may still be downloading.
        updateThread = new Thread( new EldFirmwareUpdater( this, mInstance ) );
        updateThread.start();
    }

    /**
     * The ELD update server (get.php, debug.php) from the device settings; by default the
     * library's own, https://updates.example/eld.
     */
    public final String updateServer() {
        // Read on every call, so a changed preference applies to the next request without
        // recreating the manager.
        return PreferenceManager.getDefaultSharedPreferences(mAppContext).getString(
                mAppContext.getString(R.string.preference_sollaria_update_server_key),
                mAppContext.getString(R.string.preference_sollaria_update_server_default));
    }

    /**
     * Declaration order fixes the ordinals that SwitchCaseTables indexes by.
     */
    public enum EldBleStates {
        ELD_NORMAL_DATA,
        ELD_DEBUG_DATA,
        ELD_FIRMWARE_UPDATE,
        ELD_UNKNOWN
    }

    /**
     * Maps each enum ordinal to a 1-based case number, e.g. ELD_DEBUG_DATA has ordinal 1, so
     * eldBleStates[1] = 3. Each assignment catches NoSuchFieldError, so a constant missing at
     * runtime leaves its slot 0 instead of failing class initialization.
     */
    public abstract static class SwitchCaseTables {
        public static final int[] eldBleStates = new int[EldBleStates.values().length];
        public static final int[] eldBroadcastTypes;
        public static final int[] eldFirmwareUpdateStates;

        static {
            try {
                eldBleStates[EldBleStates.ELD_FIRMWARE_UPDATE.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                eldBleStates[EldBleStates.ELD_NORMAL_DATA.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                eldBleStates[EldBleStates.ELD_DEBUG_DATA.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                eldBleStates[EldBleStates.ELD_UNKNOWN.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
            // Sized by values().length, so a constant not listed below maps to 0: BUFFER 1, DATA
            // 2, FUEL 3, CACHED 4.
            eldBroadcastTypes = new int[EldBroadcastTypes.values().length];
            try {
                eldBroadcastTypes[EldBroadcastTypes.ELD_BUFFER_RECORD.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                eldBroadcastTypes[EldBroadcastTypes.ELD_DATA_RECORD.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                eldBroadcastTypes[EldBroadcastTypes.ELD_FUEL_RECORD.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                eldBroadcastTypes[EldBroadcastTypes.ELD_CACHED_RECORD.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
            // Update steps are numbered 1 to 7 in the order listed, from CHECK_DOWNLOAD through
            // EXIT_UPDATE.
            eldFirmwareUpdateStates = new int[EldFirmwareUpdateStates.values().length];
            try {
                eldFirmwareUpdateStates[EldFirmwareUpdateStates.CHECK_DOWNLOAD.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                eldFirmwareUpdateStates[EldFirmwareUpdateStates.INIT_UPDATE.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                eldFirmwareUpdateStates[EldFirmwareUpdateStates.WAIT_UPDATE_START.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                eldFirmwareUpdateStates[EldFirmwareUpdateStates.SEND_FILE_BYTES.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
            try {
                eldFirmwareUpdateStates[EldFirmwareUpdateStates.WAIT_NEXT_PKT.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }
            try {
                eldFirmwareUpdateStates[EldFirmwareUpdateStates.FINALIZE_UPDATE.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
            }
            try {
                eldFirmwareUpdateStates[EldFirmwareUpdateStates.EXIT_UPDATE.ordinal()] = 7;
            } catch (NoSuchFieldError e) {
            }
        }
    }

    /**
     * Takes the first usable scan result as the ELD device and stops scanning.
     */
    public static final class LeScanCallback extends ScanCallback {
        public final EldManager eldManager;

        public LeScanCallback(EldManager eldManager) {
            this.eldManager = eldManager;
        }

        @Override
        public final void onBatchScanResults(List list) {
            // The cast assumes the scanner delivers an ArrayList; any other List type would throw
            // ClassCastException.
            ArrayList arrayList = (ArrayList) list;
            boolean empty = arrayList.isEmpty();
            EldManager eldManager = this.eldManager;
            // An empty batch leaves mEldDevice and the scan untouched.
            if (empty) {
                if (eldManager.mScanning) {
                    return;
                }
                return;
            }
            // Only the first result of a batch is used; the rest are ignored.
            BluetoothDevice bluetoothDevice = ((ScanResult) arrayList.get(0)).getDevice();
            eldManager.mEldDevice = bluetoothDevice;
            // Stopping is delayed 100 ms through a Handler bound to the calling thread's Looper,
            // so this callback must arrive on a thread that has one.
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
            // The name comes from the scan record, so it is null when there is no scan record or
            // the advertisement carries no name.
            String name = scanResult.getScanRecord() == null ? null : scanResult.getScanRecord().getDeviceName();
            EldManager eldManager = this.eldManager;
            // Only a named advertisement sets mEldDevice, but scanning stops either way, so an
            // unnamed first result ends the scan with no device chosen.
            if (name != null) {
                eldManager.mEldDevice = scanResult.getDevice();
                EldManager.stopScanning(eldManager);
                return;
            }
            EldManager.stopScanning(eldManager);
        }
    }

    /**
     * classId 0 closes the GATT and resets the connection flags. Any other value asks the update
     * server whether firmware is available and stores the answer in firmwareAvailable. That branch
     * does network I/O, which Android rejects on the main thread.
     */
    public static final class GattCloseOrFirmwareCheck implements Runnable {
        public final int classId;
        public final EldManager eldManager;

        public GattCloseOrFirmwareCheck(EldManager eldManager, int classId) {
            this.classId = classId;
            this.eldManager = eldManager;
        }

        @Override
        public final void run() {
            switch (classId) {
                case 0:
                    EldManager eldManager = this.eldManager;

                    BluetoothGatt eldGatt = eldManager.mEldGatt;
                    // With no open GATT there is nothing to close, but the flags below are still
                    // reset.
                    if (null != eldGatt) {
                        eldGatt.close();
                    }
                    eldManager.eldConnected = false;
                    eldManager.pendingDisconnect = false;
                    // Nulling the reference after close lets later code see there is no
                    // connection.
                    eldManager.mEldGatt = null;
                    return;

                default:
                    EldManager eldManager2 = this.eldManager;
                    byte[] buf = new byte[20];
                    try {
                        // Builds the same query as StartUpdate, with check=1 appended.
                        String url = eldManager2.updateServer() + "/get.php?mac="
                                + eldManager2.mEldDevice.getAddress().replace(":", "")
                                + "&firmware="
                                + EldLastRecords.data.firmwareVersion.toString() + "&check=1";
                        URL url2 = new URL(url);
                        HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url2.openConnection());
                        try {
                            BufferedInputStream bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
                            // Reads at most 10 bytes (half of the 20-byte buffer); read returns
                            // the count actually read.
                            int read = bufferedInputStream.read(buf, 0, buf.length / 2);
                            // A first byte of 48 stores "0". Otherwise the bytes read are decoded
                            // as UTF-8, e.g. a 3-byte reply becomes a 3-character string.
                            if (buf[0] != 48) {
                                eldManager2.firmwareAvailable = new String(buf, 0, read, "UTF-8");
                            } else {
                                eldManager2.firmwareAvailable = "0";
                            }
                        } finally {
                            // In finally, so the connection is released even when reading throws.
                            urlConnection.disconnect();
                        }
                    } catch (Exception e) {
                        // Failures are only logged; firmwareAvailable keeps its earlier value.
                        Log.i("ELD_FW", String.valueOf(e.getMessage()));
                    }
                        return;

            }
        }
    }

    /**
     * Runs one of two jobs chosen by classId, which each constructor sets. 0 collects ELD debug
     * output and uploads it. 2 handles a scanned peripheral advertisement. The field types differ per
     * job, so the casts in each case must match the constructor used. (Job 1, a measurement service's
     * start request, stands in EldDebugSenderMeasurementJob.java, out of the build.)
     */
    public static final class EldDebugSender implements Runnable {
       public final int classId;
       public Object msgStr;
       /**
        * Field types depend on the job: in job 0 msgStr is a String, foundEnd a Boolean, timeout
        * an empty-poll count, and eldInstance the EldManager. In job 2 they hold the advertisement
        * Pair, the BluetoothDevice, the RSSI and the TIOScanner.
        */
       public Object foundEnd;
       public int timeout;
       public Object eldInstance;

       /**
        * Selects job 0; the caller must still set timeout, foundEnd and eldInstance before running
        * it, as RequestDebugData does.
        */
       public EldDebugSender() {
          this.classId = 0;
       }

       @Override
       public final void run() {
          switch(this.classId) {
          case 0:
             EldManager manager = (EldManager)this.eldInstance;
             String result = "";

             try {
                while(true) {
                   // Collection ends on the completion marker or after 10 consecutive empty polls.
                   // Example: two lines arrive, then silence; timeout climbs 1 to 10 over about 10
                   // seconds and the collected text is uploaded.
                   if ((Boolean)this.foundEnd || this.timeout >= 10) {
                      if (null != result) {
                         Log.i("EldStr: dbgUpload", result);
                         // POSTs a form-encoded body with source (the MAC without colons), data
                         // (the collected text) and action=upload.
                         URL url = new URL(manager.updateServer() + "/debug.php");
                         HttpURLConnection urlConnection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
                         urlConnection.setReadTimeout(10000);
                         urlConnection.setConnectTimeout(15000);
                         urlConnection.setRequestMethod("POST");
                         urlConnection.setDoInput(true);
                         urlConnection.setDoOutput(true);
                         urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                         try {
                            Uri.Builder builder = (new Uri.Builder()).appendQueryParameter("source", manager.mEldDevice.getAddress().replace(":", "")).appendQueryParameter("data", result).appendQueryParameter("action", "upload");
                            String query = builder.build().getEncodedQuery();
                            // The encoded query is ASCII, so its byte count matches what
                            // PrintWriter writes and the fixed length is correct.
                            urlConnection.setFixedLengthStreamingMode(query.getBytes().length);
                            PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                            out.print(query);
                            out.close();
                            urlConnection.connect();
                            // getResponseCode waits for the server's reply, which is only logged.
                            Log.i("EldStr", "response code: " + Integer.toString(urlConnection.getResponseCode()));
                         } finally {
                            urlConnection.disconnect();
                         }
                      }

                      // State goes back to normal after the upload; the catch below does the same
                      // if anything throws earlier.
                      manager.eldBleState = EldBleStates.ELD_NORMAL_DATA;
                      break;
                   }

                   this.msgStr = null;
                   // Waits up to one second for the next line; null means nothing arrived in that
                   // time.
                   this.msgStr = (String)manager.debugDataQ.poll(1000L, TimeUnit.MILLISECONDS);
                   if (null != this.msgStr) {
                      result = result + (String)this.msgStr;
                      // The marker line is appended before foundEnd is set, so it is part of the
                      // uploaded text.
                      if (((String)this.msgStr).contains("DEBUG: output completed")) {
                         this.foundEnd = true;
                      }

                      // Only lines containing "DEBUG:" reset the silence counter; other lines
                      // neither reset nor advance it.
                      if (((String)this.msgStr).contains("DEBUG:")) {
                         this.timeout = 0;
                      }
                   } else {
                      ++this.timeout;
                   }
                }
             } catch (Exception e) {
                Log.i("ELD_FW", String.valueOf(e.getMessage()));
                manager.eldBleState = EldBleStates.ELD_NORMAL_DATA;
             }

             return;
          default:
             // Job 2 parses a scanned advertisement and adds or updates the matching peripheral in
             // the scanner's list.
             TIOScanner scanner = (TIOScanner)this.eldInstance;
             TIOPeripheralList mList = scanner.mList;
             BluetoothDevice device = (BluetoothDevice)this.foundEnd;
             String localName = ((Pair<String, byte[]>)this.msgStr).first;
             byte[] manufacturerData = ((Pair<String, byte[]>)this.msgStr).second;
             TIOAdvertisement advertisement = new TIOAdvertisement();
             advertisement.mLocalName = "";
             advertisement.mOperationMode = TIOAdvertisement.OperationMode.BondableFunctional;
             advertisement.mLocalName = localName;
             // Bytes 5 and 6 are read, so fewer than 7 bytes is invalid. Bytes 0 to 3 must equal
             // the fixed prefix, byte 5 gives the operation mode, byte 6 equal to 1 marks a
             // connection request, and byte 4 is not examined.
             if (manufacturerData.length < 7) {
                advertisement = null;
             } else if ((manufacturerData[0] & 255) == 143 && (manufacturerData[1] & 255) == 0 && (manufacturerData[2] & 255) == 9 && (manufacturerData[3] & 255) == 176) {
                advertisement.mConnectionRequested = manufacturerData[6] == 1;
                advertisement.mOperationMode = TIOAdvertisement.OperationMode.fromValue(manufacturerData[5]);
             } else {
                advertisement = null;
             }

             if (advertisement == null) {
                STTrace.error("invalid advertisement");
             } else {
                STTrace.line("found TIO preripheral address = " + device.getAddress() + "; name = " + localName + "; rssi = " + this.timeout);
                // Peripherals are matched by address, so a known device is updated in place
                // instead of being added again.
                TIOPeripheralImpl impl = mList.find(device.getAddress());
                if (impl != null) {
                   STTrace.line("Scanned device already known, update");
                   TIOAdvertisement mAdvertisement = impl.mAdvertisement;
                   // The stored advertisement is replaced, and the listener notified, only when
                   // there was none or when the name, operation mode or connection-request flag
                   // differs.
                   if (mAdvertisement == null || !mAdvertisement.mLocalName.equals(advertisement.mLocalName) || !mAdvertisement.mOperationMode.equals(advertisement.mOperationMode) || !mAdvertisement.mConnectionRequested == advertisement.mConnectionRequested) {
                      impl.mAdvertisement = advertisement;
                      STTrace.line("advertisement has changed");
                      // The change notification runs on its own thread, not on the scanning
                      // thread.
                      TIOScanner.AdvertisementChangeNotifier changeNotifier = new TIOScanner.AdvertisementChangeNotifier(scanner, impl);
                      ATrackTIOManager mListener = scanner.mListener;
                      (new Thread(changeNotifier)).start();
                   }
                } else {
                   // The peripheral is added to the list before the listener thread starts, and
                   // the list is saved right after without waiting for that thread.
                   TIOPeripheralImpl newPeripheral = new TIOPeripheralImpl(device, advertisement);
                   mList.add(newPeripheral);
                   Runnable peripheralAdder = () -> scanner.mListener.onPeripheralFound(newPeripheral);
                   ATrackTIOManager mListener = scanner.mListener;
                   (new Thread(peripheralAdder)).start();
                   mList.save(scanner.mApplicationContext);
                }
             }

             return;
          }
       }

       /**
        * Selects job 2; timeout carries the RSSI, as the trace line above shows.
        */
       public EldDebugSender(TIOScanner eldInstance, BluetoothDevice foundEnd, int timeout, Pair<String, byte[]> msgStr) {
          this.classId = 2;
          this.eldInstance = eldInstance;
          this.foundEnd = foundEnd;
          this.timeout = timeout;
          this.msgStr = msgStr;
       }
    }
}
