// Stand-in for felHR85 UsbSerial (com.github.felHR85:UsbSerial, not served): the members the app calls.
package com.felhr.usbserial;

public interface UsbSerialInterface {
    int DATA_BITS_5 = 5;
    int DATA_BITS_6 = 6;
    int DATA_BITS_7 = 7;
    int DATA_BITS_8 = 8;

    int PARITY_NONE = 0;
    int PARITY_ODD = 1;
    int PARITY_EVEN = 2;
    int PARITY_MARK = 3;
    int PARITY_SPACE = 4;

    /**
     * The library also has RTS/CTS, DSR/DTR and XON/XOFF flow-control constants.
     */
    int FLOW_CONTROL_OFF = 0;

    boolean open();

    void write(byte[] buffer);

    int read(UsbReadCallback mCallback);

    void close();

    void setBaudRate(int baudRate);

    void setDataBits(int dataBits);

    void setParity(int parity);

    void setFlowControl(int flowControl);

    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }
}
