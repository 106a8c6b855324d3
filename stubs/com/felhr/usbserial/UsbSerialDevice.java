// Stand-in for felHR85 UsbSerial (com.github.felHR85:UsbSerial, not served): a CDC-ACM style serial
// port over Android's UsbDeviceConnection. It claims the first interface with a bulk IN and a bulk
// OUT endpoint, writes with bulk transfers, reads on a thread of its own and sets the line coding
// (baud rate, data bits, parity) with the CDC SET_LINE_CODING request.
package com.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.Arrays;

public class UsbSerialDevice implements UsbSerialInterface {
    private static final int SET_LINE_CODING = 0x20;
    private static final int REQUEST_TYPE_CLASS_INTERFACE_OUT = 0x21;
    private static final int TIMEOUT_MS = 1000;

    private final UsbDevice device;
    private final UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    private ReadThread readThread;

    private int baudRate = 9600;
    private int dataBits = DATA_BITS_8;
    private int parity = PARITY_NONE;

    protected UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    /** Null when there is no device or no open connection. */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        if (device == null || connection == null) return null;
        // Any non-null device gets this CDC-style port in this stub, whereas the library picks a
        // chip-specific driver by vendor and product ID and returns null for a device it does not
        // support.
        return new UsbSerialDevice(device, connection);
    }

    @Override
    public boolean open() {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface candidate = device.getInterface(i);
            UsbEndpoint in = null;
            UsbEndpoint out = null;
            for (int e = 0; e < candidate.getEndpointCount(); e++) {
                UsbEndpoint endpoint = candidate.getEndpoint(e);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) in = endpoint;
                else out = endpoint;
            }
            if (in != null && out != null && connection.claimInterface(candidate, true)) {
                usbInterface = candidate;
                inEndpoint = in;
                outEndpoint = out;
                setLineCoding();
                return true;
            }
        }
        return false;
    }

    @Override
    public void write(byte[] buffer) {
        if (outEndpoint != null && buffer != null) {
            connection.bulkTransfer(outEndpoint, buffer, buffer.length, TIMEOUT_MS);
        }
    }

    /** Starts delivering received bytes to the callback; 0 when the port is open, -1 otherwise. */
    @Override
    public int read(UsbReadCallback callback) {
        if (inEndpoint == null) return -1;
        if (readThread == null) {
            readThread = new ReadThread(callback);
            readThread.start();
        }
        return 0;
    }

    @Override
    public void close() {
        if (readThread != null) {
            readThread.running = false;
            readThread.interrupt();
            readThread = null;
        }
        if (usbInterface != null) {
            connection.releaseInterface(usbInterface);
            usbInterface = null;
        }
        inEndpoint = null;
        outEndpoint = null;
        connection.close();
    }

    @Override
    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
        setLineCoding();
    }

    @Override
    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
        setLineCoding();
    }

    @Override
    public void setParity(int parity) {
        this.parity = parity;
        setLineCoding();
    }

    @Override
    public void setFlowControl(int flowControl) {
        // Only FLOW_CONTROL_OFF is used; a CDC port has nothing to set for it.
    }

    private void setLineCoding() {
        if (usbInterface == null) return;
        byte[] coding = {
                (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                0, // one stop bit
                (byte) parity,
                (byte) dataBits
        };
        connection.controlTransfer(REQUEST_TYPE_CLASS_INTERFACE_OUT, SET_LINE_CODING, 0, usbInterface.getId(),
                coding, coding.length, TIMEOUT_MS);
    }

    private final class ReadThread extends Thread {
        private final UsbReadCallback callback;
        volatile boolean running = true;

        ReadThread(UsbReadCallback callback) {
            super("UsbSerialRead");
            this.callback = callback;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[16384];
            while (running) {
                UsbEndpoint in = inEndpoint;
                if (in == null) break;
                int n = connection.bulkTransfer(in, buffer, buffer.length, TIMEOUT_MS);
                if (n > 0 && callback != null) {
                    callback.onReceivedData(Arrays.copyOf(buffer, n));
                }
            }
        }
    }
}
