/*
 * Static helpers used across the library: zeroing a reusable ByteBuffer, an XOR checksum over
 * bytes, the current date-time as text in two formats, a lookup from status number to name, and
 * turning signed bytes into unsigned ints. No method keeps state between calls.
 */
package com.norlera.library;

import java.util.TimeZone;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class Utilities {

    /**
     * Clears the buffer and resets the position
     * @param buffer the buffer to be reseted
     */
    public static void resetBuffer(ByteBuffer buffer) {
        ((Buffer) buffer).clear();
        // This zeroes the whole backing array, not just the bytes up to the limit, so the buffer
        // must be array-backed and writable. The second clear leaves position at 0 and limit at
        // capacity.
        Arrays.fill(buffer.array(), (byte)0);
        ((Buffer) buffer).clear();
    }

    public static byte createChecksum(byte[] byteArray) {
        return createChecksum(byteArray, 0);
    }
    /**
     * The initial value is cut to its low byte before any XOR. For example, {0x08, 0x00, 0x00,
     * 0x08} with initial value 0 gives 0x00, and an empty array returns the initial value
     * unchanged.
     */
    public static byte createChecksum(byte[] byteArray, int initialValue) {
        byte result = (byte) initialValue;
        for (byte b : byteArray) {
            // XOR every byte into the checksum
            result ^= b;
        }

        return result;
    }

    public static String getTimeStamp() {
        return  getFormattedDateTime("yyyy-MM-dd HH:mm:ss");
    }
    public static String getFormattedDatetime() {
        // the form of the device's DATETIME command (see the REQTIME answer in MicroUsbConnection)
        return  getFormattedDateTime("yyyyMMdd;HHmmss");
    }
    /**
     * The GMT Calendar only supplies the current instant. The formatter has no zone set, so the
     * text is in the JVM default time zone.
     */
    private static String getFormattedDateTime(String dateFormat){
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        Date currentdate = new Date(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis());
        return sdf.format(currentdate);
    }

    /**
     * Numbers 1 to 12 map to fixed names; any other value, such as 0 or 13, gives UNKNOWN.
     */
    public static String getUpdateStatusText(int status) {
        String result = "UNKNOWN";
        switch (status) {
            case 1:
                result = "STARTED";
                break;
            case 2:
                result = "SUCCESS";
                break;
            case 3:
                result = "FAILED";
                break;
            case 4:
                result = "CHECKING";
                break;
            case 5:
                result = "AVAILABLE";
                break;
            case 6:
                result = "NOT_NECESSARY";
                break;
            case 7:
                result = "DOWNLOAD_SUCCESSFUL";
                break;
            case 8:
                result = "DOWNLOAD_FAILED";
                break;
            case 9:
                result = "DOWNLOAD_IN_PROGRESS";
                break;
            case 10:
                result = "CHECK_FAILED";
                break;
            case 11:
                result = "RESULT_SENT";
                break;
            case 12:
                result = "RESULT_FAILED";
                break;
        }
        return result;
    }

    public static int[] byteArray2IntArray(byte[] byteArray) {
        int[] result = new int[byteArray.length];
        int i = 0;
        for (byte b : byteArray) {
            // Masking maps the signed byte to 0..255, so (byte) 0xFE, which is -2, becomes 254.
            result[i] = b & 0xFF;
            i++;
        }
        return result;
    }

}
