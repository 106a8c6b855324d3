/*
 * Drives a telemetry tracker over either BLE or a USB serial link. Outgoing requests and responses
 * go to the serial socket or to the UART RX characteristic. Incoming bytes, from the TX
 * notification or from onSerialData, collect in one shared Framer that cuts them into '$'…'\r'
 * control frames. Frames whose type starts with "R" go to _onRxRequest and those starting with "S"
 * to _onRxResponse; both wrap them in typed objects and hand them to TrackerManagerCallbacks. A
 * TrackerUpdater runs firmware updates, and wasUpdatePerformed with the last telemetry event ties
 * a finished transfer to the later tracker-info refresh that reports it.
 */
package com.pt.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pt.TLog;
import com.pt.sdk.request.GetTrackerInfo;
import com.pt.sdk.request.inbound.FileTransferResultRequest;
import com.pt.sdk.request.inbound.SPNEventRequest;
import com.pt.sdk.request.inbound.StoredTelemetryEventRequest;
import com.pt.sdk.request.inbound.TelemetryEventRequest;
import com.pt.sdk.response.ClearDiagTroubleCodesResponse;
import com.pt.sdk.response.ClearStoredEventsResponse;
import com.pt.sdk.response.ConfigureSPNEventResponse;
import com.pt.sdk.response.GetDiagTroubleCodesResponse;
import com.pt.sdk.response.GetStoredEventsCountResponse;
import com.pt.sdk.response.GetSystemVarResponse;
import com.pt.sdk.response.GetTrackerInfoResponse;
import com.pt.sdk.response.GetVehicleInfoResponse;
import com.pt.sdk.response.RetrieveStoredEventsResponse;
import com.pt.sdk.response.SetSystemVarResponse;
import com.pt.sdk.response.outbound.CompleteFileTransfer;
import com.pt.ws.CHFirmwareMgt;
import com.pt.ws.Firmware;
import com.pt.ws.FirmwareMgt;
import com.pt.ws.PtError;
import com.pt.ws.TrackerInfo;

import java.util.Objects;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import no.nordicsemi.android.ble.WriteRequest;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.log.LogContract;

public class TrackerManager extends BleuManager {

    /**
     * Accumulates raw bytes as text and hands out complete control frames. The BLE notification
     * callback and onSerialData both feed the single instance held in framer. append and getFrame
     * are synchronized on the instance; reset is not.
     */
    public static class Framer {
        /**
         * hasSof and sof record the last '$' seen during a scan, and eof marks the closing '\r' of
         * the frame being cut out.
         */
        boolean hasSof = false;
        int  sof = 0;
        int  eof = 0;
        StringBuffer buffer = new StringBuffer();
        public Framer() {
            reset();
        }

        /**
         * Bytes are decoded with the platform default charset. A chunk may end mid-frame, and
         * getFrame keeps that tail until a later append completes it.
         */
        public synchronized void append(byte[] data) {
            buffer.append(new String(data));
        }

        /**
         * Scans from the start of the buffer for a '$' followed later by a '\r' and returns that
         * span with both ends included. Each '$' seen overwrites sof, so "x$a$b\r" yields "$b\r".
         * Everything up to and including the '\r' is deleted, so bytes before the frame are
         * dropped. When no complete frame is present it returns null and leaves the buffer as is.
         * hasSof is cleared with each frame returned, so a later '\r' needs a new '$'.
         */
        public synchronized ControlFrame getFrame() {
            int i = 0;
            while (buffer.length() > 0) {
                if (buffer.charAt(i) == '$') {
                    sof = i;
                    hasSof = true;
                } else if (buffer.charAt(i) == '\r' && hasSof == true) {
                    eof = i;
                    StringBuffer sb = new StringBuffer(buffer.substring(sof, eof + 1));
                    buffer.delete(0, eof + 1);
                    hasSof = false;
                    return new ControlFrame(sb);
                }
                i++;
                // Stops once the last character has been examined. The next call rescans from
                // index 0, so a '$' seen now is found again after more data arrives.
                if (i > buffer.length() - 1) {
                    break;
                }
            }
            return null;
        }

        /**
         * Drops all buffered text and any partial frame. It is called when a BLE link initializes
         * and after a parse exception in onSerialData.
         */
        public void reset() {
            hasSof = false;
            sof = 0;
            eof = 0;
            buffer.setLength(0);
        }

    }

    /**
     * Handles frames the tracker sends on its own. Each type is matched by exact string equality,
     * wrapped in its typed request class and passed to mCallbacks.onRequest. File-transfer end
     * frames instead feed the updater and are answered here.
     */
    public void _onRxRequest(String address, BaseRequest req) {
        if (req.mType.equals(BaseRequest.Type.EVENT.value())) {
            TelemetryEventRequest tr = new TelemetryEventRequest(req);
            // Every live event is kept because isUpdateAvailable and the post-update telemetry
            // push need its location, time and odometer.
            mLastEv = tr.mTm;
            // A BLE-on event after a successful transfer asks for fresh tracker info. The SIF
            // response to that request, handled in _onRxResponse, then reports the update through
            // onFwUpdated.
            if (mLastEv.mEvent == EventParam.EV_BLE_ON) {
                if (wasUpdatePerformed) {
                    sendRequest(new GetTrackerInfo(), null, null);
                }
            }
            mCallbacks.onRequest(address, tr);
        }
        if (req.mType.equals(BaseRequest.Type.STORED_EVENTS.value())) {
            StoredTelemetryEventRequest tr = new StoredTelemetryEventRequest(req);
            mCallbacks.onRequest(address, tr);
        }
        if (req.mType.equals(BaseRequest.Type.SPN_DATA_EVENT.value())) {
            SPNEventRequest tr = new SPNEventRequest(req);
            mCallbacks.onRequest(address, tr);
            return;
        }
        if (req.mType.equals(BaseRequest.Type.FT_END.value())) {
            FileTransferResultRequest tr = new FileTransferResultRequest(req);
            FileTransferResultRequest.FUP_STATUS fup_status = tr.getUpdateStatus();
            TLog.i(TAG, "TM: RFE, status=" + req.getValue(BaseRequest.Key.fus));
            // 104: updater is waiting for the file transfer result
            if (mUpdater.mState != 104) {
                TLog.w(TAG, "TM: Ignoring unexpected RFE in state " + mUpdater.mState);
                // The tracker still gets CompleteFileTransfer(0) when no result is expected, and
                // the updater is left untouched.
                CompleteFileTransfer cp = new CompleteFileTransfer(0);
                sendResponse(cp, null, null);
                return;
            }
            // On FILE_OK the flag is set so the next BLE-on event fetches the new tracker info.
            // Any other status marks the updater failed and aborted. Both paths then send the same
            // acknowledgement.
            if (fup_status == FileTransferResultRequest.FUP_STATUS.FILE_OK) {
                mUpdater.mHandler.sendEmptyMessage(5);
                wasUpdatePerformed = true;
            } else {
                mUpdater.failed(6, "Tracker upgrade status: " + fup_status);
                mUpdater.mIsAborted = true;
            }
            CompleteFileTransfer cp = new CompleteFileTransfer(0);
            sendResponse(cp, null, null);
        }
    }

    /**
     * Handles answers to requests this manager sent. Most types are only wrapped and passed to
     * mCallbacks.onResponse. SIF also replaces the cached TrackerInfo, and FT_START is consumed
     * here to begin sending the firmware image.
     */
    public void _onRxResponse(String address, BaseResponse req) {
        if (req.mType.equals(BaseResponse.Type.SIF.value())) {
            GetTrackerInfoResponse rsp = new GetTrackerInfoResponse(req);
            mTrackerInfo = rsp.mTi;
            // Runs only after a successful update when a live event is known. The new tracker info
            // is pushed with the last location on a background thread. The flag is cleared so this
            // fires once per update, and onFwUpdated is raised before the ordinary onResponse.
            if (wasUpdatePerformed && mLastEv != null) {
                Thread thread = new Thread(new PushTelemetry(address,
                                mLastEv.mGeoloc,
                                mLastEv.mDateTime,
                                mLastEv.mOdometer,
                                mTrackerInfo));
                thread.start();
                wasUpdatePerformed = false;
                mCallbacks.onFwUpdated(address, mTrackerInfo);
            }
            mCallbacks.onResponse(address, rsp);
            return;
        }
        if (req.mType.equals(BaseResponse.Type.FT_START.value())) {
            // FT_START is the tracker's go-ahead for the transfer. The image given to the updater
            // is streamed by it, and the app receives no callback for this frame.
            byte[] file = mUpdater.mFileContent;
            if (file != null && file.length > 0) {
                mUpdater.pushContent(file);
            } else {
                TLog.w(TAG, "TM: Ignoring SFS, no file to send !!!");
            }
            return;
        }
        if (req.mType.equals(BaseResponse.Type.GET_DTC.value())) {
            GetDiagTroubleCodesResponse rsp = new GetDiagTroubleCodesResponse(req);
            mCallbacks.onResponse(address, rsp);
            return;
        }
        if (req.mType.equals(BaseResponse.Type.CLEAR_STORED_EVENTS.value())) {
            ClearStoredEventsResponse rsp = new ClearStoredEventsResponse(req);
            mCallbacks.onResponse(address, rsp);
            return;
        }
        if (req.mType.equals(BaseResponse.Type.GET_STORED_EVENTS_COUNT.value())) {
            GetStoredEventsCountResponse rsp = new GetStoredEventsCountResponse(req);
            mCallbacks.onResponse(address, rsp);
            return;
        }
        if (req.mType.equals(BaseResponse.Type.RETRIEVE_STORED_EVENTS.value())) {
            RetrieveStoredEventsResponse rsp = new RetrieveStoredEventsResponse(req);
            mCallbacks.onResponse(address, rsp);
            return;
        }
        if (req.mType.equals(BaseResponse.Type.CLEAR_DTC.value())) {
            ClearDiagTroubleCodesResponse rsp = new ClearDiagTroubleCodesResponse(req);
            mCallbacks.onResponse(address, rsp);
            return;
        }
        if (req.mType.equals(BaseResponse.Type.GET_SYS_VAR.value())) {
            GetSystemVarResponse rsp = new GetSystemVarResponse(req);
            mCallbacks.onResponse(address, rsp);
            return;
        }
        if (req.mType.equals(BaseResponse.Type.SET_SYS_VAR.value())) {
            SetSystemVarResponse rsp = new SetSystemVarResponse(req);
            mCallbacks.onResponse(address, rsp);
            return;
        }
        if (req.mType.equals(BaseResponse.Type.GET_VEH_INFO.value())) {
            GetVehicleInfoResponse rsp = new GetVehicleInfoResponse(req);
            mCallbacks.onResponse(address, rsp);
            return;
        }
        if (req.mType.equals(BaseResponse.Type.SET_SPN.value())) {
            ConfigureSPNEventResponse rsp = new ConfigureSPNEventResponse(req);
            mCallbacks.onResponse(address, rsp);
        }
    }

    public void cancelUpdate() {
        // Does nothing while the updater is idle.
        if (isUpdating()) {
            mUpdater.cancel();
        }
    }

    /**
     * GATT callback that looks up the UART characteristics and dispatches the received
     * control frames as requests and responses.
     */
    protected class TrackerGattCallback extends BleManagerGattCallback {

        protected StringBuffer mCtrlBuffer = new StringBuffer();

        @Override
        protected void onServicesInvalidated() {
        }

        /**
         * The device has been disconnected. Forget the characteristics and the tracker state.
         */
        @Override
        protected void onDeviceDisconnected() {
            // Clearing wasUpdatePerformed and mLastEv means an update finished on one connection
            // is not reported on the next. It also means isUpdateAvailable returns false until a
            // new event arrives; getTrackerInfo returns null until the next SIF response.
            mRXCharacteristic = null;
            mTXCharacteristic = null;
            mRXBinCharacteristic = null;
            mTXBinCharacteristic = null;
            mUseLongWrite = false;
            mCtrlBuffer.setLength(0);
            mTrackerInfo = null;
            wasUpdatePerformed = false;
            mLastEv = null;
        }

        /**
         * Looks up the UART service and its characteristics.
         *
         * @param gatt the gatt device with services discovered
         * @return <code>true</code> if all required services were found,
         * <code>false</code> otherwise
         */
        @Override
        protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
            final BluetoothGattService service = gatt.getService(Uart.RX_SERVICE_UUID);
            if (service != null) {
                mRXCharacteristic = service.getCharacteristic(Uart.RX_CHAR_UUID);
                mTXCharacteristic = service.getCharacteristic(Uart.TX_CHAR_UUID);
                mRXBinCharacteristic = service.getCharacteristic(Uart.RX_BIN_CHAR_UUID);
                mTXBinCharacteristic = service.getCharacteristic(Uart.TX_BIN_CHAR_UUID);
            }
            boolean writeRequest = false;
            boolean writeCommand = false;
            if (mRXCharacteristic != null) {
                final int rxProperties = mRXCharacteristic.getProperties();
                writeRequest = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
                writeCommand = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0;
                // Set the WRITE REQUEST type when the characteristic supports it.
                // This will allow to send long write (also if the characteristic support it).
                // In case there is no WRITE REQUEST property, this manager will divide texts
                // longer then MTU-3 bytes into up to MTU - 3 bytes chunks.
                if (writeRequest) {
                    mRXCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                } else {
                    mUseLongWrite = false;
                }
            }
            // Only the text RX and TX characteristics are required, so the binary pair may be
            // missing. RX must allow either write with response or write without response,
            // otherwise the device is rejected.
            return mRXCharacteristic != null && mTXCharacteristic != null && (writeRequest || writeCommand);
        }


        @Override
        protected void initialize() {

            // A notification may carry part of a frame or several frames. Its bytes are added to
            // the shared framer and every complete frame is dispatched before returning, while
            // leftover bytes wait for the next notification.
            setNotificationCallback(mTXCharacteristic).with(new DataReceivedCallback() {
                        @Override
                        public void onDataReceived(@NonNull final BluetoothDevice device, @NonNull final Data data) {
                            if (device == null) {
                                TLog.e(TAG, "A null device encountered, ignoring callback!");
                                return;
                            }
                            if (data == null || data.getValue() == null || data.getValue().length==0) {
                                TLog.e(TAG, "No data encountered, ignoring callback!");
                                return;
                            }

                            // Logged as text only; framing works on the raw bytes.
                            String value = data.getStringValue(0);
                            log(LogContract.Log.Level.APPLICATION, "\"" + value + "\" received");
                            framer.append(data.getValue());
                            ControlFrame frame = framer.getFrame();
                            while (frame != null) {
                                if (frame.mType.startsWith("R")) {
                                    onRxRequest(device, new BaseRequest(frame));
                                } else if (frame.mType.startsWith("S")) {
                                    onRxResponse(device, new BaseResponse(frame));
                                } else {
                                    TLog.w(TAG, "US: Unexpected control frame: " + frame.mType);
                                }
                                frame = framer.getFrame();
                            }
                        }
                    }
            );

            // If 260 is granted, split writes carry up to 257 bytes each (MTU - 3); the peer may
            // grant less.
            requestMtu(260).enqueue();
            // Enable notifications for Tracker TX characteristic
            enableNotifications(mTXCharacteristic).enqueue();

            // Clears update state and bytes left from an earlier link so the new session starts
            // with an empty frame buffer.
            wasUpdatePerformed = false;
            framer.reset();
        }

        public void onRxRequest(@NonNull final BluetoothDevice device, @NonNull BaseRequest req) {
            // Reduces the device to its address so the BLE and serial paths share the same
            // dispatch methods.
            String address = device.getAddress();
            _onRxRequest(address, req);
        }

        public void onRxResponse(@NonNull final BluetoothDevice device, @NonNull BaseResponse req) {
            String address = device.getAddress();
            _onRxResponse(address, req);
        }

    }

    public static final String TAG = "PT";

    protected BluetoothGattCharacteristic mRXCharacteristic, mTXCharacteristic;
    protected BluetoothGattCharacteristic mRXBinCharacteristic, mTXBinCharacteristic;
    protected boolean mUseLongWrite = false;
    protected TrackerInfo mTrackerInfo = null;
    /**
     * Set when the tracker reports a good file transfer. Cleared once the refreshed tracker info
     * has been reported, on disconnect, and when a BLE link initializes.
     */
    boolean wasUpdatePerformed = false;
    /**
     * Last live telemetry event; null until the first EVENT frame of a connection.
     */
    TelemetryEvent mLastEv = null;

    protected TrackerManagerCallbacks mCallbacks = null;
    Framer framer = new Framer();

    /** Path for file transfer */
    public static final int FT_CTRL = 0;
    public static final int FT_BLE  = 1;

    /**
     * The frame handlers read and write this updater's mState, mHandler, mFileContent and
     * mIsAborted directly.
     */
    private final TrackerUpdater mUpdater = new TrackerUpdater(this);

    /**
     * Constructor of the Manager class. Delegates task to {@link BleuManager} class.
     *
     * @param context the application context.
     */
    public TrackerManager(@NonNull final Context context) {
        super(context);
    }

    /**
     * In USB mode the request and both callbacks are handed to the serial socket. Over BLE it is
     * written to the RX characteristic, logged once sent and queued behind earlier BLE operations.
     */
    public void sendRequest(BaseRequest req, WriteSuccessCallback success, WriteFailCallback fail) {
        Objects.requireNonNull(req, "request can not be null");
        if (isModeUsb) {
            mSerialSocket.write(req, success, fail);
        } else {
            WriteRequest wrq = writeCharacteristic(
                    mRXCharacteristic,
                    req.toBytes()
                   );
            wrq.with(new DataSentCallback() {
                @Override
                public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {
                    String s = data.getStringValue(0);
                    log(LogContract.Log.Level.APPLICATION, "\"" + s + "\" sent");
                }
            });
            if (success != null ) {
                wrq.done(success);
            }
            if (fail != null ) {
                wrq.fail(fail);
            }
            if (!mUseLongWrite) {
                // split the data into MTU - 3 bytes long packets
                wrq.split();
            }
            wrq.enqueue();
        }
    }

    public void sendResponse(BaseResponse rsp, WriteSuccessCallback success, WriteFailCallback fail) {
        Objects.requireNonNull(rsp, "response can not be null");
        if (isModeUsb) {
            mSerialSocket.write(rsp, success, fail);
        } else {
            // Over BLE the response is silently dropped when no RX characteristic is known, as
            // after a disconnect; the success and fail callbacks are then never called.
            if (mRXCharacteristic == null) return;
            WriteRequest wrq = writeCharacteristic(mRXCharacteristic, rsp.toBytes());
            wrq.with(new DataSentCallback() {
                @Override
                public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {
                    String s = data.getStringValue(0);
                    log(LogContract.Log.Level.APPLICATION, "\"" + s + "\" sent");
                }
            });
            if (success != null ) {
                wrq.done(success);
            }
            if (fail != null ) {
                wrq.fail(fail);
            }
            if (!mUseLongWrite) {
                // split the data into MTU - 3 bytes long packets
                wrq.split();
            }
            wrq.enqueue();
        }
    }

    /**
     * Null until the first SIF response of a connection, and again after disconnect.
     */
    public TrackerInfo getTrackerInfo() {
        return mTrackerInfo;
    }

    public TrackerManagerCallbacks getTrackerManagerCallback() {
        return mCallbacks;
    }

    /**
     * Sets the manager callback listener
     *
     * @param callback the callback listener
     */
    public void setTrackerManagerCallbacks(@NonNull final TrackerManagerCallbacks callback) {
        Objects.requireNonNull(callback, "callbacks can not be null");
        this.mCallbacks = callback;
    }

    /**
     * Returns the GATT callback used by the manager.
     *
     * @return the gatt callback object
     */
    @Override
    @NonNull
    protected BleManagerGattCallback getGattCallback() {
        // A new callback object is built on each call, while the characteristics and framer it
        // uses live in the manager.
        return new TrackerGattCallback();
    }

    /**
     * Checks preconditions in a fixed order and throws if the API key, network or BLE/USB device
     * is missing. Returns true while an update is running and false while data are missing. A
     * false caused by missing tracker info also sends GetTrackerInfo, so a call after its SIF
     * response can give a real answer. The firmware lookup runs on the calling thread.
     */
    public boolean isUpdateAvailable(@NonNull final Context context) {
        Objects.requireNonNull(context, "context can not be null");
        if (TextUtils.isEmpty(Sdk.getInstance().getApiKey())) {
            throw new IllegalArgumentException("TM: API Key is not configured!");
        }
        // check if we have network connectivity
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getActiveNetworkInfo();

        if (info == null || !info.isConnected()) {
            throw new IllegalStateException("TM: No network connectivity!");
        }

        if(isModeUsb){
            if(getUsbDevice() == null){
                throw new IllegalStateException("TM: No USB device available!");
            }
        }
        else{
            if(getBluetoothDevice() == null){
                throw new IllegalStateException("TM: No BLE device available!");
            }
        }

        if (isUpdating()) {
            return true;
        }

        // We still need GPS coordinates and Tracker version
        if (mLastEv == null) {
            return false;
        }
        if (mTrackerInfo == null) {
            sendRequest(new GetTrackerInfo(), null, null);
            return false;
        }

        // In USB mode the tracker is named by its USB device, as in onSerialData.
        final String address = isModeUsb ? getUsbDevice().getDeviceName() : getBluetoothDevice().getAddress();
        TLog.d(TAG, "TM: Chk for update for device " + address +" ...");
        AtomicBoolean hasUpdate = new AtomicBoolean();
        hasUpdate.set(false);
        // push to telemetry
        Thread thread = new Thread(
                new PushTelemetry(address,
                        mLastEv.mGeoloc, mLastEv.mDateTime, mLastEv.mOdometer, mTrackerInfo)
        );
        // Telemetry is pushed in parallel with the lookup, and its outcome does not affect the
        // result.
        thread.start();

        // Available firmware request
        List<Firmware> arrayList = null;
        PtError err = new PtError();
        // BLE device names starting with HOS use CHFirmwareMgt, and others (and USB trackers) are looked up by address.
        if (!isModeUsb && getBluetoothDevice().getName().startsWith("HOS")){
            arrayList = CHFirmwareMgt.get(mTrackerInfo, err);
        } else {
            arrayList = FirmwareMgt.get(address, mTrackerInfo, err);
        }

        // True only for a non-empty list. A null list means the web service reported an error,
        // which is logged and yields false.
        if (arrayList != null) {
            if (!arrayList.isEmpty()) {
                hasUpdate.set(true);
            }
        } else {
            TLog.w(TAG, "TM: WS Error:" + err.toString());
        }
        TLog.d(TAG, "TM: Chk for update done.");
        return hasUpdate.get();
    }

    public boolean isUpdating() {
        // 100: updater is idle
        return mUpdater.mState != 100;
    }

    /**
     * Returns -1 when an update is already in progress and 0 once the updater has been started. A
     * missing key or network throws instead of returning.
     */
    public int update(@NonNull final Context context) {
        Objects.requireNonNull(context, "context can not be null");

        if (TextUtils.isEmpty(Sdk.getInstance().getApiKey())) {
            throw new IllegalArgumentException("API Key is not configured!");
        }
        // check if we have network connectivity
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getActiveNetworkInfo();

        if (info == null || !info.isConnected()) {
            throw new IllegalStateException("TM: No network connectivity!");
        }

        if (isUpdating()) {
            return -1;
        }

        mUpdater.init();
        return 0;
    }

    /**
     * Starts an update from an image supplied by the caller. Unlike the other overload it checks
     * neither the API key nor the network, and chunkReadTimeout may be null. Returns -1 if busy,
     * else 0.
     */
    public int update(
            @NonNull final Context context,
            @NonNull final String fileName,
            @Nullable final Long chunkReadTimeout,
            @NonNull final byte[] fileContent
    ) {
        Objects.requireNonNull(context, "context can not be null");
        Objects.requireNonNull(fileName, "fileName can not be null");
        Objects.requireNonNull(fileContent, "content can not be null");

        if (isUpdating()) {
            return -1;
        }

        mUpdater.init(fileName, chunkReadTimeout, fileContent);
        return 0;
    }

    @Override
    protected WriteRequest writeCharacteristic(
            @NonNull final BluetoothGattCharacteristic characteristic,
            @NonNull final byte[] data
    ) {
        return super.writeCharacteristic(characteristic, data);
    }

    /** Console messages end with CR LF */
    public boolean mayBeConsoleMsg(byte[] data) {
        int len = data.length;
        int last = len - 1, nextToLast = 0;
        if (last > 0) nextToLast = len - 2;
        // Looks only at the last two bytes. For "OK\r\n" (length 4) it compares data[2] with '\r'
        // and data[3] with '\n', giving true. A one-byte array compares data[0] with both, so it
        // is always false.
        return (data[nextToLast] == '\r' )&& (data[last] == '\n');
    }

    /** Override BleuManager */
    @Override
    public void onSerialData(byte[] data) {
        TLog.v(TAG, "TM:onSerialData: " + XModem.toHexString(data));
        // USB trackers are identified by their USB device name, the same key isUpdateAvailable
        // uses.
        String address = getUsbDevice().getDeviceName();
        // Chunks ending in CR LF are treated as console output and never reach the framer, whereas
        // control frames end at '\r' alone.
        if (mayBeConsoleMsg(data)) {
            TLog.v(TAG, "TM:Console: " + new String(data));
        } else {
            framer.append(data);
            // Any exception while cutting or dispatching frames, including one thrown by a
            // callback, empties the whole buffer. A partial frame already received is then lost.
            try {
                ControlFrame frame = framer.getFrame();
                while (frame != null) {
                    if (frame.mType.startsWith("R")) {
                        _onRxRequest(address, new BaseRequest(frame));
                    } else if (frame.mType.startsWith("S")) {
                        _onRxResponse(address, new BaseResponse(frame));
                    } else {
                        TLog.w(TAG, "US: Unexpected control frame: " + frame.mType);
                    }
                    frame = framer.getFrame();
                }
            } catch (Exception e) {
                TLog.w(TAG, "US: Garbage frame: ");
                framer.reset();
            }
        }
    }

    @Override
    public void onSerialIoError(Exception e) {
        // The base class handles the failure first; this override only adds the log line.
        super.onSerialIoError(e);
        TLog.e(TAG, "TM:Device disconnected!");
    }
}
