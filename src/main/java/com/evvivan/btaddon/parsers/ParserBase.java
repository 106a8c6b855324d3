package com.evvivan.btaddon.parsers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvivan.btaddon.BTAddonDataListener;
import com.evvivan.btaddon.BluetoothService;
import com.evvivan.btaddon.data.CommandResponseBase;
import com.evvivan.btaddon.data.basic.DeviceInfo;
import com.evvivan.btaddon.data.basic.HealthInfo;
import com.evvivan.btaddon.handler.AbstractBluetoothHandler;
import com.evvivan.btaddon.processors.DeviceCommandProcessor;
import com.evvivan.btaddon.util.AppLog;
import com.evvivan.btaddon.util.BtUtil;
import com.evvivan.btaddon.utils.BTState;
import com.evvivan.btaddon.utils.BasicCommand;

import java.util.Arrays;

/**
 * Base parser for all Bluetooth Hardware.
 */
class ParserBase extends Thread {

    /**
     * Tag for the logger.
     */
    private final static String TAG = "ParserBase";

    /**
     * State denoting the start of the message i.e. [
     */
    private static final int STATE_START = 0;

    /**
     * State denoting the start of the channel for the message.
     */
    private static final int STATE_CHANNEL = 1;

    /**
     * State denoting the start of the request response type
     */
    private static final int STATE_REQUEST_TYPE = 2;

    /**
     * State denoting the start of the command id
     */
    private static final int STATE_COMMAND_ID = 3;

    /**
     * State denoting the start of the message length
     */
    private static final int STATE_LENGTH = 4;

    /**
     * State denoting that the header is parsed and the data is copied.
     */
    private static final int STATE_DONE = 5;

    /**
     * Flag set once the parser thread should stop.
     */
    protected boolean running;

    /**
     * Command Processor to be used for the device parser.
     */
    protected DeviceCommandProcessor processor;

    /**
     * Hold the reference to the Android context.
     */
    protected Context context;

    /**
     * Handler for the bluetooth module.
     */
    protected AbstractBluetoothHandler handler;

    /**
     * Constructor to initialize parsers with the context of the current application along with handler
     * to be used for bluetooth module.
     *
     * @param context application context
     * @param handler bluetooth handler
     */
    public ParserBase(Context context, AbstractBluetoothHandler handler) {
        this.context = context;
        this.handler = handler;
        this.processor = new DeviceCommandProcessor(context, handler);
    }

    /**
     * Parse the incoming packet into a BTMessage object.
     *
     * @param data data packet as byte array.
     * @return the parsed BTMessage object for further processing.
     */
    public BTMessage parseRawMessage(final byte[] data) {
        AppLog.debug(TAG, "Byte Data Received is : " + Arrays.toString(data));
        // A frame needs at least four bytes, starting with '[' and ending with ']'. Anything else
        // raises a RuntimeException, which the run loop logs before dropping the frame.
        if (data == null || data.length < 4) {
            throw new RuntimeException("Data is empty.");
        } else if (data[0] != '[' || data[data.length - 1] != ']') {
            throw new RuntimeException("Data is not properly formatted.");
        }
        int state = 0;
        int counter = 0;
        int binaryLength = 0;
        // Header fields are collected here, so each may hold at most five characters (65535 fits).
        // A longer field overflows the buffer and throws.
        byte[] buf = new byte[5];
        Arrays.fill(buf, (byte) 0);
        BTMessage message = new BTMessage();
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            switch (state) {
                case STATE_START:
                    if (b == '[') {
                        state = STATE_CHANNEL;
                    }
                    break;

                case STATE_CHANNEL:
                    if (b == ',') {
                        byte[] channelBuf = new byte[counter];
                        System.arraycopy(buf, 0, channelBuf, 0, counter);

                        // Non-digit header text makes parseInt throw NumberFormatException, which
                        // drops the frame.
                        message.setChannel(Integer.parseInt(new String(
                                channelBuf)));
                        Arrays.fill(buf, (byte) 0);
                        counter = 0;
                        state = STATE_REQUEST_TYPE;
                    } else {
                        buf[counter] = b;
                        counter++;
                    }
                    break;

                case STATE_REQUEST_TYPE:
                    if (b == ',') {
                        byte[] requestType = new byte[counter];
                        System.arraycopy(buf, 0, requestType, 0, counter);

                        message.setRequestResponseType(Integer
                                .parseInt(new String(requestType)));
                        Arrays.fill(buf, (byte) 0);
                        counter = 0;
                        state = STATE_COMMAND_ID;
                    } else {
                        buf[counter] = b;
                        counter++;
                    }
                    break;
                case STATE_COMMAND_ID:
                    // A ']' also ends the command id, so a frame like "[5,2,3]" carries no length
                    // and leaves data null.
                    if (b == ',' || b == ']') {
                        byte[] cmdId = new byte[counter];
                        System.arraycopy(buf, 0, cmdId, 0, counter);

                        message.setCommandId(Integer.parseInt(new String(
                                cmdId)));
                        Arrays.fill(buf, (byte) 0);
                        counter = 0;

                        int channel = message.getChannel();
                        int commandId = message.getCommandId();

                        // && binds tighter than ||, so channels 1 and 2 are always binary, and
                        // channel 7 only for the listed command ids.
                        if (channel == 2
                                ||
                                channel == 1
                                ||
                                channel == 7
                                        && (commandId == 1
                                        || commandId == 3
                                        || commandId == 4
                                        || commandId == 9
                                        || commandId == 11
                                        || commandId == 12)) {
                            message.setBinaryData(true);
                        }

                        // Request types 3 and 6 force text parsing whatever the channel.
                        if (message.getRequestResponseType() == 3
                                || message.getRequestResponseType() == 6) {
                            message.setBinaryData(false);
                        }
                        state = STATE_LENGTH;
                    } else {
                        buf[counter] = b;
                        counter++;
                    }
                    break;

                case STATE_LENGTH:
                    boolean isBinary = message.isBinaryData();
                    if (b == ',') {
                        if (!isBinary) {
                            byte[] length = new byte[counter];
                            System.arraycopy(buf, 0, length, 0, counter);
                            message.setMessageLength(Integer
                                    .parseInt(new String(length)));
                        } else {
                            message.setMessageLength(binaryLength);
                        }
                        Arrays.fill(buf, (byte) 0);
                        counter = 0;
                        // Data is everything after the comma minus the closing ']'. For
                        // "[5,2,3,1,7]" (11 bytes, comma at index 8) this is 11 - 8 - 2 = 1 byte,
                        // "7". Commas inside the data are never scanned because parsing stops
                        // here.
                        byte[] msgData = new byte[data.length - i - 1
                                - 1];

                        System.arraycopy(data, i + 1, msgData, 0,
                                msgData.length);
                        message.setData(msgData);
                        state = STATE_DONE;
                        break;
                    } else if (isBinary) {
                        // In binary mode the length is one raw byte, and only the last byte before
                        // the comma counts. It is read unsigned, so 0xC8 gives 200 rather than
                        // -56.
                        if (b >= 0) {
                            binaryLength = b;
                        } else {
                            binaryLength = b & 0xFF;
                        }
                    } else {
                        buf[counter] = b;
                        counter++;
                    }
                    break;
                default:
                    break;
            }
            if (state == STATE_DONE) {
                break;
            }
        }
        AppLog.debug(TAG, "Received packet : " + message);
        return message;
    }

    /**
     * Parse the Device Info data from the message.
     *
     * @param message bluetooth message object.
     * @return a new device info object with the data parsed from the message.
     */
    public DeviceInfo parseDeviceInfo(BTMessage message) {
        DeviceInfo deviceInfo = null;
        if (message != null && message.getData() != null
                && message.getCommandId() == BasicCommand.DEVICE_INFO.getCommandId()) {
            // At least seven comma-separated fields are needed; fewer throw
            // ArrayIndexOutOfBoundsException.
            String parts[] = new String(message.getData()).split(",");
            deviceInfo = new DeviceInfo();
            deviceInfo.setProductCode(parts[0]);
            deviceInfo.setImei(parts[1]);
            deviceInfo.setSerailNumber(parts[2]);
            deviceInfo.setFirmware(parts[3]);
            deviceInfo.setConfig(parts[4]);
            deviceInfo.setIccId(parts[5]);
            deviceInfo.setVin(parts[6]);
            if (parts.length > 7) {
                try {
                    // The optional eighth field is hexadecimal, so "1A" gives 26. Unparsable text
                    // is stored as -1.
                    deviceInfo.setUdpProtocolVersion(Integer.parseInt(parts[7], 16));
                } catch (Exception ex) {
                    AppLog.error(TAG, "Received invalid protocol version in Device Info. " + parts[7]);
                    deviceInfo.setUdpProtocolVersion(-1);
                }
            }
            handler.setDeviceInfo(deviceInfo);
        } else {
            AppLog.debug(TAG, "parseDeviceInfo failed " + message);
        }
        return deviceInfo;
    }

    /**
     * Parse the Health Info data from the message.
     *
     * @param message bluetooth message object.
     * @return a new health info object with the parsed data from the message.
     */
    public HealthInfo parseHealthCheck(BTMessage message) {
        HealthInfo healthInfo = null;
        // Needs exactly six fields; anything else returns null.
        if (message != null && message.getData() != null && message.getMessageLength() == 6) {
            if (message.getRequestResponseType() != 2) {
                AppLog.debug(TAG, "parseHealthCheck response is not positive.");
                // A non-positive response still reports failure code -6 and then goes on parsing
                // the data.
                handler.onConnectionFailed(-6);
            }
            String[] parts = new String(message.getData()).split(",");
            healthInfo = new HealthInfo();
            healthInfo.setFirmware(parts[0]);
            healthInfo.setConfig(parts[1]);
            healthInfo.setDataPercentage(parts[2]);
            if (TextUtils.isDigitsOnly(parts[3])) {
                healthInfo.setEventCounts(Integer.parseInt(parts[3]));
            }
            if (TextUtils.isDigitsOnly(parts[4])) {
                healthInfo.setTripCounts(Integer.parseInt(parts[4]));
            }
            healthInfo.setMacAddress(parts[5]);
            // Set health info only if the system is not authenticated or in show time.
            if (BluetoothService.getInstance(context).getCurrentState() != BTState.AUTHENTICATED && BluetoothService.getInstance(context).getCurrentState() != BTState.SHOW_TIME) {
                handler.setHealthInfo(healthInfo);
            }
            ParserManager.configure(healthInfo.getFirmware(), healthInfo.getConfig(), context,
                    handler);
        } else {
            AppLog.debug(TAG, "parseHealthCheck failed " + message);
        }
        return healthInfo;
    }

    /**
     * Dispatch cleanup function when you don't need parser to be running further.
     */
    public void cleanup() {
        AppLog.debug(TAG, "Cleanup called.");
        releaseProcessor();
        // run() stops looping once this flag is true. wakeUp then releases a thread blocked in
        // wait().
        running = true;
        wakeUp();
    }

    /**
     * Release the device command processor.
     */
    public void releaseProcessor() {
        processor.close();
    }

    /**
     * Wakes up the parser when it was waiting for data.
     */
    public void wakeUp() {
        // Locks the same monitor run() waits on, as notifyAll requires.
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Notifies all listeners of the response and broadcasts it.
     *
     * @param commandResponse parsed command response.
     */
    public void dispatchResponse(CommandResponseBase commandResponse) {
        // Listeners are told first, then the response is sent as a package broadcast.
        // ParserManager.listeners is set by start2.
        for (BTAddonDataListener listener : ParserManager.listeners) {
            listener.onCommandResponseReceived(commandResponse);
        }
        Intent intent = new Intent("com.evvivan.btaddon.action.DATA_RECEIVED");
        intent.putExtra("com.evvivan.btaddon.extra.EVENT_DATA", commandResponse);
        BtUtil.sendPackageBroadcast(context, intent);
    }

    /**
     * Parse auth data.
     *
     * @param message bluetooth message object.
     */
    public void parseAuthResponse(BTMessage message) {
        if (message != null && message.getData() != null && message.getMessageLength() == 1) {
            // Only command id 1 is handled; other ids on this channel are ignored without a log.
            if (message.getCommandId() == 1) {
                if (message.getRequestResponseType() == 2) {
                    AppLog.debug(TAG, "Authentication passed..");
                    handler.onAuthenticated();
                } else {
                    AppLog.debug(TAG, "Authentication failed...");
                    // On failure the single data value is read as a decimal reason code.
                    handler.onAuthenticationFailed(Integer.parseInt(new String(message.getData())));
                }
            }
        } else {
            AppLog.debug(TAG, "Auth Response malformed data received." + message);
        }
    }
}
