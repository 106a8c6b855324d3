package com.evvivan.btaddon.processors;

import android.content.Context;

import com.evvivan.btaddon.handler.AbstractBluetoothHandler;
import com.evvivan.btaddon.parsers.BTMessage;
import com.evvivan.btaddon.util.AppLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Processes the device command requests based on the channel on it came from.<br>
 * The UDP and TCP processors come into play only when they receive the command to open the connection; the OBD
 * processor is created on first use. Incoming messages are forwarded to the processor of their channel.
 */
public class DeviceCommandProcessor {

    static final int PROTOCOL_UDP = 1;
    static final int PROTOCOL_TCP = 2;
    static final int PROTOCOL_OBD = 3;

    static final int REQUEST_NONE = 0;
    static final int REQUEST_CONNECT = 1;
    static final int REQUEST_CHANNEL_STATUS = 2;
    static final int REQUEST_DISCONNECT = 3;
    static final int REQUEST_TIME = 4;
    static final int REQUEST_OBD_DATA = 5;

    static Context context;
    static AbstractBluetoothHandler bluetoothHandler;

    private static final String LOG_TAG = "DeviceCommandProcessor";

    private UdpProcessor udpChannel;
    private TcpProcessor tcpChannel;
    private FtpProcessor obdChannel;

    public void close() {
        if (udpChannel != null) {
            udpChannel.close();
            udpChannel = null;
        }

        if (tcpChannel != null) {
            tcpChannel.close();
            tcpChannel = null;
        }

        if (obdChannel != null) {
            obdChannel.close();
            obdChannel = null;
        }
    }

    /**
     * Processor should send error response using this method when command failure occurs
     *
     * @param errorCode ErrorCodes
     * @param request Non null request from which error can be framed
     */
    public static void sendErrorResponse(int errorCode, BTMessage request) {
        StringBuilder errorResponse = new StringBuilder();
        errorResponse.append("[");
        errorResponse.append(request.getChannel());
        errorResponse.append(",");
        errorResponse.append(6);
        errorResponse.append(",");
        errorResponse.append(request.getCommandId());
        errorResponse.append(",");
        errorResponse.append(1);
        errorResponse.append(",");
        errorResponse.append(errorCode);
        errorResponse.append("]");

        AppLog.error(LOG_TAG, "Error response is " + errorResponse);

        bluetoothHandler.write(errorResponse.toString().getBytes());
    }

    /**
     * Handles the 'Connect' request. Based on the protocol sent in the message, correct channel will be instantiated.
     *
     * @param request non null request to be handled
     */
    private void handleConnect(BTMessage request) {
        String params = new String(request.getData());
        String[] commandParams = params.split(",");

        if (commandParams.length != request.getMessageLength()) {
            AppLog.debug(LOG_TAG, "Message length is not matching. Not processing command.");
            return;
        }

        int protocol = Integer.parseInt(commandParams[0]);
        String host = commandParams[1];
        int port = Integer.parseInt(commandParams[2]);

        String userName = null, password = null;
        if (commandParams.length == 5) {
            userName = commandParams[3];
            password = commandParams[4];
        }

        ProtocolChannel channel = null;
        switch (protocol) {
            case PROTOCOL_UDP:
                channel = udpChannel = UdpProcessor.getInstance();
                break;

            case PROTOCOL_TCP:
                channel = tcpChannel = TcpProcessor.getInstance();
                break;

            case PROTOCOL_OBD:
                channel = obdChannel = FtpProcessor.getInstance();
                break;
        }

        if (channel == null) {
            AppLog.error(LOG_TAG, "Received unknown connect request. Protcol : " + protocol);
            bluetoothHandler.write("[8,6,1,1,3]".getBytes());
        } else {
            boolean isBusy = channel.isBusy();
            String connectResponse = null;

            if (isBusy) {
                connectResponse = "[8,6,1,1,4]";
            } else {
                boolean isOpen = channel.isOpen();
                if (isOpen) {
                    connectResponse = "[8,5,1]";
                }
            }

            if (connectResponse != null) {
                bluetoothHandler.write(connectResponse.getBytes());
                return;
            }

            int channelOpenStatus = channel.openChannel(host, port, userName, password);
            if (channelOpenStatus == 0) {
                bluetoothHandler.write("[8,5,1]".getBytes());
            } else {
                connectResponse = "[8,6,1,1," + channelOpenStatus + "]";
                bluetoothHandler.write(connectResponse.getBytes());
            }
        }
    }

    public DeviceCommandProcessor(Context context, AbstractBluetoothHandler handler) {
        if (handler == null) {
            throw new RuntimeException("BluetoothHandler can't be null");
        }
        DeviceCommandProcessor.context = context;
        bluetoothHandler = handler;
    }


    /**
     * Handles the 'Channel status' request. If the channel specified in the request was not open it will return
     * success otherwise it will return the status of the channel.
     *
     * @param request non null request to be handled
     */
    private void handleChannelStatus(BTMessage request) {
        String params = new String(request.getData());

        int protocol = Integer.parseInt(params);
        ProtocolChannel channel = null;

        switch (protocol) {
            case PROTOCOL_UDP:
                channel = udpChannel;
                break;

            case PROTOCOL_TCP:
                channel = tcpChannel;
                break;
        }

        if (channel == null) {
            AppLog.debug(LOG_TAG, "Channel is not even open. Sending success.");
            bluetoothHandler.write("[8,5,2]".getBytes());
        } else {
            int status = channel.getStatus();
            if (status == 0) {
                bluetoothHandler.write("[8,5,2]".getBytes());
            } else {
                String response = "[8,6,2,1," + status + "]";
                bluetoothHandler.write(response.getBytes());
            }
        }
    }

    /**
     * Passes the message received on the OBD channel to the OBD processor. If OBD channel was not opened will
     * instantiate it.
     *
     * @param request non null message to be handled
     */
    private void forwardToObdChannel(BTMessage request) {
        if (obdChannel == null) {
            obdChannel = FtpProcessor.getInstance();
        }

        obdChannel.handleCommand(request);
    }

    /**
     * Based on the command ID calls appropriate handler and forwards the message based on the channel.
     *
     * @param request non null message to be processed
     */
    private void handleRequestResponse(BTMessage request) {
        // channel 8 is the request/response channel, type 4 a request
        if (request == null || request.getChannel() != 8 ||
                request.getRequestResponseType() != 4) {
            AppLog.debug(LOG_TAG, "Can't process OBD command wrong RequestResponse type.");
            return;
        }

        switch (request.getCommandId()) {
            case REQUEST_CONNECT:
                handleConnect(request);
                break;

            case REQUEST_DISCONNECT:
                forwardToObdChannel(request);
                break;

            case REQUEST_CHANNEL_STATUS:
                handleChannelStatus(request);
                break;

            case REQUEST_TIME: {
                DateFormat dtFormat = new SimpleDateFormat("yy/MM/dd,HH:mm:ss", Locale.US);
                Calendar cal = Calendar.getInstance();
                String date = dtFormat.format(cal.getTime());
                int timeZoneOffset = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (60 * 1000);
                long timeZoneOffsetInQuaterHour = timeZoneOffset / 15L;

                if (timeZoneOffsetInQuaterHour >= 0L) {
                    date += "+";
                }
                date += timeZoneOffsetInQuaterHour;

                String timeDiagResponse = "[8,5,4,2," + date + "]";
                bluetoothHandler.write(timeDiagResponse.getBytes());
            }
            break;

            case REQUEST_OBD_DATA:
                if (obdChannel == null) {
                    obdChannel = FtpProcessor.getInstance();
                }

                obdChannel.handleCommand(request);
                break;

            case 6:
                if (obdChannel == null) {
                    obdChannel = FtpProcessor.getInstance();
                }

                obdChannel.handleCommand(request);
                break;
        }
    }

    /**
     * Forwards the request to TCP channel those that are under this channel.
     *
     * @param request non null request to be handled
     */
    private void forwardToTcp(BTMessage request) {
        if (tcpChannel != null) {
            tcpChannel.handleCommand(request);
        } else {
            AppLog.error(LOG_TAG, "Error got TCP without TCP instance.");
            bluetoothHandler.write("[2,6,1,1,1]".getBytes());
        }
    }

    /**
     * Forwards the request to UDP channel those that are under this channel.
     *
     * @param request non null request to be handled
     */
    private void forwardToUdp(BTMessage request) {
        if (udpChannel != null) {
            udpChannel.handleCommand(request);
        } else {
            AppLog.error(LOG_TAG, "Error got UDP without UDP instance.");
            bluetoothHandler.write("[1,6,1,1,1]".getBytes());
        }
    }

    /**
     * Process the command and forwards the request based on the channel specified in the request
     *
     * @param msg non null request to be forwarded
     */
    public void handleMessage(BTMessage msg) {
        if (msg == null) {
            AppLog.error(LOG_TAG, "Input message is null. Can't process the command.");
            return;
        } else if (bluetoothHandler == null) {
            AppLog.error(LOG_TAG, "Handler is null. Can't process the command.");
            return;
        } else if (!bluetoothHandler.isReady()) {
            AppLog.error(LOG_TAG, "PassThrough mode is not enabled. Ignoring the command.");
            return;
        }

        int channel = msg.getChannel();

        // 1: UDP, 2: TCP, 3: OBD, 8: request/response
        if (channel != 1
                && channel != 2
                && channel != 3
                && channel != 8) {
            AppLog.debug(LOG_TAG, "Invalid channel. Can't process the command.");
            return;
        }

        switch (channel) {
            case 1:
                forwardToUdp(msg);
                break;

            case 2:
                forwardToTcp(msg);
                break;

            case 8:
                handleRequestResponse(msg);
                break;

            case 3:
                forwardToObdChannel(msg);
                break;
        }
    }
}
