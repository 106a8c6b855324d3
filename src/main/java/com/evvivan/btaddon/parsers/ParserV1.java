/*
 * Runs as the parser thread: it drains raw frames that ParserManager.enqueueData queues, turns
 * each into a BTMessage with parseRawMessage, and routes it by channel number. Channels 1, 2, 3
 * and 8 go to the DeviceCommandProcessor, 5 to basic OBD and device data, 6 to command replies and
 * events, 9 to configuration replies, 255 to authentication, and 65535 to a connection failure
 * check. The channel 5, 6 and 9 handlers build response objects and pass them to dispatchResponse,
 * which notifies the registered listeners and sends a package broadcast. Besides the base class
 * state, only the retry count for supported PID requests persists between frames, and it is
 * touched only from handleBasicChannel on this thread.
 */
package com.evvivan.btaddon.parsers;

import android.content.Context;
import android.text.TextUtils;

import com.evvivan.btaddon.BluetoothService;
import com.evvivan.btaddon.data.CommandResponseBase;
import com.evvivan.btaddon.data.PIDCommandResponse;
import com.evvivan.btaddon.data.PIDValue;
import com.evvivan.btaddon.data.basic.AccelerometerData;
import com.evvivan.btaddon.data.basic.BasicChannelResponse;
import com.evvivan.btaddon.data.basic.DTCData;
import com.evvivan.btaddon.data.basic.DeviceInfo;
import com.evvivan.btaddon.data.basic.GPSData;
import com.evvivan.btaddon.data.basic.MILInfo;
import com.evvivan.btaddon.data.basic.TripInfo;
import com.evvivan.btaddon.data.config.ConfigChannelResponse;
import com.evvivan.btaddon.data.events.EventCommandResponse;
import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.handler.AbstractBluetoothHandler;
import com.evvivan.btaddon.parsers.eventParsers.EventParser;
import com.evvivan.btaddon.util.AppLog;
import com.evvivan.btaddon.util.BtUtil;
import com.evvivan.btaddon.utils.BTEventID;
import com.evvivan.btaddon.utils.BTState;
import com.evvivan.btaddon.utils.BasicCommand;
import com.evvivan.btaddon.utils.OBD_PID;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Version one parser; the base class supplies framing, device info, health check and auth parsing,
 * plus the stop flag and the wake-up used by run.
 */
class ParserV1 extends ParserBase {

    private static final String TAG4 = "ParserV1";

    /**
     * Upper bound on automatic re-requests of the supported PID list after a failed or mostly
     * blank reply.
     */
    private static final int MAX_RETRIES = 3;

    /**
     * Starts at the limit, so the first bad SUPPORTED_PIDS reply of either kind is not retried and
     * resets the count to 0; only later bad replies are re-requested, up to three times in a row.
     */
    private int retryCount = MAX_RETRIES;


    /**
     * The base constructor keeps the context and handler and creates the command processor used
     * for channels 1, 2, 3 and 8.
     */
    public ParserV1(final Context context, final AbstractBluetoothHandler handler) {
        super(context, handler);
    }

    /**
     * Reads one decimal word of the supported PID reply: an index past the array or a blank field
     * gives 0, so " 12 " at index 0 gives 12 and index 3 of a two-field reply gives 0. A
     * non-numeric field throws NumberFormatException, which run catches and logs, dropping the
     * frame.
     */
    private static long parseSupportedField(String[] states, int index) {
        if (index >= states.length || TextUtils.isEmpty(states[index].trim())) {
            return 0L;
        }
        return Long.parseLong(states[index].trim());
    }

    /**
     * Process message from Channel 6.
     *
     * @param message bluetooth message object.
     */
    private void handleResponseChannel(BTMessage message) {
        // Only channel 6 frames are handled; anything else passed in is ignored.
        if (message != null && message.getChannel() == 6) {
            final int channel = message.getChannel();
            final int commandId = message.getCommandId();
            // Request type 2 marks a positive reply; every other type is reported as a failure
            // before the command switch is reached.
            boolean isSuccessResponse = message.getRequestResponseType() == 2;
            if (!isSuccessResponse) {
                CommandResponseBase commandResponse = new CommandResponseBase(channel, commandId, false);
                // A length of 1 means the payload is the error code, parsed as a decimal string;
                // other lengths leave the code unset.
                if (message.getMessageLength() == 1 && message.getData() != null) {
                    final int errorCode = Integer.parseInt(new String(message.getData()));
                    commandResponse.setNRCCode(errorCode);
                }
                dispatchResponse(commandResponse);
                return;
            }
            // Commands 1, 3, 4 and 5 are reported as a bare success without reading the payload.
            switch (message.getCommandId()) {
                case 1:
                case 3:
                case 4:
                case 5:
                    dispatchResponse(new CommandResponseBase(channel, commandId, isSuccessResponse));
                    break;
                case 2:
                    PIDCommandResponse pidData = new PIDCommandResponse(channel, commandId, true);
                    String[] parts = new String(message.getData()).split(",");
                    // Values are read only when the declared length equals the number of comma
                    // fields, otherwise a failed response is still dispatched. parts[0] names a
                    // DPID whose PID list comes from BluetoothService, parts[1] is skipped, and
                    // the value for the i-th PID is at parts[i + 2]; for "7,x,10,20" with length 4
                    // and two mapped PIDs, the values are "10" and "20".
                    if (message.getMessageLength() == parts.length) {
                        int dpid = Integer.parseInt(parts[0]);

                        OBD_PID[] pids = BluetoothService.getInstance(context).getDPIDMapping(dpid);
                        for (int i = 0; i < pids.length; i++) {
                            OBD_PID pid = pids[i];
                            pidData.addValue(new PIDValue(pid, BtUtil.parsePidValue(pid, parts[i + 2])));
                        }
                    } else {
                        pidData.setSuccessResponse(false);
                    }
                    dispatchResponse(pidData);
                    break;
                case 6:
                    AppLog.debug(TAG4, "Received the event data" + message);

                    // Event type
                    byte[] buf = new byte[4];
                    // Collects the leading ASCII digits up to the first comma into buf as the
                    // event type; buf has room for four digits.
                    int counter = 0;

                    byte data[] = message.getData();

                    int eventType = 0;
                    for (int i = 0; i < data.length; i++) {
                        byte b = data[i];
                        if (b == ',') {
                            byte[] ss = new byte[counter];
                            System.arraycopy(buf, 0, ss, 0, counter);

                            eventType = Integer.parseInt(new String(ss));
                            Arrays.fill(buf, (byte) 0);
                            break;
                        } else {
                            buf[counter] = b;
                            counter++;
                        }
                    }

                    // The subtype is the single raw byte after the comma. For data "12,A,xyz" the
                    // loop stops with counter 2, the subtype is data[3] = 'A', and the payload
                    // copied below starts at index 5, giving "xyz".
                    byte eventSubType = data[counter + 1];

                    // Skip the subtype and the separator after it.
                    int newCounter = counter + 3;

                    byte[] newData = Arrays.copyOfRange(data,
                            newCounter,
                            data.length);
                    AppLog.debug(TAG4, "Final Data in Parse is : "
                            + Arrays.toString(newData));
                    // The parser is chosen by the numeric event type; the UDP protocol version
                    // from the stored device info is passed along, or -1 when no device info has
                    // been received.
                    EventParser parser = EventParser.getParser(eventType);
                    if (parser != null) {
                        DeviceInfo devInfo = handler.getDeviceInfo();
                        EventInfo eventInfo = parser.parse(BTEventID.getBTEventId(eventType), eventSubType,
                                newData, devInfo == null ? -1 : devInfo.getUdpProtocolVersion());
                        AppLog.debug(TAG4, "Event is parsed : "
                                + eventInfo);

                        EventCommandResponse eventResponse = new EventCommandResponse(channel, commandId,
                                isSuccessResponse);
                        eventResponse.setEventInfo(eventInfo);
                        dispatchResponse(eventResponse);

                    } else {
                        // Events of unknown type are logged and no response is dispatched.
                        AppLog.error(TAG4, "We couldn't find a parser for the given event type.");
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Process message from Channel 5.
     *
     * @param message bluetooth message object.
     */
    private void handleBasicChannel(final BTMessage message) {
        if (message != null && message.getChannel() == 5) {
            final int channel = message.getChannel();
            final int commandId = message.getCommandId();
            boolean isSuccessResponse = message.getRequestResponseType() == 2;
            // Failures take this path except DEVICE_INFO replies whose length is not 1, which fall
            // through and are parsed and dispatched as a success despite the failure type.
            if (!isSuccessResponse && (commandId != BasicCommand.DEVICE_INFO.getCommandId() || message.getMessageLength() == 1)) {

                CommandResponseBase commandResponse = new BasicChannelResponse(commandId, false);
                if (message.getMessageLength() == 1 && message.getData() != null) {
                    final int errorCode = Integer.parseInt(new String(message.getData()));
                    commandResponse.setNRCCode(errorCode);
                }
                dispatchResponse(commandResponse);
                // As on the success path below, RPM and speed results also go to the handler, so
                // it sees failures as well as values.
                if (commandId == OBD_PID.ENGINE_RPM.getCommandId()) {
                    handler.handleResponse(commandResponse);
                } else if (commandId == OBD_PID.VEHICLE_SPEED.getCommandId()) {
                    handler.handleIgnitionCheckResponse(commandResponse);
                }
                // A failed supported PID request is re-sent while retryCount is below MAX_RETRIES;
                // at the limit the handler's list is set to null and the count restarts at 0, so
                // the next failure begins a new run of retries.
                if (message.getCommandId() == BasicCommand.SUPPORTED_PIDS.getCommandId()) {
                    if (retryCount < MAX_RETRIES) {
                        BluetoothService.getInstance(context).requestBasicData(BasicCommand.SUPPORTED_PIDS.getCommandId());
                        retryCount++;
                    } else {
                        handler.setSupportedPids((ArrayList<OBD_PID>) null);
                        retryCount = 0;
                    }
                }
                return;
            }
            // Command ids below 256 are treated as OBD PIDs, looked up by enum position in
            // OBD_PID, and the whole payload string is parsed as the value.
            if (commandId < 256) {
                OBD_PID pid = OBD_PID.values()[commandId];
                Object parseValue = BtUtil.parsePidValue(pid, new String(
                        message.getData()));

                PIDCommandResponse pidResponse = new PIDCommandResponse(channel, commandId,
                        true);
                PIDValue pidValue = new PIDValue(pid, parseValue);
                pidResponse.addValue(pidValue);

                dispatchResponse(pidResponse);
                if (commandId == OBD_PID.ENGINE_RPM.getCommandId()) {
                    handler.handleResponse(pidResponse);
                } else if (commandId == OBD_PID.VEHICLE_SPEED.getCommandId()) {
                    handler.handleIgnitionCheckResponse(pidResponse);
                }

                return;
            }
            // Remaining ids map to BasicCommand; each case only sets the response data, and the
            // single dispatch after the switch sends it, leaving data unset for ids with no case.
            BasicChannelResponse commandResponse = new BasicChannelResponse(
                    commandId, true);
            switch (BasicCommand.idToEnum(commandId)) {
                case DEVICE_INFO:
                    DeviceInfo info = parseDeviceInfo(message);
                    commandResponse.setData(info);
                    break;
                case HEALTH_CHECK:
                    commandResponse.setData(parseHealthCheck(message));
                    break;
                case SUPPORTED_PIDS:
                    // String.split drops trailing empty fields, so "1,2,," yields two fields and
                    // the missing words are read as 0 by parseSupportedField rather than being
                    // counted as blank.
                    String[] states = new String(message.getData()).split(",");

                    // A field that is empty, blank or "0" counts as blank; with "5,0,,8" two
                    // fields are blank, so the list is requested again while retries remain.
                    int blankCount = 0;
                    for (String state : states) {
                        if (TextUtils.isEmpty(state) || "".equals(state.trim()) || "0".equals(state.trim())) {
                            blankCount++;
                        }
                    }
                    if (blankCount > 1 && retryCount < MAX_RETRIES) {
                        BluetoothService.getInstance(context).requestBasicData(BasicCommand.SUPPORTED_PIDS.getCommandId());
                        retryCount++;
                    } else {
                        // Decoding happens when at most one field is blank or retries are used up;
                        // the count resets either way.
                        retryCount = 0;
                        // Empty or missing fields among the four count as 0. Bit i of word k maps to pids[k * 32 + i +
                        // 1], so bit 0 of the second word is pids[33]. Indexes past the end of
                        // OBD_PID are skipped.
                        int[] bitSet = BtUtil.toBitArray(
                                parseSupportedField(states, 0), 32);
                        int[] bitSet1 = BtUtil.toBitArray(
                                parseSupportedField(states, 1), 32);
                        int[] bitSet2 = BtUtil.toBitArray(
                                parseSupportedField(states, 2), 32);
                        int[] bitSet3 = BtUtil.toBitArray(
                                parseSupportedField(states, 3), 32);
                        OBD_PID[] pids = OBD_PID.values();
                        // The handler's previous list is cleared before the new one is set.
                        handler.clearSupportedPids();
                        ArrayList<OBD_PID> supportedPids = new ArrayList<OBD_PID>();
                        for (int i = 0; i < 32; i++) {

                            if (bitSet[i] == 1) {
                                // Word 0 indexes pids[1] to pids[32] without a bounds check, so
                                // OBD_PID must have at least 33 entries.
                                supportedPids.add(pids[i + 1]);
                            }
                            if (bitSet1[i] == 1) {
                                int index = i + 32 + 1;
                                if (index >= pids.length) {
                                    // Continuing also skips the later words for this bit position,
                                    // which loses nothing since their indexes are larger still.
                                    continue;
                                }
                                supportedPids.add(pids[index]);
                            }
                            if (bitSet2[i] == 1) {
                                int index = i + 64 + 1;
                                if (index >= pids.length) {
                                    continue;
                                }
                                supportedPids.add(pids[index]);
                            }
                            if (bitSet3[i] == 1) {
                                int index = i + 96 + 1;
                                if (index < pids.length) {
                                    supportedPids.add(pids[index]);
                                }
                            }
                        }
                        handler.setSupportedPids(supportedPids);
                    }
                    // The raw fields are dispatched even when a re-request was sent and no PID
                    // list was decoded.
                    commandResponse.setData(states);
                    break;
                case VIN:
                    commandResponse.setData(new String(message.getData()));
                    break;
                case MIL_INFO:
                    // MILInfo, DTCData, TripInfo, GPSData and AccelerometerData are each built
                    // from the whole message rather than from the payload alone.
                    MILInfo milInfo = new MILInfo(message);

                    commandResponse.setData(milInfo);
                    break;
                case PENDING_DTC:
                case CURRENT_DTC:
                    DTCData dtcData = new DTCData(message);
                    commandResponse.setData(dtcData);
                    break;
                case ODOMETER:
                    // Distance stays -1 when the payload is empty or not a number, so "12.5" gives
                    // 12.5 and "n/a" gives -1.
                    double distance = -1d;
                    String value = new String(message.getData());
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            distance = Double.parseDouble(value);
                        } catch (NumberFormatException ex) {
                            // Keep default value.
                        }
                    }
                    commandResponse.setData(distance);
                    break;
                case BATTERY_VOLTAGE:
                    commandResponse.setData(new String(message.getData()));
                    break;
                case TRIP_INFO:
                    TripInfo tripInfo = new TripInfo(message);
                    commandResponse.setData(tripInfo);
                    break;
                case GPS_ADVANCED:
                case GPS_BASIC:
                    GPSData gpsData = new GPSData(message);
                    commandResponse.setData(gpsData);
                    break;
                case ACCELEROMETER_STATUS:
                    commandResponse.setData(new String(message.getData()).split(","));
                    break;
                case SENSOR_ACCELEROMETER_DATA:
                case NORMALIZED_ACCELEROMETER_DATA:
                    AccelerometerData accelerometerData = new AccelerometerData(message);
                    commandResponse.setData(accelerometerData);
                    break;
                default:
                    break;
            }
            dispatchResponse(commandResponse);
        }
    }

    /**
     * Process message from Channel 9.
     *
     * @param message bluetooth message object.
     */
    private void handleConfigChannel(BTMessage message) {
        // Any exception while reading or dispatching is logged here instead of reaching run; for
        // instance a positive reply with null data fails in new String and nothing is dispatched.
        try {
            int commandId = message.getCommandId();
            int requestType = message.getRequestResponseType();
            // Request type 2 is a positive reply whose payload is passed on as text.
            if (requestType == 2) {
                ConfigChannelResponse response = new ConfigChannelResponse(
                        commandId, true);
                response.setData(new String(message.getData()));
                dispatchResponse(response);

            } else {
                CommandResponseBase response = new ConfigChannelResponse(
                        commandId, false);
                if (message.getMessageLength() == 1
                        && message.getData() != null) {
                    // A failure payload of length 1 that is not a decimal number leaves the code
                    // at 0.
                    int errorCode = 0;
                    try {
                        errorCode = Integer.parseInt(new String(message
                                .getData()));
                    } catch (NumberFormatException ex) {
                        // Keep the default error code.
                    }
                    response.setNRCCode(errorCode);
                }
                dispatchResponse(response);
            }
        } catch (Exception ex) {
            AppLog.error(TAG4, "Error parsing customised data.", ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // running is the stop flag: cleanup sets it to true and calls wakeUp, so the loop exits
        // after the frame in progress.
        while (!running) {
            if (ParserManager.pendingMessages != null) {
                // Drains the queue one frame at a time, oldest first; the null checks cover
                // ParserManager.stop, which sets the queue to null.
                while (!running && ParserManager.pendingMessages != null && !ParserManager.pendingMessages.isEmpty()) {
                    byte[] data;
                    // enqueueData adds under the same list lock, so removal cannot interleave with
                    // an add.
                    synchronized (ParserManager.pendingMessages) {
                        data = ParserManager.pendingMessages.remove(0);
                    }
                    // Any RuntimeException from framing or a channel handler, including number
                    // parsing errors, is caught below, so one bad frame is logged and skipped and
                    // the thread keeps running.
                    try {
                        BTMessage message = parseRawMessage(data);
                        switch (message.getChannel()) {
                            case 1:
                            case 2:
                            case 3:
                            case 8:
                                processor.handleMessage(message);
                                break;

                            case 9:
                                handleConfigChannel(message);
                                break;
                            case 5:
                                handleBasicChannel(message);
                                break;
                            case 6:
                                handleResponseChannel(message);
                                break;
                            case 255:
                                parseAuthResponse(message);
                                break;
                            case 65535:
                                // A 65535 frame reports connection failure -11 only when the
                                // handler's state lies strictly between DEVICE_FOUND and SHOW_TIME
                                // in BTState order; otherwise it is ignored.
                                if (handler.getState().ordinal() > BTState.DEVICE_FOUND.ordinal() && handler.getState().ordinal() < BTState.SHOW_TIME.ordinal()) {
                                    handler.onConnectionFailed(-11);
                                }
                                break;
                            default:
                                AppLog.error(TAG4, "Found Unhandled channel." + message);
                                break;
                        }
                    } catch (RuntimeException e) {
                        if (data != null && data.length > 0) {
                            AppLog.debug(TAG4, "Ignored Message : " + new String(data));

                        } else {
                            AppLog.debug(TAG4, "Ignored empty Message.");
                        }
                        AppLog.error(TAG4, "Message is not valid. Ignoring it.", e);

                    }
                }
                try {
                    synchronized (this) {
                        // The checks are repeated under the lock, so a frame queued since the
                        // loop above is handled before waiting. A wakeUp from enqueueData or
                        // cleanup ends the wait.
                        if (!running && ParserManager.pendingMessages != null
                                && ParserManager.pendingMessages.isEmpty()) {
                            wait();
                        }
                    }
                } catch (InterruptedException e) {
                    // Ignore it for now.
                }
            }
        }
        AppLog.debug(TAG4, "RUN completed.");
    }
}
