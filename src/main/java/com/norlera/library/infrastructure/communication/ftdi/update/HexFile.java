/*
 * Reads an Intel HEX stream line by line and turns each record into a WritePayload with its
 * absolute address, record type, data bytes and checksum. All parsing runs in the constructor.
 * Lines must be handled in file order, because a type 4 record sets the base address that later
 * records put in front of their 16-bit offset. A malformed record or a read failure comes out of
 * the constructor as an unchecked exception.
 */
package com.norlera.library.infrastructure.communication.ftdi.update;

import android.util.Log;

import com.norlera.library.StringUtilities;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the Intel Hex File.
 * Responsible for parsing this file and providing a list of write payloads.
 */

class HexFile {

    /**
     * Holds the upper address bytes from the latest type 4 record; it is null until one is read.
     */
    private byte[] mBaseAddress;

    private List mPayloadList;
    private final static String TAG = "HexFile";

    public HexFile(InputStream hexFile) {
        mPayloadList = new ArrayList();
        this.parseFile(hexFile);
    }

    /**
     * Returns the same list the constructor filled, with one entry per line in file order.
     */
    public List getPayloadList() {
        return mPayloadList;
    }

    private void parseFile(InputStream hexFile) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(hexFile));
            String line;
            while ((line = br.readLine()) != null) {
                mPayloadList.add(this.parseLine(line));
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found.  " + e.getMessage());
            throw new UncheckedIOException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

    }

    private WritePayload parseLine(String lineData) {

        if (lineData == null) {
            return null;
        }

        // Removes the record's leading colon so that only hex digits remain.
        lineData = lineData.replace(':', ' ').trim();
        WritePayload writePayload = new WritePayload();

        StringUtilities.splitHexString(lineData);

        byte[] bytes = StringUtilities.hexStringToByteArray(lineData);
        if (bytes == null || bytes.length < 5) {
            throw new IllegalArgumentException("Invalid hex record: " + lineData);
        }
        byte[] bytesCount = StringUtilities.concatenateBytes(bytes, 0, 1);
        int count = bytesCount[0] & 0xFF;
        // A record is the count, two address bytes, the type, count data bytes and a checksum, so
        // its length must be 5 + count.
        if (bytes.length != 5 + count || !hasValidChecksum(bytes)) {
            throw new IllegalArgumentException("Invalid hex record: " + lineData);
        }
        byte[] bytesAddress = StringUtilities.concatenateBytes(bytes, 1, 2);

        byte[] bytesType = StringUtilities.concatenateBytes(bytes, 3, 1);
        byte[] bytesPayload = StringUtilities.concatenateBytes(bytes, 4, count);
        byte[] bytesChecksum = StringUtilities.concatenateBytes(bytes, 4 + count, 1);

        // This is built before the type 4 check, so a type 4 record's own address still uses the
        // previous base.
        String address = StringUtilities.getHexValueConcatenatedString(mBaseAddress) + StringUtilities.getHexValueConcatenatedString(bytesAddress);

        // Type 4 records carry the extended linear base address for the following lines
        if (bytesType[0] == 4) {
            mBaseAddress = bytesPayload;
        }

        // The base and offset hex texts form one number; Integer.parseInt throws
        // NumberFormatException if that number is above 7FFFFFFF.
        writePayload.setAddress(Integer.parseInt(address, 16));
        writePayload.setType(bytesType[0]);
        writePayload.setPayload(bytesPayload);
        writePayload.setChecksum(bytesChecksum[0]);

        return writePayload;
    }

    /**
     * All bytes, checksum included, must sum to 0 mod 256. For example, 02 00 00 04 08 00 F2 sums
     * to 0x100, whose low byte is 0.
     */
    private static boolean hasValidChecksum(byte[] record) {
        int sum = 0;
        for (byte b : record) {
            sum += b & 0xFF;
        }
        return (sum & 0xFF) == 0;
    }

}
