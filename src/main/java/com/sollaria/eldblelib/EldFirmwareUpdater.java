package com.sollaria.eldblelib;

import android.bluetooth.BluetoothGattCharacteristic;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class EldFirmwareUpdater implements java.lang.Runnable {
    public int addressWord;
    public int pktCount;
    public int timeDelay;
    public String msgStr;
    public final byte[] data;
    final com.sollaria.eldblelib.EldManager manager;
    public final com.sollaria.eldblelib.EldManager eldInstance;
    public com.sollaria.eldblelib.EldFirmwareUpdateStates curState;

    public EldFirmwareUpdater(EldManager eldManager, EldManager eldDevice) {
        this.manager = eldManager;
        this.addressWord = 0;
        this.pktCount = 0;
        this.timeDelay = 0;
        eldInstance = eldDevice;
        curState = EldFirmwareUpdateStates.CHECK_DOWNLOAD;
        data = new byte[20];
    }

    @Override
    public final void run() {

        byte[] FW_buf = data;

        int blockNum = 0;

        BufferedInputStream bufStream = null;
        InputStream inStream = null;
        try {
            Uri contentUri;
            while (true) {
                switch (curState.ordinal()) {
                    case 0: {
                        // first check if there was a correct download from the URL
                        msgStr = "";
                        try {
                            msgStr = (String) eldInstance.downloadStatusQ.poll(1000, TimeUnit.MILLISECONDS);
                            String status = manager.dm.CheckDownloadStatus(manager.fwDownloadId);
                            if (status.contains("ERROR")
                                    ||(  (timeDelay > 100) && (msgStr == null))){
                                manager.mEldFirmwareUpdateCallback.onUpdateNotification("Status: Error downloading " + status);
                                manager.eldBleState = EldManager.EldBleStates.ELD_NORMAL_DATA;
                                return;
                            }
                            timeDelay++;

                            status = status.replace("STATUS_SUCCESSFUL Filename:", "");
                            Log.i("ELD_FW", status);

                        } catch (Exception e) {
                            Log.i("ELD_FW", e.getMessage());
                            manager.mEldFirmwareUpdateCallback.onUpdateNotification("Status: Exception - Error downloading " + e.getMessage());
                            manager.eldBleState = EldManager.EldBleStates.ELD_NORMAL_DATA;
                            return;
                        }
                        if (msgStr == null) {
                            break;
                        }
                        Log.i("ELD_FW", "download completed");
                        curState = EldFirmwareUpdateStates.INIT_UPDATE;

                        try {
                            contentUri = Uri.parse(msgStr.replace("file:", ""));
                            inStream = eldInstance.mAppContext.getContentResolver().openInputStream(contentUri);
                            bufStream = new BufferedInputStream(inStream);

                            manager.downloadFilesize = bufStream.available();

                            if (manager.downloadFilesize == 0) {
                                curState = EldFirmwareUpdateStates.EXIT_UPDATE;
                                manager.mEldFirmwareUpdateCallback.onUpdateNotification("Status: Already on latest release");
                                break;
                            }
                            // Allow marking to allow reprocessing after a read error
                            bufStream.mark(0x10 + manager.downloadFilesize);
                            Thread.sleep(3000);
                        } catch (Exception e) {
                            manager.mEldFirmwareUpdateCallback.onUpdateNotification("Status: Error processing downloaded file ");
                            manager.eldBleState = EldManager.EldBleStates.ELD_NORMAL_DATA;
                            Log.i("ELD_FW", e.getMessage());
                            return;
                        }
                        break;
                    }
                    case 1: {
                        // initialize the update
                        manager.mEldFirmwareUpdateCallback.onUpdateNotification("Status: Initiating firmware update " + Integer.toString(manager.downloadFilesize));
                        String  header = "STARTFLASH";
                        byte[] strBuf = (header + "\r\n").getBytes();
                        byte[] txBuf = new byte[1 + strBuf.length]; // allow space
                        System.arraycopy(strBuf, 0, txBuf, 1, strBuf.length); // transfer to position 1 in array
                        txBuf[0] = manager.txSeqNo;
                        pktCount = 0;
                        manager.txSeqNo = (byte) (manager.txSeqNo + 1);
                        eldInstance.mNotifyCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        eldInstance.mNotifyCharacteristic.setValue(txBuf);
                        eldInstance.mEldGatt.writeCharacteristic(manager.mNotifyCharacteristic);
                        curState = EldFirmwareUpdateStates.WAIT_UPDATE_START;
                        break;
                    }
                    case 2: {
                        // wait for start update notification
                        try {
                            msgStr = (String) eldInstance.updateMessageQ.take();
                        } catch (Exception e) {
                            Log.i("EldStr: Exception", e.getMessage());
                        }

                        if (msgStr.contains("Flash:")) {
                            try {
                                Thread.sleep(10000);
                            } catch (Exception e) {
                                Log.i("ELD_FW_UPDATE", e.getMessage());
                            }
                            curState = EldFirmwareUpdateStates.SEND_FILE_BYTES;
                        } else {
                            Log.i("ELD_FW_UPDATE", msgStr);
                            if (eldInstance.disconnectDetected) {
                                curState = EldFirmwareUpdateStates.EXIT_UPDATE;
                                manager.mEldFirmwareUpdateCallback.onUpdateNotification("Status: Error disconnect detected");
                            }
                        }
                        break;
                    }

                    case 3: {
                        // send one data packet
                        try {
                            int bytesRead = bufStream.read(FW_buf, 4, 16);
                            // a short last block is padded with 0xFF (erased flash), not left with the previous block's bytes
                            Arrays.fill(FW_buf, 4 + bytesRead, FW_buf.length, (byte) 0xFF);
                            FW_buf[0] = manager.txSeqNo;
                            manager.txSeqNo = (byte) (manager.txSeqNo + 1);
                            FW_buf[1] = (byte) 0xFE;
                            FW_buf[2] = (byte) (addressWord >> 8);
                            FW_buf[3] = (byte) addressWord;

                            addressWord++;
                            eldInstance.mNotifyCharacteristic.setValue(FW_buf);
                            Boolean success = eldInstance.mEldGatt.writeCharacteristic(eldInstance.mNotifyCharacteristic);
                            Log.i("ELD_FW_UPDATE_wrt", "Block: " + Integer.toString(addressWord) + " " + success.toString());
                            blockNum = addressWord;
                            pktCount++;

                            if (((blockNum + 1) % 64) == 0) {
                                manager.mEldFirmwareUpdateCallback.onUpdateNotification("Status: Bytes Uploaded: " + Integer.toString((blockNum + 1) * 16, 10));
                            }
                            curState = EldFirmwareUpdateStates.WAIT_NEXT_PKT;
                        } catch (IOException ex) {
                            Log.i("ELD_FW_UPDATE_2", String.valueOf(ex.getMessage()));
                            curState = EldFirmwareUpdateStates.EXIT_UPDATE;
                            manager.mEldFirmwareUpdateCallback.onUpdateNotification("Status: Error reading firmware file");
                        }
                        break;
                    }
                    case 4: {
                        // wait for one notification data packet
                        String writeStatus = new String();
                        try {
                            writeStatus = (String) eldInstance.writeSucceededQ.take();
                            if (writeStatus != null) {
                                Log.i("ELD_FW_UPDATE_STAT", writeStatus);
                            }
                        } catch (Exception e) {
                            Log.i("ELD_FW_UPDATE_PKT", e.getMessage());
                            if (eldInstance.disconnectDetected) {
                                curState = EldFirmwareUpdateStates.EXIT_UPDATE;
                                manager.mEldFirmwareUpdateCallback.onUpdateNotification("Status: Error disconnect detected");
                                break;
                            }
                        }

                        try {
                            if (pktCount < 6) {
                                if (writeStatus.contains("Success") && bufStream.available() > 0) {
                                    curState = EldFirmwareUpdateStates.SEND_FILE_BYTES;
                                } else {
                                    curState = EldFirmwareUpdateStates.FINALIZE_UPDATE;
                                }
                            } else {
                                pktCount = 0;
                            }
                        } catch (Exception e) {
                            Log.i("EldStr: Exception", e.getMessage());
                        }
                        try {
                            msgStr = (String) eldInstance.updateMessageQ.poll(0, TimeUnit.MILLISECONDS);

                            if (msgStr != null) {
                                Log.i("ELD_FW_MSG: [", msgStr + "]");
                            }
                            // error notifications from dongle start with "Flash: Error " followed by the block number
                            if (msgStr != null && msgStr.contains("Flash: Error ")) {
                                // extract the block number after the 13 character prefix
                                Log.i("ELD_FW_MSG: [", msgStr + "]");
                                String num = msgStr.replace("\r\n", "");
                                num = num.substring(13);
                                int newBlockNum = Integer.parseInt(num, 10);
                                // reset position in read file
                                bufStream.reset();
                                bufStream.skip(newBlockNum * 16);
                                blockNum = newBlockNum;
                                addressWord = blockNum;
                                // Clear the message queue of additional error notifications
                                do {
                                    msgStr = (String) eldInstance.updateMessageQ.poll(0, TimeUnit.MILLISECONDS);
                                } while (msgStr != null);
                            }
                        } catch (Exception e) {
                            Log.i("EldStr: Exception", e.getMessage());
                        }

                        try {
                            // check if more bytes in file
                            if (bufStream.available() > 0) {
                                curState = EldFirmwareUpdateStates.SEND_FILE_BYTES;
                            } else {
                                curState = EldFirmwareUpdateStates.FINALIZE_UPDATE;
                            }
                        } catch (Exception e) {
                            Log.i("EldStr: Exception", e.getMessage());
                        }

                        break;
                    }
                    case 5: {
                        // send last packet - "ENDFLASH"
                        String trailer = "ENDFLASH";
                        byte[] strBuf = (trailer + "\r\n").getBytes();
                        try {
                            bufStream.close();
                            inStream.close();
                        } catch (Exception e) {
                            Log.i("ELD_FW_UPDATE", e.getMessage());
                        }
                        byte[] txBuf = new byte[1 + strBuf.length]; // allow space
                        System.arraycopy(strBuf, 0, txBuf, 1, strBuf.length); // transfer to position 1 in array
                        txBuf[0] = manager.txSeqNo;
                        pktCount = 0;
                        manager.txSeqNo = (byte) (manager.txSeqNo + 1);
                        eldInstance.mNotifyCharacteristic.setValue(txBuf);
                        eldInstance.mEldGatt.writeCharacteristic(manager.mNotifyCharacteristic);
                        curState = EldFirmwareUpdateStates.EXIT_UPDATE;
                        Log.i("ELD_FW_UPDATE", "Got to FINALIZE_UPDATE");
                        manager.mEldFirmwareUpdateCallback.onUpdateNotification("Status: Update completed");
                        break;
                    }
                    case 6: {
                        // close down the FW update connection
                        closeStreams(bufStream, inStream);
                        eldInstance.mNotifyCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        eldInstance.eldBleState = EldManager.EldBleStates.ELD_NORMAL_DATA;
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            Log.i("ELD_FW_UPDATE", "Got to interrupt exception");
            curState = EldFirmwareUpdateStates.EXIT_UPDATE;
            closeStreams(bufStream, inStream);
            manager.eldBleState = EldManager.EldBleStates.ELD_NORMAL_DATA;
            manager.mEldFirmwareUpdateCallback.onUpdateNotification("Status: Error disconnect detected");
        }
    }

    private static void closeStreams(BufferedInputStream bufStream, InputStream inStream) {
        try {
            if (bufStream != null) {
                bufStream.close();
            }
            if (inStream != null) {
                inStream.close();
            }
        } catch (Exception e) {
            Log.i("ELD_FW_UPDATE", String.valueOf(e.getMessage()));
        }
    }
}
