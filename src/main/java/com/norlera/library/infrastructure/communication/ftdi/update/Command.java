package com.norlera.library.infrastructure.communication.ftdi.update;

/**
 * One bootloader command: its name (for logs), the bytes sent and the number of bytes the device
 * answers with (0: no answer is awaited).
 */
public final class Command {
    public final String mMessage;
    public final byte[] mData;
    public final int mExpectedResponseLength;

    public Command(String message, byte[] data, int expectedResponseLength) {
        mMessage = message;
        mData = data;
        mExpectedResponseLength = expectedResponseLength;
    }

    public String getMessage() {
        return mMessage;
    }
}
