package com.sollaria.eldblelib;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.util.Log;

import com.solnonia.vtlib.util.extensions.VtUtilExtensionsKt;
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * BLE GATT callback of the ELD manager. (The optimizer had merged the WQSmart service's and the TIO
 * connection provider's callbacks into this class; those are the vendor libraries' own and live in
 * their stand-ins.)
 */
public final class EldGattCallback extends BluetoothGattCallback {
/**
 * 0: outer is the EldManager served; other values serve nothing.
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
                        eldManager.eldBleState = EldManager$EldBleStates.ELD_FIRMWARE_UPDATE;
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

                                EldFuelRecord fueldRecord = new EldFuelRecord(0);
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
                                                (EldDataRecord) EldLastRecords.data,
                                                EldBroadcastTypes.ELD_DATA_RECORD);
                                    }
                                    break;
                                case ELD_BUFFER_RECORD:
                                    //dispatch it
                                    if (eldManager.subscribedRecordTypes.contains(EldBroadcastTypes.ELD_BUFFER_RECORD)) {
                                        //send the broadcast
                                        eldManager.mEldBleDataCallback.OnDataRecord(
                                                (EldBufferRecord) EldLastRecords.buffer,
                                                EldBroadcastTypes.ELD_BUFFER_RECORD);
                                    }
                                    break;
                                case ELD_CACHED_RECORD:
                                    //dispatch it
                                    if (eldManager.subscribedRecordTypes.contains(EldBroadcastTypes.ELD_CACHED_RECORD)) {
                                        //send the broadcast
                                        eldManager.mEldBleDataCallback.OnDataRecord(
                                                (EldCachedDataRecord) EldLastRecords.cached,
                                                EldBroadcastTypes.ELD_CACHED_RECORD);
                                    }
                                    break;
                                case ELD_FUEL_RECORD:
                                    //dispatch it
                                    if (eldManager.subscribedRecordTypes.contains(EldBroadcastTypes.ELD_FUEL_RECORD)) {
                                        //send the broadcast
                                        eldManager.mEldBleDataCallback.OnDataRecord(
                                                (EldFuelRecord) EldLastRecords.fuel,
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
                    eldManager.partialString = "";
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
    switch (this.classId) {
        case 0:

            final byte[] data = characteristic.getValue();
            String str = new String();

            //report the write result to the firmware update
            try {
                eldManager = (EldManager) outer;
                // Write results are queued only during a firmware update, one "Success" or
                // "Failed" per completed write. In other states nothing is queued.
                if(eldManager.eldBleState == EldManager$EldBleStates.ELD_FIRMWARE_UPDATE) {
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
                str = str + String.format("0x%2x ", byteChar);
            }
            str = str + "] status: " + Integer.toString(status);
            Log.i("ELD_FW_UPDATE_STATUS", str);
            break;
    }
}

@Override
public final void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
    EldManager eldManager = null;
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
    }
}

@Override
public final void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
    EldManager eldManager = null;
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
    }
}

}
