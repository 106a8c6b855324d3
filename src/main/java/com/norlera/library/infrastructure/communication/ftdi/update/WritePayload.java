/*
 * Holds one record from a parsed hex file, with public fields and setters for its type, address,
 * data bytes and checksum; sendUpdateCommands buffers only records of type 0, using mAddress and
 * mPayload.
 */
package com.norlera.library.infrastructure.communication.ftdi.update;

import androidx.annotation.NonNull;

import com.norlera.library.StringUtilities;

import java.util.Arrays;

@SuppressWarnings({"unused", "ArraysToString"})
public final class WritePayload {
    public byte mType;
    public byte mChecksum;
    public byte[] mPayload;
    public long mAddress;

    public void setAddress(long address) { mAddress = address; }

    public void setType(byte type) { mType = type; }

    public void setPayload(byte[] payload) { mPayload = payload; }

    public void setChecksum(byte checksum) { mChecksum = checksum; }

    @NonNull
    @Override
    public final String toString() {
        // The address appears in decimal and as hex from StringUtilities.parseAddress; the address
        // checksum and payload length entries are fixed zeros rather than field values, and a null
        // mPayload prints as null through Arrays.toString.
        return "WritePayload{" +
                "mAddress=" + mAddress +
                ", mAddressHex=" + StringUtilities.getHexValueString(StringUtilities.parseAddress(mAddress)) +
                ", mAddressChecksum=0" +
                ", mAddressChecksumHex=" + StringUtilities.getHexValueString(new byte[]{0}) +
                ", mPayloadLength=0" +
                ", mPayloadLengthHex=" + StringUtilities.getHexValueString(new byte[]{0}) +
                ", mPayload=" + Arrays.toString(mPayload) +
                ", mChecksum=" + mChecksum +
                ", mType=" + mType +
                ", mTypeHex=" + StringUtilities.getHexValueString(new byte[]{mType}) +
                "}";
    }
}
