package com.sollaria.eldblelib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priratia.wqlib.WQSmartRequest;
import com.priratia.wqlib.WQSmartService;
import com.garmelix.terminalio.TIOConnectionState;
import com.garmelix.terminalio.TIOGattListenerTimerTask;
import com.garmelix.terminalio.TIOConnectionProvider;
import com.garmelix.terminalio.TIOManager;
import com.garmelix.terminalio.TIORequest;
import com.garmelix.terminalio.STTrace;
import com.garmelix.terminalio.TIOService;
import com.solnonia.vtlib.util.extensions.VtUtilExtensionsKt;
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

/**
 * BLE GATT callback shared by the ELD manager, the WQSmart service and the TIO connection provider;
 * the class id selects which owner is served
 */
public final class EldGattCallback extends BluetoothGattCallback {
/**
 * Selects the owner: 0 means outer is an EldManager and 1 a WQSmartService.
 * onCharacteristicChanged, onCharacteristicWrite, onConnectionStateChange and onServicesDiscovered
 * treat any other value as a TIOConnectionProvider. onDescriptorWrite and onReadRemoteRssi serve
 * the TIOConnectionProvider only when the value is exactly 2. outer must match the id, or the
 * casts throw ClassCastException.
 */
public final int classId;
public final Object outer;

public EldGattCallback(final Object theParentObj, final int theClassId) {
    this.classId = theClassId;
    this.outer = theParentObj;

}

/**
 * A missing trailing field reads as "" instead of throwing ArrayIndexOutOfBoundsException.
 */
private static String element(final String[] elements, final int index) {
    return index < elements.length ? elements[index] : "";
}

/**
 * A callback to handle incoming notifications
 */
@Override
public final void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
    EldManager eldManager = null;
    TIOConnectionProvider tioConnectionProvider = null;
    WQSmartService wqSmartService = null;
    switch (this.classId) {
        case 0:
            eldManager = (EldManager) outer;
            if ((eldManager.mNotifyCharacteristic != null) &&
                    (eldManager.mNotifyCharacteristic == characteristic)) {
                final byte[] tempData = characteristic.getValue();
                // The first byte of every notification is dropped. Math.min keeps an empty value
                // from throwing and turns it into an empty string. For example, {0x01,'D','a'}
                // appends "Da". Bytes are decoded with the platform default charset.
                final byte[] temp = Arrays.copyOfRange(tempData, Math.min(1, tempData.length), tempData.length);
                String newValue = new String(temp);
                eldManager.partialString = eldManager.partialString + newValue;
                //chk if we have a complete string
                if (eldManager.partialString.contains("\r\n")) {
                    //if so put in fullStr
                    eldManager.fullRecord = eldManager.partialString.substring(0,
                            eldManager.partialString.indexOf("\r\n") + 2);
                    try {
                        //if there are more chars hang on to them
                        eldManager.partialString =
                                eldManager.partialString.substring(
                                        eldManager.partialString.indexOf("\r\n") + 2);
                    } catch (Exception e) {
                        //not a problem
                        eldManager.partialString = "";
                    }
                    String s1 = new String(eldManager.fullRecord);
                    Log.i("EldStr: [", s1 + "]");

                    // Any record containing "Flash" switches to firmware update mode before
                    // dispatch, so this record already goes to the update queue. This method never
                    // switches the state back.
                    if (s1.contains("Flash")) {
                        eldManager.eldBleState = EldManager.EldBleStates.ELD_FIRMWARE_UPDATE;
                    }

                    //dispatch based on state
                    switch (eldManager.eldBleState) {
                        case ELD_FIRMWARE_UPDATE:

                            Log.i("ELD_FW: [", s1 + "]");

                            //hand the message to the firmware update queue
                            try {
                                eldManager.updateMessageQ.add(s1);
                            } catch (final Exception e) {
                                Log.i("EldStr: Exception", e.getMessage());
                                //not a problem
                            }
                            break;
                        case ELD_NORMAL_DATA:
                            EldBroadcastTypes rt;

                            //data record
                            if (eldManager.fullRecord.indexOf("Data: ") == 0) {
                                EldDataRecord eldDataRecord =
                                        new EldDataRecord(eldManager.fullRecord);
                                // Records are parked in EldLastRecords, and the broadcast
                                // switch below reads them back from there. Each record must be
                                // stored before rt is set and the switch runs.
                                EldLastRecords.data = eldDataRecord;
                                rt = EldBroadcastTypes.ELD_DATA_RECORD;
                                //buffer record
                            } else if (eldManager.fullRecord.indexOf("Buffer: ") == 0) {
                                EldBufferRecord bufferRecord = new EldBufferRecord(0);

                                //parse out the stats
                                String[] elements = eldManager.fullRecord.split(",");
                                // Example: "Buffer: 12,34,56,78\r\n" gives temp0 "12", end
                                // sequence "34", total records "56" and storage remaining
                                // "78\r\n". The trailing CRLF is stripped only for the parse
                                // check.
                                elements[0] = elements[0].replace("Buffer: ", "");
                                String temp0 = elements[0];
                                bufferRecord.strEndSeqNo = element(elements, 1);
                                bufferRecord.strTotRecords = element(elements, 2);
                                bufferRecord.strStorageRemaining = element(elements, 3);

                                //test each element
                                try {
                                    // A field that does not parse is ignored, and the record is
                                    // still stored and dispatched.
                                    int q = Integer.parseInt(temp0);
                                } catch (NumberFormatException ex) {

                                }

                                try {
                                    int q = Integer.parseInt(bufferRecord.strEndSeqNo);
                                } catch (NumberFormatException ex) {

                                }

                                try {
                                    int q = Integer.parseInt(bufferRecord.strTotRecords);
                                } catch (NumberFormatException ex) {

                                }

                                try {
                                    int q = Integer.parseInt(bufferRecord.strStorageRemaining.replaceAll("\\r\\n", ""));

                                } catch (NumberFormatException ex) {

                                }

                                EldLastRecords.buffer = bufferRecord;
                                rt = EldBroadcastTypes.ELD_BUFFER_RECORD;


                                //cache record --- split into types
                            } else if (eldManager.fullRecord.indexOf("Record: ") == 0) {

                                //poweron
                                if (eldManager.fullRecord.indexOf("Record: Poweron") == 0) {
                                    EldCachedPoweronRecord eldPoweronRecord =
                                            new EldCachedPoweronRecord(eldManager.fullRecord);
                                    String[] elements = eldManager.fullRecord.split(",");

                                    // Field 0 is the "Record: Poweron" tag itself. Fields 1 to 4
                                    // follow, and the last one still carries the CRLF.
                                    String temp0 = element(elements, 1);
                                    String temp1 = element(elements, 2);
                                    String temp2 = element(elements, 3);
                                    String temp3 = element(elements, 4);

                                    //test each element
                                    try {
                                        int q = Integer.parseInt(temp0);
                                    } catch (NumberFormatException ex) {

                                    }
                                    try {
                                        int q = Integer.parseInt(temp1);
                                    } catch (NumberFormatException ex) {

                                    }
                                    try {
                                        long q = Long.parseLong(temp2);
                                    } catch (NumberFormatException ex) {

                                    }
                                    try {
                                        int q = Integer.parseInt(temp3.replaceAll("\r\n", ""));
                                    } catch (NumberFormatException ex) {

                                    }

                                    EldLastRecords.cached = eldPoweronRecord;

                                    //engineon
                                } else if (eldManager.fullRecord.indexOf("Record: Engineon") == 0) {
                                    // Engineon and Engineoff build the same record class. Only the
                                    // second argument differs: 0 here, 1 for Engineoff.
                                    EldCachedEngineonRecord eldEngineOnRecord = new EldCachedEngineonRecord(eldManager.fullRecord, 0);
                                    String[] elements = eldManager.fullRecord.split(",");
                                    eldEngineOnRecord.Vin = element(elements, 1);

                                    String temp0 = element(elements, 2);
                                    String temp1 = element(elements, 3);

                                    //test each element
                                    try {
                                        long q = Long.parseLong(temp0);
                                    } catch (NumberFormatException ex) {

                                    }
                                    try {
                                        int q = Integer.parseInt(temp1.replaceAll("\r\n", ""));
                                    } catch (NumberFormatException ex) {

                                    }

                                    EldLastRecords.cached = eldEngineOnRecord;

                                    //engineoff
                                } else if (eldManager.fullRecord.indexOf("Record: Engineoff") == 0) {
                                    EldCachedEngineonRecord eldEngineOnRecord = new EldCachedEngineonRecord(eldManager.fullRecord, 1);
                                    String[] elements = eldManager.fullRecord.split(",");
                                    eldEngineOnRecord.Vin = element(elements, 1);

                                    String temp0 = element(elements, 2);
                                    String temp1 = element(elements, 3);

                                    //test each element
                                    try {
                                        long q = Long.parseLong(temp0);
                                    } catch (NumberFormatException ex) {

                                    }
                                    try {
                                        int q = Integer.parseInt(temp1.replaceAll("\r\n", ""));
                                    } catch (NumberFormatException ex) {

                                    }

                                    EldLastRecords.cached = eldEngineOnRecord;

                                    //periodic
                                } else if (eldManager.fullRecord.indexOf("Record: Periodic") == 0) {
                                    EldCachedPeriodicRecord eldPeriodicRecord = new EldCachedPeriodicRecord(eldManager.fullRecord);
                                    EldLastRecords.cached = eldPeriodicRecord;

                                    //motionstart
                                } else if (eldManager.fullRecord.indexOf("Record: Motionstart") == 0) {
                                    EldCachedMotionStopRecord eldMotionStartRecord =
                                            new EldCachedMotionStopRecord(eldManager.fullRecord);
                                    EldLastRecords.cached = eldMotionStartRecord;

                                    //motionstop
                                } else if (eldManager.fullRecord.indexOf("Record: Motionstop") == 0) {
                                    EldCachedMotionStopRecord eldMotionStopRecord =
                                            new EldCachedMotionStopRecord(eldManager.fullRecord);
                                    EldLastRecords.cached = eldMotionStopRecord;
                                }
                                rt = EldBroadcastTypes.ELD_CACHED_RECORD;

                                //fuel record
                            } else if (eldManager.fullRecord.indexOf("Fuel: ") == 0) {

                                EldFuelRecord fueldRecord = new EldFuelRecord(eldManager.fullRecord);
                                //records look good process it
                                if (fueldRecord.recType == EldBroadcastTypes.ELD_FUEL_RECORD) {
                                    //parse the fuel record
                                    final String[] elements = eldManager.fullRecord.split(",");
                                    //test each element
                                    try {
                                        double q = Double.parseDouble(element(elements, 0));
                                    } catch (NumberFormatException ex) {

                                    }
                                    try {
                                        double q = Double.parseDouble(element(elements, 1));
                                    } catch (NumberFormatException ex) {

                                    }
                                    try {
                                        double q = Double.parseDouble(element(elements, 2));
                                    } catch (NumberFormatException ex) {

                                    }
                                    try {
                                        double q = Double.parseDouble(element(elements, 3));
                                    } catch (NumberFormatException ex) {

                                    }
                                    try {
                                        double q = Double.parseDouble(element(elements, 4));
                                    } catch (NumberFormatException ex) {

                                    }
                                    try {
                                        double q = Double.parseDouble(element(elements, 5));
                                    } catch (NumberFormatException ex) {

                                    }
                                    try {
                                        int q = Integer.parseInt(element(elements, 6));
                                    } catch (NumberFormatException ex) {

                                    }
                                    try {
                                        int q = Integer.parseInt(element(elements, 7));
                                    } catch (NumberFormatException ex) {

                                    }
                                    try {
                                        int q = Integer.parseInt(element(elements, 8));
                                    } catch (NumberFormatException ex) {

                                    }
                                    try {
                                        int q = Integer.parseInt(element(elements, 9));
                                    } catch (NumberFormatException ex) {

                                    }
                                    try {
                                        int q = Integer.parseInt(element(elements, 10));
                                    } catch (NumberFormatException ex) {

                                    }
                                    try {
                                        int q = Integer.parseInt(element(elements, 10));
                                    } catch (NumberFormatException ex) {

                                    }
                                }
                                EldLastRecords.fuel = fueldRecord;
                                rt = EldBroadcastTypes.ELD_FUEL_RECORD;
                            } else {
                                rt = EldBroadcastTypes.ELD_UNKNOWN;
                            }
                            //broadcast the record
                            switch (rt) {
                                // Only subscribed record types reach mEldBleDataCallback. The
                                // others are parsed and stored, but not delivered.
                                case ELD_DATA_RECORD:
                                    //dispatch it
                                    if (eldManager.subscribedRecordTypes.contains(EldBroadcastTypes.ELD_DATA_RECORD)) {
                                        //send the broadcast
                                        eldManager.mEldBleDataCallback.OnDataRecord(
                                                EldLastRecords.data,
                                                EldBroadcastTypes.ELD_DATA_RECORD);
                                    }
                                    break;
                                case ELD_BUFFER_RECORD:
                                    //dispatch it
                                    if (eldManager.subscribedRecordTypes.contains(EldBroadcastTypes.ELD_BUFFER_RECORD)) {
                                        //send the broadcast
                                        eldManager.mEldBleDataCallback.OnDataRecord(
                                                EldLastRecords.buffer,
                                                EldBroadcastTypes.ELD_BUFFER_RECORD);
                                    }
                                    break;
                                case ELD_CACHED_RECORD:
                                    //dispatch it
                                    if (eldManager.subscribedRecordTypes.contains(EldBroadcastTypes.ELD_CACHED_RECORD)) {
                                        //send the broadcast
                                        eldManager.mEldBleDataCallback.OnDataRecord(
                                                EldLastRecords.cached,
                                                EldBroadcastTypes.ELD_CACHED_RECORD);
                                    }
                                    break;
                                case ELD_FUEL_RECORD:
                                    //dispatch it
                                    if (eldManager.subscribedRecordTypes.contains(EldBroadcastTypes.ELD_FUEL_RECORD)) {
                                        //send the broadcast
                                        eldManager.mEldBleDataCallback.OnDataRecord(
                                                EldLastRecords.fuel,
                                                EldBroadcastTypes.ELD_FUEL_RECORD);
                                    }
                                    break;
                                default:
                                    break;

                            }
                            break;
                        case ELD_DEBUG_DATA:
                            //push all data into the queue
                            try {
                                // In debug mode every complete record is queued raw, CRLF
                                // included, without any parsing.
                                eldManager.debugDataQ.add(eldManager.fullRecord);
                            } catch (Exception e) {
                                //not a problem
                                Log.i("EldStr: Dbg Exception", e.getMessage());
                            }
                            break;
                    }
                    //reset the full string
                    eldManager.fullRecord = "";
                }
            }
            break;

        case 1:
            wqSmartService = (WQSmartService) outer;
            WQSmartService._access$300(wqSmartService, characteristic);
            break;
        default:
            tioConnectionProvider = (TIOConnectionProvider) outer;
            // Events from a GATT other than the provider's current one are ignored.
            if (gatt != tioConnectionProvider.mGatt) {
                break;
            }
            if (characteristic.getUuid().equals(TIOConnectionProvider.UART_TX_UUID)) {
                final byte[] data = characteristic.getValue();
                // Each received notification uses one local credit. When 16 or fewer remain, more
                // are granted below, so the peer keeps sending.
                tioConnectionProvider.mLocalCredits--;
                if (TIOManager.mIsTrace) {
                    STTrace.line(">> onCharacteristicChanged, " +
                            "RX data " + data.length +
                            " rx credits " + tioConnectionProvider.mLocalCredits
                    );
                }

                byte[] data2;
                // A positive remote characteristic size means every notification is framed: the
                // first byte, read unsigned, is the payload length. The length is clamped to the
                // bytes actually present. For example, {5,'a','b'} claims 5 but yields "ab", and
                // {2,'a','b','c'} yields "ab". With size 0 the whole value is passed on unchanged.
                if (tioConnectionProvider.mRemoteCharacteristicSize > 0) {
                    // the first byte carries the payload length
                    int len = data.length > 0 ? data[0] & 0xff : 0;
                    if (len > data.length - 1) {
                        len = Math.max(data.length - 1, 0);
                    }
                    data2 = new byte[len];
                    System.arraycopy(data, 1, data2, 0, len);
                } else {
                    data2 = data;
                }
                // hand the received data to the service
                final TIOService tioService = tioConnectionProvider.mService;
                // Received data goes to the service as message 13, tagged with the connection id.
                // Nothing is sent if no Message could be obtained.
                final Message message = Message.obtain(null, 13);
                if (message != null) {
                    message.obj = new TIORequest(tioConnectionProvider.mId, data2);
                    tioService.sendMessage(message);
                }

                if (tioConnectionProvider.mLocalCredits <= 16) {
                    tioConnectionProvider.grantLocalCredits();

                }

            } else if (characteristic.getUuid().equals(TIOConnectionProvider.UART_TX_CREDITS_UUID)) {
                final byte[] data = characteristic.getValue();
                // The credit count is read as a signed byte, so a value above 127 is added as a
                // negative number. A two-byte value also carries the peer's characteristic size,
                // which becomes the max frame size and the fifo's size.
                int oldCredits = tioConnectionProvider.mTxCreditsCharacteristic.getValue()[0];
                boolean prevZero = false;
                if (data.length == 2) {
                    tioConnectionProvider.mRemoteCharacteristicSize = data[1];
                    tioConnectionProvider.mMaxFrameSize = data[1];
                    tioConnectionProvider.mFifo.mRemoteCharacteristicSize = data[1];

                    if (TIOManager.mIsTrace) {
                        STTrace.line(">> #" + tioConnectionProvider.mInstanceId +
                                " EVENT onCharacteristicChanged, " +
                                "tx credit count " + oldCredits + " new size " + tioConnectionProvider.mRemoteCharacteristicSize);
                    }
                } else {
                    if (TIOManager.mIsTrace) {
                        STTrace.line(">> #" + tioConnectionProvider.mInstanceId + " EVENT onCharacteristicChanged, tx credit count " + oldCredits);
                    }
                }
                // Captured before the credits are added, so the writer thread is woken only when
                // credits rise from zero or less. Waking it on every grant is not needed.
                prevZero = tioConnectionProvider.mRemoteCredits <= 0;
                tioConnectionProvider.mRemoteCredits += oldCredits;

                // The remote credit count is capped at 64. A larger sum is logged as invalid and
                // clamped rather than rejected.
                if (tioConnectionProvider.mRemoteCredits > 64) {
                    STTrace.error("invalid remote UART credit count " + tioConnectionProvider.mRemoteCredits);
                    tioConnectionProvider.mRemoteCredits = 64;
                }
                // The first credits received while waiting for them complete the connection. Any
                // later grant only matters if the writer was starved.
                if (tioConnectionProvider.mState == TIOConnectionState.csWaitTxCredits) {
                    tioConnectionProvider.onHandleConnectionState(TIOConnectionState.csConnected);
                } else if (tioConnectionProvider.mState == TIOConnectionState.csConnected) {
                    if (prevZero) {
                        if (TIOManager.mIsTrace) {
                            STTrace.line("RR again, signal thread, new credits for TX = " + tioConnectionProvider.mRemoteCredits);
                        }
                        tioConnectionProvider.mWriteTrigger.release();
                    }

                }

            }
            break;
    }
}

/**
 * Called when a characteristic write completes
 */
@Override
public final void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
    EldManager eldManager = null;
    TIOConnectionProvider tioConnectionProvider = null;
    WQSmartService wqSmartService = null;
    WQSmartRequest request = null;
    switch (this.classId) {
        case 0:

            final byte[] data = characteristic.getValue();
            String writeLog = new String();

            //report the write result to the firmware update
            try {
                eldManager = (EldManager) outer;
                // Write results are queued only during a firmware update, one "Success" or
                // "Failed" per completed write. In other states nothing is queued.
                if(eldManager.eldBleState == EldManager.EldBleStates.ELD_FIRMWARE_UPDATE) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        eldManager.writeSucceededQ.add("Success");
                    } else {
                        eldManager.writeSucceededQ.add("Failed");
                    }
                }
            }
            catch (final Exception e) {
                Log.i("FW_UPD",e.getMessage());
            }

            //debug logging
            for (byte byteChar : data) {
                // %2x pads to width 2 with a space, and a byte is printed unsigned. For example,
                // 0x05 gives "0x 5 " and -1 gives "0xff ".
                writeLog = writeLog + String.format("0x%2x ", byteChar);
            }
            writeLog = writeLog + "] status: " + Integer.toString(status);
            Log.i("ELD_FW_UPDATE_STATUS", writeLog);
            break;

        case 1:
            wqSmartService = (WQSmartService) outer;
            request = wqSmartService.currentRequest;
            // Only a pending characteristic write completes here: 11 on success, 5 on failure,
            // then the next queued request starts. Otherwise the queue is not advanced.
            if (request.type == WQSmartRequest.RequestType.WRITE_CHARACTERISTIC) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    wqSmartService.sendMessage(request.requestId, 11);
                } else {
                    wqSmartService.sendMessage(request.requestId, 5);
                }
                wqSmartService.processNextRequest();
            }
            break;
        default:
            tioConnectionProvider = (TIOConnectionProvider) outer;
            if (gatt != tioConnectionProvider.mGatt) {
                break;
            }
            tioConnectionProvider.mLastStatus = status;
            if (characteristic.getUuid().equals(TIOConnectionProvider.UART_RX_CREDITS_UUID)) {
                if (TIOManager.mIsTrace) {
                    STTrace.line(">> #" + tioConnectionProvider.mInstanceId +
                            " EVENT onCharacteristicWrite(RX) completed, status " + status +
                            " (" + tioConnectionProvider.getRunTime() + " ms)"
                    );
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // A successful initial RX credit grant finishes the connection if the peer has
                    // already granted TX credits. If not, it waits in csWaitTxCredits.
                    if (tioConnectionProvider.mState == TIOConnectionState.csTxSubscribed) {
                        if (tioConnectionProvider.mRemoteCredits != 0) {
                            tioConnectionProvider.onHandleConnectionState(TIOConnectionState.csConnected);
                        } else {
                            tioConnectionProvider.onHandleConnectionState(TIOConnectionState.csWaitTxCredits);
                        }
                    }
                } else {
                    STTrace.error("error status " + status);
                    if (tioConnectionProvider.mState == TIOConnectionState.csTxSubscribed) {
                        tioConnectionProvider.handleConnectionError("Failed to grant initial UART credits; " +
                                TIOConnectionProvider.getErrorMessage(status), true);
                    }
                }


                // The writing flag is cleared under mWriteLock before the writer thread is
                // released, so the thread sees the finished write.
                if (tioConnectionProvider.mWriteThread != null) {
                    synchronized (tioConnectionProvider.mWriteLock) {
                        tioConnectionProvider.mIsWriting = false;
                    }
                    tioConnectionProvider.mWriteTrigger.release();
                }
            } else if (characteristic.getUuid().equals(TIOConnectionProvider.UART_RX_UUID)) {

                if (TIOManager.mIsTrace) {
                    STTrace.line(">> #" + tioConnectionProvider.mInstanceId +
                            " EVENT onCharacteristicWrite(TX) completed, status " + status +
                            " rc=" + tioConnectionProvider.mRemoteCredits +
                            " (" + tioConnectionProvider.getRunTime() + " ms)"
                    );
                }
                // Completion of a data write is handled by the provider, and the result is kept in
                // mLastStatus above.
                tioConnectionProvider.onRemoteWriteCompletion(status);

            } else {
                STTrace.error("unknown characteristic written "
                        + characteristic.getUuid().toString());
            }
            break;

    }
}

@Override
public final void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
    EldManager eldManager = null;
    TIOConnectionProvider tioConnectionProvider = null;
    WQSmartService wqSmartService = null;
    switch (this.classId) {
        case 0:
            eldManager = (EldManager) outer;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // On a connection the ELD starts service discovery, and notifications are enabled
                // in onServicesDiscovered.
                eldManager.mEldGatt.discoverServices();
            }

            //disconnect
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                //set disconnect detected
                eldManager.disconnectDetected = true;

                //stop the updater thread
                if (eldManager.updateThread != null) {
                    // On disconnect the update thread is stopped, notifications are turned off and
                    // the GATT is closed.
                    eldManager.updateThread.interrupt();
                }

                //stop notifications
                if (eldManager.mNotifyCharacteristic != null) {
                    eldManager.mEldGatt.setCharacteristicNotification(
                            eldManager.mNotifyCharacteristic, false);
                }

                //close the GATT
                if (eldManager.mEldGatt != null) {
                    eldManager.mEldGatt.close();
                }
            }


            final EldBleStateChangeCallback stateChangeCallback = eldManager.mEldBleStateChangeCallback;
            if (stateChangeCallback != null) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    //log it
                    Timber.Forest.tag(VtUtilExtensionsKt.getTAG(stateChangeCallback));
                    Timber.Forest.i("Bluetooth LE Connected");
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    //log it
                    Timber.Forest.tag(VtUtilExtensionsKt.getTAG(stateChangeCallback));
                    Timber.Forest.e("gattCallback Bluetooth LE Disconnected");

                    //report the lost connection on the owner's handler
                    final Handler handler = stateChangeCallback.handler;
                    final String name = stateChangeCallback.name;
                    final IVbusDataStreamErrorHandler errorHandler = stateChangeCallback.errorHandler;
                    handler.post(() -> errorHandler.resetConnection(name + " connection lost", true));
                }
            }
            break;
        case 1:
            wqSmartService = (WQSmartService) outer;
            final LinkedList requestQueue = wqSmartService.requestQueue;
            Log.d("Priratia", "onConnectionStateChange state: " + newState + " status: " + status);
            // A connection is honored only while mGattClient is set. The queue and current request
            // are dropped first, so that no stale request completes on the new connection.
            if (newState == BluetoothProfile.STATE_CONNECTED && wqSmartService.mGattClient != null) {
                requestQueue.clear();
                wqSmartService.currentRequest = null;

                wqSmartService.mConnectionState = BluetoothProfile.STATE_CONNECTED;

                final Intent intent = new Intent("com.priratia.WQ.ACTION_GATT_CONNECTED");
                LocalBroadcastManager.getInstance(wqSmartService).sendBroadcast(intent);
                Log.d("Priratia", "WQSS: Connected to GATT server.");
                Log.d("Priratia", "WQSS: Attempting to start service discovery:" +
                        wqSmartService.mGattClient.discoverServices());

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                wqSmartService.mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

                // On disconnect the device cache is refreshed and pending requests are discarded.
                // The client is disconnected, closed and cleared, so the next connection starts
                // with a fresh GATT.
                wqSmartService.refreshDeviceCache();

                requestQueue.clear();
                wqSmartService.currentRequest = null;

                final BluetoothGatt bluetoothGatt = wqSmartService.mGattClient;
                if (bluetoothGatt != null) {
                    if (wqSmartService.mBtAdapter == null || bluetoothGatt == null) {
                        Log.w("Priratia", "WQSS: BluetoothAdapter not initialized");
                    } else {
                        bluetoothGatt.disconnect();
                    }
                    wqSmartService.mGattClient.close();
                    wqSmartService.mGattClient = null;
                }

                Log.d("Priratia", "WQSS: Disconnected from GATT server.");
                final Intent intent = new Intent("com.priratia.WQ.ACTION_GATT_DISCONNECTED");
                LocalBroadcastManager.getInstance(wqSmartService).sendBroadcast(intent);
            }
            break;
        default:
            tioConnectionProvider = (TIOConnectionProvider) outer;
            if (gatt != tioConnectionProvider.mGatt) {
                break;
            }
            tioConnectionProvider.mLastStatus = status;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // A connect event with a failure status is treated as a connection error rather
                // than a connection.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    if (TIOManager.mIsTrace) {
                        STTrace.line(">> #" +
                                tioConnectionProvider.mInstanceId + " EVENT GATE_CONNECT_FAILED in " +
                                tioConnectionProvider.mState
                        );
                    }

                    tioConnectionProvider.handleConnectionError(TIOConnectionProvider.getErrorMessage(status), false);

                } else {

                    if (TIOManager.mIsTrace) {
                        STTrace.line(">> #" +
                                tioConnectionProvider.mInstanceId + " EVENT GATE_CONNECT #" +
                                tioConnectionProvider.mInstanceId +
                                " in " + tioConnectionProvider.mState +
                                "(" +
                                tioConnectionProvider.getRunTime() +
                                " ms)"
                        );
                    }
                    if (tioConnectionProvider.mState == TIOConnectionState.csConnectPending) {
                        // A connect that completes during a 133 reconnect cancels its watchdog and
                        // clears the flag.
                        if (tioConnectionProvider.mReconnectRequested) {
                            tioConnectionProvider.mReconnectWatch.cancel();
                            tioConnectionProvider.mReconnectRequested = false;
                        }

                        tioConnectionProvider.onHandleConnectionState(
                                TIOConnectionState.csGattConnected);
                    } else {
                        STTrace.error(" CONNECT in already connected state, ignore ");
                    }
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect that arrives after the provider has already reached csDisconnected
                // is logged and ignored.
                if (tioConnectionProvider.mState == TIOConnectionState.csDisconnected) {
                    STTrace.error("! ignore GATE_DISCONNECT for #"
                            + tioConnectionProvider.mInstanceId + " already in csDisconnect");

                } else {
                    if (TIOManager.mIsTrace) {
                        STTrace.line(">> #" + tioConnectionProvider.mInstanceId +
                                " EVENT GATE_DISCONNECT in " + tioConnectionProvider.mState
                        );
                    }

                    switch (tioConnectionProvider.mState) {
                        case csConnectPending:
                            // On status 133 while connecting, a single reconnect is attempted with
                            // a 60000 ms (60 s) watchdog. A second 133 while that reconnect is
                            // pending, or a connect() that cannot start, ends in csDisconnected.
                            if (status == 133) {
                                //'retry' connect if 133
                                if (tioConnectionProvider.mReconnectRequested == false) {
                                    if (tioConnectionProvider.mGatt.connect()) {
                                        try {
                                            tioConnectionProvider.mReconnectWatch.schedule(new TIOGattListenerTimerTask(this, 0), 60000L);
                                        } catch (Exception e) {
                                            //not an issue
                                        }
                                        tioConnectionProvider.mReconnectRequested = true;
                                    } else {
                                        tioConnectionProvider.mReconnectRequested = false;
                                        tioConnectionProvider.onHandleConnectionState(TIOConnectionState.csDisconnected);
                                    }
                                } else {
                                    tioConnectionProvider.mReconnectRequested = false;
                                    tioConnectionProvider.onHandleConnectionState(TIOConnectionState.csDisconnected);
                                }
                            } else {
                                tioConnectionProvider.onHandleConnectionState(TIOConnectionState.csDisconnected);
                            }
                            break;
                        // csCallFailed is entered from the Android 4 retry paths. The GATT is
                        // closed and dropped here. If a call retry was flagged, the flag is
                        // cleared so the connect is retried only once.
                        case csCallFailed:
                            tioConnectionProvider.mGatt.close();
                            tioConnectionProvider.mGatt = null;
                            if (tioConnectionProvider.mIsCallRetry) {
                                tioConnectionProvider.mIsCallRetry = false;
                                tioConnectionProvider.onHandleConnectionState(TIOConnectionState.csConnectPending);
                            }
                            break;
                        case csServicesDiscovered:
                            // On Android major version 4, a disconnect right after discovery
                            // closes the GATT and goes back to csConnectPending instead of
                            // reporting the disconnect.
                            if (tioConnectionProvider.mAndroidVersionMain == 4) {
                                if (TIOManager.mIsTrace) {
                                    STTrace.line(
                                            " Start internal call retry for " +
                                                    "Android 4");
                                }
                                tioConnectionProvider.mGatt.close();

                                tioConnectionProvider.onHandleConnectionState(TIOConnectionState.csConnectPending);

                            } else {
                                tioConnectionProvider.onHandleConnectionState(TIOConnectionState.csDisconnected);
                            }
                            break;
                        default:
                            tioConnectionProvider.onHandleConnectionState(TIOConnectionState.csDisconnected);
                            break;

                    }

                }
            }
            break;

    }
}

@Override
public void onDescriptorRead(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
    WQSmartService wqSmartService = null;
    WQSmartRequest request = null;
    switch (this.classId) {
        case 1:
            final BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();

            wqSmartService = (WQSmartService) outer;
            request = wqSmartService.currentRequest;

            if (request.type == WQSmartRequest.RequestType.CHARACTERISTIC_NOTIFICATION) {

                // A failed read is reported with 5 only when enabling. Handling still continues,
                // and the notification may still be set up.
                if (request.value[0] != 0 && status != BluetoothGatt.GATT_SUCCESS) {
                    wqSmartService.sendMessage(request.requestId, 5);
                }

                //only handle the characteristic the request is pending on
                if (characteristic.getService().getUuid().compareTo(
                        wqSmartService.mPendingCharacteristic.getService().getUuid()) != 0
                        || characteristic.getUuid().compareTo(
                        wqSmartService.mPendingCharacteristic.getUuid()) != 0) {
                    return;
                }

                boolean enabled = true;
                // A first request byte of 0 means disable, and any other value means enable.
                if (wqSmartService.currentRequest.value[0] == 0) {
                    enabled = false;
                }

                boolean success = false;
                if (wqSmartService.isConnected()) {
                    final BluetoothGatt bluetoothGatt = wqSmartService.mGattClient;
                    if (bluetoothGatt != null) {
                        if (bluetoothGatt.setCharacteristicNotification(characteristic, enabled)) {
                            final BluetoothGattDescriptor descriptor1 = characteristic.getDescriptor(WQSmartService.WQSmartUuid.CCC.value);
                            if (descriptor1 != null) {
                                if (enabled) {
                                    descriptor1.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                } else {
                                    descriptor1.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                                }
                                // The request completes in onDescriptorWrite, which advances the
                                // queue. If any step here fails, 5 is sent and the queue is not
                                // advanced.
                                success = wqSmartService.mGattClient.writeDescriptor(descriptor1);
                            }
                        }
                    } else {
                        Log.w("Priratia", "WQSS: EN BluetoothAdapter not initialized");
                    }
                } else {
                    Log.w("Priratia", "WQSS: EN BluetoothAdapter not initialized");
                }
                if (!success) {
                    wqSmartService.sendMessage(wqSmartService.currentRequest.requestId, 5);
                }
            } else if (request.type == WQSmartRequest.RequestType.READ_DESCRIPTOR) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    wqSmartService.sendMessage(request.requestId, 5);
                }
                wqSmartService.processNextRequest();
            }
            break;
        default:
            super.onDescriptorRead(gatt, descriptor, status);
            break;
    }
}

@Override
public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor,
                              final int status) {
    TIOConnectionProvider tioConnectionProvider = null;
    WQSmartService wqSmartService = null;
    WQSmartRequest request = null;
    switch (this.classId) {
        case 1:
            descriptor.getCharacteristic();
            wqSmartService = (WQSmartService) outer;
            request = wqSmartService.currentRequest;
            if (request.type == WQSmartRequest.RequestType.CHARACTERISTIC_NOTIFICATION) {
                // a failed notification subscription is reported with 5
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    wqSmartService.sendMessage(request.requestId, 5);
                }
            }
            // Every descriptor write completion advances the queue, whatever the status.
            wqSmartService.processNextRequest();
            break;
        case 2:
            tioConnectionProvider = (TIOConnectionProvider) outer;
            if (gatt != tioConnectionProvider.mGatt) {
                STTrace.error("! onDescriptorWrite not our GATT instance");
                break;
            }
            final BluetoothGattCharacteristic characteristic1 = descriptor.getCharacteristic();
            tioConnectionProvider.mLastStatus = status;
            // Decremented on every descriptor write completion, successful or not. The Android 4
            // branch below relies on it reaching 0.
            tioConnectionProvider.mWriteCharacteristicPending--;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (characteristic1.getUuid().equals(TIOConnectionProvider.UART_TX_UUID)) {
                    if (TIOManager.mIsTrace) {
                        STTrace.line(">> EVENT onDescriptorWrite, " +
                                " sucessfully subscribed to TX characteristic" +
                                " (" + tioConnectionProvider.getRunTime() + " ms)");
                    }
                    // Successful subscriptions drive the connection state machine, first TX, then
                    // TX credits.
                    tioConnectionProvider.mTxSubscribed = true;
                    tioConnectionProvider.onHandleConnectionState(TIOConnectionState.csTxSubscribed);
                } else if (characteristic1.getUuid().equals(TIOConnectionProvider.UART_TX_CREDITS_UUID)) {
                    if (TIOManager.mIsTrace) {
                        STTrace.line(">> EVENT onDescriptorWrite, " +
                                " sucessfully subscribed to TX CREDITS characteristic" +
                                " (" + tioConnectionProvider.getRunTime() + " ms)");
                    }
                    tioConnectionProvider.mTxCreditsSubscribed = true;
                    tioConnectionProvider.onHandleConnectionState(TIOConnectionState.csTxCreditsSubscribed);
                }
            } else {
                // something went wrong if we get here
                if (TIOManager.mIsTrace) {
                    if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
                        STTrace.error(">> !! onDescriptorWriteFailed(+" + tioConnectionProvider.mWriteCharacteristicPending +
                                ")" + ",  status " + status +
                                " (GATT_INSUFFICIENT_AUTHENTICATION), wait for bonding event" +
                                " (" + tioConnectionProvider.getRunTime() + " ms)");
                    } else {
                        STTrace.error(">> !! onDescriptorWriteFailed (" +
                                tioConnectionProvider.mWriteCharacteristicPending +
                                "),  status " + status +
                                "(" + tioConnectionProvider.getRunTime() + " ms)");
                    }
                }
                tioConnectionProvider.mLastStatus = status;
                if (characteristic1.getUuid().equals(TIOConnectionProvider.UART_TX_CREDITS_UUID)) {
                    tioConnectionProvider.mTxCreditsSubscribed = false;
                    // Only status 0x85 on the TX credits subscribe gets further handling. Any
                    // other failure just clears mTxCreditsSubscribed.
                    if (status != 0x85) {

                    } else {
                        // If the failure comes during a pairing request, re-entering
                        // csServicesDiscovered retries the TX credits subscription.
                        if (tioConnectionProvider.mState ==
                                TIOConnectionState.csPairingRequest) {
                            if (TIOManager.mIsTrace) {
                                STTrace.error("Retry subscribe TX credits");
                            }
                            tioConnectionProvider.onHandleConnectionState(TIOConnectionState.csServicesDiscovered);

                        } else {
                            if (tioConnectionProvider.mAndroidVersionMain <= 4) {
                                if (tioConnectionProvider.mIsAndroid4) {
                                    // With no descriptor writes left pending, nothing is done and
                                    // the bonding event is awaited. Otherwise a call retry is
                                    // flagged, and csCallFailed leads through the disconnect
                                    // handler back to csConnectPending.
                                    if (tioConnectionProvider.mWriteCharacteristicPending == 0) {
                                        // the failed subscribe came before the bonding, wait for the bonding event
                                        if (TIOManager.mIsTrace) {
                                            STTrace.error("wait for bonding," +
                                                    " but here is a BUG in Android 4.x and " +
                                                    "disconnect follows");
                                        }
                                    } else {
                                        if (TIOManager.mIsTrace) {
                                            STTrace.error("It seems " +
                                                    " a BUG in Android 4.x, we try a call retry");
                                        }
                                        tioConnectionProvider.mIsCallRetry = true;
                                        tioConnectionProvider.onHandleConnectionState(TIOConnectionState.csCallFailed);

                                    }
                                }
                            } else {
                                tioConnectionProvider.handleConnectionError("Cannot subscribe TX " +
                                        "credits, Bluedroid error " +
                                        status + " (BTA_GATT_ERROR)", true);


                            }
                        }
                    }
                }
            }
            break;
        default:
            super.onDescriptorWrite(gatt, descriptor, status);
            break;
    }
}

@Override
public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
    TIOConnectionProvider tioConnectionProvider = null;
    switch (this.classId) {
        case 2:
            tioConnectionProvider = (TIOConnectionProvider) outer;
            if (gatt != tioConnectionProvider.mGatt || tioConnectionProvider.mGatt == null) {
                return;
            }
            if (TIOManager.mIsTrace) {
                STTrace.line(">> #" + tioConnectionProvider.mInstanceId
                        + " EVENT onReadRemoteRssi " + rssi);
            }
            // The RSSI is stored and the pending flag cleared. A nonzero mRssiDelay makes this a
            // periodic poll: the value goes to the service as message 18 and the timer is
            // rescheduled. With a delay of 0 it runs only once.
            tioConnectionProvider.mLastRssi = rssi;
            tioConnectionProvider.mRssiPending = false;
            if (tioConnectionProvider.mRssiDelay != 0) {
                // hand the rssi to the service
                final TIOService tioService = tioConnectionProvider.mService;
                final Message message = Message.obtain(null, 18);
                if (message != null) {
                    message.obj = new TIORequest(tioConnectionProvider.mId, status, rssi);
                    tioService.sendMessage(message);
                }
                // re-install to timer
                tioConnectionProvider.mRssiTimer.schedule(new TIOGattListenerTimerTask(this, 1), tioConnectionProvider.mRssiDelay);
            }
            break;
        default:
            super.onReadRemoteRssi(gatt, rssi, status);
            break;
    }
}

@Override
public void onCharacteristicRead(final BluetoothGatt gatt,
                                 final BluetoothGattCharacteristic characteristic,
                                 final int status) {
    WQSmartService wqSmartService = null;
    WQSmartRequest request = null;
    switch (this.classId) {
        case 1:
            wqSmartService = (WQSmartService) outer;
            request = wqSmartService.currentRequest;

            if (request.type == WQSmartRequest.RequestType.READ_CHARACTERISTIC) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // A successful read is handed to the same handler as notifications, so read
                    // values and notified values arrive the same way.
                    WQSmartService._access$300(wqSmartService, characteristic);
                } else {
                    // A failed read is reported with 5, and the queue advances either way.
                    wqSmartService.sendMessage(request.requestId, 5);
                }
                wqSmartService.processNextRequest();
            }
            break;
        default:
            super.onCharacteristicRead(gatt, characteristic, status);
            break;
    }
}

@Override
public final void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
    EldManager eldManager = null;
    TIOConnectionProvider tioConnectionProvider = null;
    WQSmartService wqSmartService = null;
    switch (this.classId) {
        case 0:
            eldManager = (EldManager) outer;

            // update and notify on the ELD notify characteristic
            for (final BluetoothGattService service : eldManager.mEldGatt.getServices()) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (final BluetoothGattCharacteristic characteristic : characteristics) {
                    //enable the notify characteristic of interest
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY)
                            == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {

                        // Every characteristic with the notify property is stored, so the last one
                        // found wins. onCharacteristicChanged only handles that one instance.
                        eldManager.mNotifyCharacteristic = characteristic;
                        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                        // Every descriptor of that characteristic, not only the client
                        // configuration one, gets the enable value.
                        for (final BluetoothGattDescriptor descriptor : descriptors) {
                            eldManager.mEldGatt.setCharacteristicNotification(characteristic, true);
                            //enable notification or indication
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            //initiate the write, retry once if it could not be started
                            boolean written = eldManager.mEldGatt.writeDescriptor(descriptor);
                            // writeDescriptor returns false when the write cannot be started, for
                            // example while another GATT operation is outstanding. One immediate
                            // retry is made and its result is not checked.
                            if (!written) {
                                eldManager.mEldGatt.writeDescriptor(descriptor);
                            }
                        }
                    }
                }
            }
            break;
        case 1:
            wqSmartService = (WQSmartService) outer;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.v("Priratia", "WQSS: onServicesDiscovered mBluetoothGatt = " + wqSmartService.mGattClient);

                final Intent intent = new Intent("com.priratia.WQ.ACTION_GATT_SERVICES_DISCOVERED");
                LocalBroadcastManager.getInstance(wqSmartService).sendBroadcast(intent);
                // After discovery succeeds, the connected broadcast is followed by message 7 to
                // the service's handler.
                wqSmartService.mWherequbeService.mMHT.mHandler.sendEmptyMessage(7);
            } else {
                // A failed discovery is only logged with its status.
                Log.d("Priratia", "WQSS: onServicesDiscovered received: " + status);
            }
            break;
        default:
            final long now = System.currentTimeMillis();
            tioConnectionProvider = (TIOConnectionProvider) outer;
            // Measured from the provider's last timestamp. It is computed before the GATT check,
            // and used both for the trace and for the bonded-device delay below.
            final long runTime = now - tioConnectionProvider.mLastTimeStamp;
            if (gatt != tioConnectionProvider.mGatt) {
                break;
            }
            if (TIOManager.mIsTrace) {
                STTrace.line(">> EVENT onServicesDiscovered status " +
                        status + " (" + runTime + " ms)");
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // Status 129 on Android 4 starts a call retry via csCallFailed. Every other
                // failure is reported as a connection error.
                if (tioConnectionProvider.mIsAndroid4 && status == 129) {
                    STTrace.line(" Perform call retry, something seems wrong" +
                            " with chached BT info in Android 4");
                    tioConnectionProvider.mIsCallRetry = true;
                    tioConnectionProvider.onHandleConnectionState(TIOConnectionState.csCallFailed);
                } else {
                    tioConnectionProvider.handleConnectionError("TIO service not discovered, status " +
                            status, true);
                }
            } else {
                // The service and TX references are cleared before the scan. The checks below then
                // only pass with characteristics found in this discovery.
                tioConnectionProvider.mGattService = null;
                tioConnectionProvider.mTxCharacteristic = null;
                tioConnectionProvider.mTxCreditsCharacteristic = null;

                // The state is set directly, not through onHandleConnectionState. That transition
                // runs later, either immediately below or from the deferred timer.
                tioConnectionProvider.mState = TIOConnectionState.csServicesDiscovered;

                if (TIOManager.mIsTrace) {
                    STTrace.line(
                            " found " + tioConnectionProvider.mGatt.getServices().size() +
                                    " services");
                }

                for (final BluetoothGattService service : tioConnectionProvider.mGatt.getServices()) {
                    if (TIOManager.mIsTrace) {
                        STTrace.line("    - service " + service.getUuid().toString());
                    }
                    if (service.getUuid().equals(TIOConnectionProvider.TIO_SERVICE_UUID)) {
                        tioConnectionProvider.mGattService = service;
                        for (final BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                            if (characteristic.getUuid().equals(TIOConnectionProvider.UART_TX_CREDITS_UUID)) {
                                if (TIOManager.mIsTrace) {
                                    STTrace.line(
                                            "        'TxCredits' characteristic " +
                                                    characteristic.getUuid().toString() +
                                                    "; properties = " + characteristic.getProperties() +
                                                    "; permissions = " + characteristic.getPermissions()
                                    );
                                }
                                tioConnectionProvider.mTxCreditsCharacteristic = characteristic;
                            } else if (characteristic.getUuid().equals(TIOConnectionProvider.UART_TX_UUID)) {
                                if (TIOManager.mIsTrace) {
                                    STTrace.line(
                                            "       'Tx' characteristic " +
                                                    characteristic.getUuid().toString() +
                                                    "; properties = " + characteristic.getProperties() +
                                                    "; permissions = " + characteristic.getPermissions()
                                    );
                                }
                                tioConnectionProvider.mTxCharacteristic = characteristic;
                            } else if (characteristic.getUuid().equals(TIOConnectionProvider.UART_RX_CREDITS_UUID)) {
                                if (TIOManager.mIsTrace) {
                                    STTrace.line(
                                            "       'RxCredits' characteristic " +
                                                    characteristic.getUuid().toString() +
                                                    "; properties = " + characteristic.getProperties() +
                                                    "; permissions = " + characteristic.getPermissions()
                                    );
                                }
                                tioConnectionProvider.mRxCreditsCharacteristic = characteristic;
                            } else if (characteristic.getUuid().equals(TIOConnectionProvider.UART_RX_UUID)) {
                                if (TIOManager.mIsTrace) {
                                    STTrace.line(
                                            "       'Rx' characteristic " +
                                                    characteristic.getUuid().toString() +
                                                    "; properties = " + characteristic.getProperties() +
                                                    "; permissions = " + characteristic.getPermissions()
                                    );
                                }
                                tioConnectionProvider.mRxCharacteristic = characteristic;
                                // Writes to the RX characteristic are sent without response.
                                tioConnectionProvider.mRxCharacteristic.setWriteType(
                                        BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            }
                            if (TIOManager.mIsTrace) {
                                for (final BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
                                    STTrace.line(
                                            "            descriptor " +
                                                    descriptor.getUuid().toString());
                                }
                            }
                        }
                    }
                }
                // The TIO service and all four UART characteristics must be present. Otherwise the
                // connection fails with an error.
                if (tioConnectionProvider.mGattService == null) {
                    tioConnectionProvider.handleConnectionError("TIO service not discovered.", true);


                } else if (tioConnectionProvider.mTxCharacteristic == null ||
                        tioConnectionProvider.mTxCreditsCharacteristic == null ||
                        tioConnectionProvider.mRxCharacteristic == null ||
                        tioConnectionProvider.mRxCreditsCharacteristic == null) {
                    tioConnectionProvider.handleConnectionError("TIO characteristics missing.", true);

                } else if (tioConnectionProvider.mDevice.getBondState() != BluetoothDevice.BOND_NONE) {
                    // Bonded devices are processed after a delay. It is 700 ms when discovery was
                    // quick, and only 20 ms when discovery already took more than 150 ms. For
                    // example, a runTime of 100 waits 700 ms and a runTime of 200 waits 20 ms.
                    long delta = 700;
                    if (runTime > 150) {
                        delta = 20;
                    }
                    if (TIOManager.mIsTrace) {
                        STTrace.line(
                                "Device already bonded, wait " + delta +
                                        " ms to get encryption start a chance");
                    }
                    tioConnectionProvider.mDeferrTimer.schedule(new TIOGattListenerTimerTask(this, 2), delta);
                } else {
                    if (TIOManager.mIsTrace) {
                        STTrace.line(
                                "Device not bonded, process immediatly");
                    }
                    tioConnectionProvider.onHandleConnectionState(TIOConnectionState.csServicesDiscovered);

                }

            }
            break;

    }
}

}
