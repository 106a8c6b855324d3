package com.norlera.library;

import java.util.Arrays;

import org.apache.commons.codec.binary.Hex;

public abstract class StringUtilities {

    /**
     * Places the lower 32 bits of an address in an array of bytes to be transmitted to the reader, followed by a checksum byte.
     * A long is used so that addresses greater than 0x7FFFFFFF can be passed.
     *
     * @param address Address of the particular reader that is to be read from/written to
     * @return Byte array with the address, checksum byte, and a length of 5 bytes
     */
    public static byte[] parseAddress (long address) {
        byte[] returnArray = new byte[5];

        // Big-endian order: address 0x12345678 gives bytes 0x12, 0x34, 0x56, 0x78. The byte casts
        // drop everything above bit 31.
        returnArray[0] = (byte)(address>>24);
        returnArray[1] = (byte)(address>>16);
        returnArray[2] = (byte)(address>>8);
        returnArray[3] = (byte)address;
        // The checksum call runs while index 4 still holds zero, over the array the four address
        // bytes were just written into.
        returnArray[4] = Utilities.createChecksum(returnArray, 0);

        return returnArray;
    }

    public static String getHexValueString(byte[] array) {
        return Arrays.toString(getHexValues(array));
    }

    public static String[] getHexValues(byte[] arrBytes) {
        String[] arrHex = null;

        if (arrBytes != null) {
            arrHex = new String[arrBytes.length];
            char[] arrHexValue;
            for (int i = 0; i < arrBytes.length; i++) {
                // Each byte becomes two lowercase hex characters, for example -1 gives "ff" and 10
                // gives "0a".
                arrHexValue = Hex.encodeHex(new byte[] {arrBytes[i]});
                arrHex[i] = new String(arrHexValue);
            }
        } else {
            // Null input yields an empty array, so getHexValueString(null) returns "[]".
            arrHex = new String[0];
        }

        return arrHex;
    }

    /**
     * Copies the bytes found at indexes [start, start + length) in array to a new array.
     * @param start Start index
     * @param length Number of bytes to copy
     * @param array Bytes to copy from
     * @return A new array with the copied bytes.
     */
    public static byte[] concatenateBytes(int start, int length, byte[] array) {
        byte[] newArray = new byte[length];

        // No bounds checks: start + length past the end throws ArrayIndexOutOfBoundsException, and
        // a negative length throws NegativeArraySizeException.
        for (int i=0; i<length; ++i) {
            newArray[i] = array[i+start];
        }

        return newArray;
    }

    /** Copies length bytes of array from index start. */
    public static byte[] concatenateBytes(byte[] array, int start, int length) {
        return concatenateBytes(start, length, array);
    }

    /** Splits a hex string into its two-character byte values. */
    public static String[] splitHexString(String hex) {
        String[] result = new String[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = hex.substring(i * 2, i * 2 + 2);
        }
        return result;
    }

    /** "0A1B" gives {0x0A, 0x1B}; null for null or an odd length. */
    public static byte[] hexStringToByteArray(String hex) {
        if (hex == null || hex.length() % 2 != 0) return null;
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    /** The bytes as one lowercase hex string without separators; "" for null. */
    public static String getHexValueConcatenatedString(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for (String s : getHexValues(array)) sb.append(s);
        return sb.toString();
    }
}
