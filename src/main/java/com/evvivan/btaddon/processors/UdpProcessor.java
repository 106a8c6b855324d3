/*
 * Provides a single UDP channel that forwards device commands to a server and relays the server's
 * datagrams back over Bluetooth. Work runs on the looper obtained from getLooper(), so
 * handleCommand posts each command there and commands run one after another. For command 0x01, the
 * payload is sent as a datagram and the loop polls responseReceived. UdpReceiveThread blocks on
 * the shared socket, and onDataReceived sets that flag and wraps each datagram in a frame.
 * openChannel must succeed before send works; getStatus tears down the socket and receiver, and
 * close also drops the singleton.
 */
package com.evvivan.btaddon.processors;

import android.os.Handler;

import com.evvivan.btaddon.parsers.BTMessage;
import com.evvivan.btaddon.util.AppLog;
import com.evvivan.btaddon.util.BtUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

final class UdpProcessor extends ProtocolChannel {

    private final static String TAG = "UDPProcessor";

    /**
     * Codes returned by openChannel and send and passed on to sendErrorResponse; every method here
     * uses 0 for success.
     */
    private static final int ERROR_NO_NETWORK = 2;
    private static final int ERROR_SOCKET = 3;
    private static final int ERROR_UNKNOWN = 4;
    private static final int ERROR_WRITE_FAILED = 1;
    private DatagramSocket socket;
    private InetAddress address;
    private int port;
    private boolean connected;
    private boolean stopping;
    /**
     * Built lazily under the class lock; close sets it to null so the next getInstance builds a
     * new instance with its own thread.
     */
    private static UdpProcessor instance;
    private Handler handler;

    private UdpProcessor() {
        super(TAG);
        start();
        // The Handler is created after start() so it binds to the looper that getLooper() returns.
        handler = new Handler(getLooper());
    }

    public static synchronized UdpProcessor getInstance() {
        if (instance == null) {
            instance = new UdpProcessor();
        }
        return instance;
    }

    @Override
    public boolean isOpen() {
        return connected;
    }

    @Override
    public boolean isBusy() {
        // True only during getStatus(), between setting stopping and clearing it.
        return stopping && connected;
    }

    /**
     * Written by the receiver thread and read by the polling loop on the handler thread, hence
     * volatile.
     */
    private volatile boolean responseReceived = false;

    @Override
    public int openChannel(String serverAddress, int port, String username,
                           String password) {
        // A second open while connected returns 0 and keeps the first address and port.
        if (connected) {
            return 0;
        }
        if (!BtUtil.isNetworkConnected(DeviceCommandProcessor.context)) {
            AppLog.error(TAG, "Connection failed, no network");
            return ERROR_NO_NETWORK;
        }
        try {

            address = InetAddress.getByName(serverAddress);
            this.port = port;
            // Binds to any free local port; replies come back to this port and are read by the
            // receiver.
            socket = new DatagramSocket();
            receiver = new UdpReceiveThread();
            receiver.start();
            // Set only after the receiver has started, so any exception above leaves the channel
            // closed.
            connected = true;
            return 0;
        } catch (SocketException e) {
            AppLog.error(TAG, "Error while connecting.", e);
            return ERROR_SOCKET;
        } catch (UnknownHostException e) {
            AppLog.error(TAG, "Error while connecting.", e);
            return ERROR_NO_NETWORK;
        } catch (Exception e) {
            AppLog.error(TAG, "Error while connecting.", e);
            return ERROR_NO_NETWORK;
        }
    }

    private synchronized int send(byte[] data) {
        if (!connected || socket == null) {
            return ERROR_WRITE_FAILED;
        }
        try {
            DatagramPacket pkt = new DatagramPacket(data, data.length, address,
                    this.port);
            socket.send(pkt);
            // Counts payload bytes only, after a successful send.
            addUploadedBytes(data.length);
            return 0;
        } catch (Exception e) {
            AppLog.error(TAG, "Error while writing.", e);
            return ERROR_WRITE_FAILED;
        }
    }

    @Override
    public void close() {
        // Teardown runs first, while this instance is still reachable; quit then ends its looper.
        getStatus();
        instance = null;
        quit();
    }

    @Override
    public void handleCommand(final BTMessage message) {
        // Only channel 1 is handled here.
        if (message == null || message.getChannel() != 1) {
            AppLog.error(TAG, "Either command is null or channel is wrong.");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any other command id is ignored without a response.
                if (message.getCommandId() == 0x01) {
                    // Cleared before sending so a reply to an earlier command does not end this
                    // wait.
                    responseReceived = false;
                    int errorCode = send(message.getData());
                    if (errorCode != 0) {
                        AppLog.debug(TAG, "Received negative response." + errorCode);
                        DeviceCommandProcessor.sendErrorResponse(errorCode, message);
                        return;
                    } else {
                        // Wait up to about five seconds for the server's reply.
                        int i = 10;
                        // i runs from 10 down to 0, so there are eleven checks with a 500 ms sleep
                        // after each unanswered one, 5.5 seconds at most; the wait blocks every
                        // command queued behind this one.
                        while (i >= 0) {
                            --i;
                            if (responseReceived) {
                                break;
                            }
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                        }
                        if (!responseReceived) {
                            AppLog.debug(TAG, "Response not received from server even after wait.");
                            // A timeout is reported with code 2, the same value as
                            // ERROR_NO_NETWORK.
                            DeviceCommandProcessor.sendErrorResponse(2, message);
                        }
                        return;
                    }
                }
            }
        });
    }


    public class UdpReceiveThread extends Thread {
        /**
         * Checked once per loop; a blocked receive returns only when getStatus closes the socket.
         */
        boolean stopRequested;

        private UdpReceiveThread() {
        }

        public void requestStop() {
            stopRequested = true;
        }

        public void run() {
            byte b[] = new byte[256];
            while (!stopRequested) {
                DatagramPacket packet;
                try {
                    // At most 255 bytes, the most the frame's one length byte can tell; UDP drops
                    // any part of a datagram beyond that.
                    packet = new DatagramPacket(b, 255);
                    socket.receive(packet);
                    byte data[] = packet.getData();
                    // The copy is trimmed to the datagram's real length, e.g. a 12-byte datagram
                    // gives a 12-byte array.
                    onDataReceived(Arrays.copyOf(data, packet.getLength()));

                    addDownloadedBytes(packet.getLength());
                    b = new byte[256];
                } catch (Exception ex) {
                    // Errors, including the one raised when the socket closes, are logged and the
                    // loop goes on until stopRequested is seen.
                    AppLog.debug(TAG, "Error in UDP read stopRequested: " + stopRequested);
                }
            }
        }
    }

    private void onDataReceived(byte b[]) {
        AppLog.debug(TAG, "Data Received from server : " + Arrays.toString(b));

        responseReceived = true;

        // Nine fixed prefix bytes with the payload length at index 7, then the payload, then one
        // trailing byte; a 12-byte payload gives a 22-byte frame with 12 at index 7.
        byte[] FIRST = {(byte) 0x5B, (byte) 0x31, (byte) 0x2C, (byte) 0x35, (byte) 0x2C, (byte) 0x31, (byte) 0x2C, (byte) b.length, (byte) 0x2C};
        byte[] END = {(byte) 0x5D};
        byte[] result = new byte[FIRST.length + END.length + b.length];

        System.arraycopy(FIRST, 0, result, 0, FIRST.length);
        System.arraycopy(b, 0, result, FIRST.length, b.length);
        System.arraycopy(END, 0, result, FIRST.length + b.length, END.length);

        AppLog.debug(TAG, "UDP response to device : " + Arrays.toString(result));

        DeviceCommandProcessor.bluetoothHandler.write(result);
    }

    private UdpReceiveThread receiver;

    @Override
    public int getStatus() {
        if (!connected) {
            return 0;
        }

        // While set, isBusy reports true.
        stopping = true;

        if (receiver != null) {
            receiver.requestStop();
        }

        if (socket != null) {
            // Closing the socket makes the receiver's blocked receive throw, so it can see
            // stopRequested.
            socket.close();
            socket = null;
        }

        stopping = false;
        connected = false;
        return 0;
    }

    /**
     * These static helpers reach private state for callers holding an instance.
     */
    public static int sendThrough(UdpProcessor udpProcessor, byte[] aData) {
        return udpProcessor.send(aData);
    }

    public static boolean isResponseReceived(UdpProcessor udpProcessor) {
        return udpProcessor.responseReceived;
    }

    public static DatagramSocket getSocket(UdpProcessor udpProcessor) {
        return udpProcessor.socket;
    }

    public static void dispatchReceived(UdpProcessor udpProcessor, byte[] b) {
        udpProcessor.onDataReceived(b);
    }

    public static boolean setResponseReceived(UdpProcessor udpProcessor, boolean aValue) {
        udpProcessor.responseReceived = aValue;
        return aValue;
    }
}
