package com.pt.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.pt.TLog;
import com.pt.ws.CHFirmwareMgt;
import com.pt.ws.Firmware;
import com.pt.ws.FirmwareMgt;
import com.pt.ws.PtError;
import com.pt.ws.TrackerInfo;

import java.util.List;

/**
 * Stand-in for the PacificTrack SDK's TrackerUpdater: the firmware update of one tracker.
 * States: 100 idle, 101 looking up the firmware, 102 waiting for the tracker to accept the file
 * (SFS), 103 sending it in XModem blocks, 104 waiting for the tracker's result (RFE).
 * Message 5 on mHandler ends the update as completed.
 */
public class TrackerUpdater {

    static final int IDLE = 100;
    static final int LOOKUP = 101;
    static final int WAIT_START = 102;
    static final int SENDING = 103;
    static final int WAIT_RESULT = 104;
    static final int MSG_COMPLETED = 5;

    public volatile int mState = IDLE;
    public volatile boolean mIsAborted = false;
    public byte[] mFileContent;
    public final Handler mHandler;

    private final TrackerManager tm;
    private String mFileName;

    public TrackerUpdater(TrackerManager tm) {
        this.tm = tm;
        this.mHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == MSG_COMPLETED) {
                completed();
                return true;
            }
            return false;
        });
    }

    /** Looks up the newest firmware for the tracker, downloads it and starts sending it. */
    public void init() {
        mState = LOOKUP;
        mIsAborted = false;
        new Thread(() -> {
            TrackerInfo info = tm.getTrackerInfo();
            BluetoothDevice device = tm.getBluetoothDevice();
            PtError err = new PtError();
            List<Firmware> list = null;
            if (info != null && device != null) {
                String name = device.getName();
                list = name != null && name.startsWith("HOS")
                        ? CHFirmwareMgt.get(info, err) : FirmwareMgt.get(device.getAddress(), info, err);
            } else {
                err.set(1, "No tracker info");
            }
            if (list == null) {
                failed(err.mCode, err.toString());
                return;
            }
            if (list.isEmpty()) {
                mState = IDLE;
                callbacks().onFwUptodate(info.mvi);
                return;
            }
            Firmware firmware = list.get(0);
            byte[] content = firmware.download(err);
            if (content == null) {
                failed(err.mCode, err.toString());
                return;
            }
            init(firmware.name, null, content);
        }, "PtFirmwareLookup").start();
    }

    /** Asks the tracker to take the file; its SFS answer starts pushContent. */
    public void init(String fileName, Long chunkReadTimeout, byte[] fileContent) {
        mFileName = fileName;
        mFileContent = fileContent;
        mIsAborted = false;
        mState = WAIT_START;
        BluetoothDevice device = tm.getBluetoothDevice();
        callbacks().onFileUpdateStarted(device != null ? device.getAddress() : "", fileName);
        tm.sendRequest(new FileTransferBegin(fileName, fileContent.length), null,
                (d, reason) -> failed(reason, "Could not start the file transfer"));
    }

    /** Sends the file in XModem blocks over the binary characteristic (or the serial link). */
    public void pushContent(byte[] file) {
        mState = SENDING;
        int blocks = XModem.blockCount(file);
        for (int i = 1; i <= blocks && !mIsAborted; i++) {
            byte[] block = XModem.block(i, file);
            if (tm.isModeUsb) {
                tm.mSerialSocket.write(block, null, null);
            } else if (tm.mRXBinCharacteristic != null) {
                tm.writeCharacteristic(tm.mRXBinCharacteristic, block).split().enqueue();
            } else {
                failed(3, "No binary characteristic");
                return;
            }
            callbacks().onFileUpdateProgress(mFileName, i * 100 / blocks);
        }
        if (!mIsAborted) {
            mState = WAIT_RESULT;
        }
    }

    public void failed(int code, String cause) {
        TLog.w(TrackerManager.TAG, "TU: update failed: " + cause);
        mState = IDLE;
        TrackerManagerCallbacks callbacks = callbacks();
        if (callbacks != null) {
            callbacks.onFileUpdateFailed(mFileName, new TSError(code, cause));
        }
    }

    public void cancel() {
        mIsAborted = true;
        mState = IDLE;
    }

    private void completed() {
        mState = IDLE;
        TrackerManagerCallbacks callbacks = callbacks();
        if (callbacks != null) {
            callbacks.onFileUpdateCompleted(mFileName);
        }
    }

    private TrackerManagerCallbacks callbacks() {
        return tm.getTrackerManagerCallback();
    }

    /** The request that opens a file transfer: file name and size. */
    static final class FileTransferBegin extends BaseRequest {
        FileTransferBegin(String fileName, int size) {
            super(Type.FT_BEGIN);
            setValue(Key.fn, fileName);
            setValue(Key.sz, Integer.toString(size));
        }
    }
}
