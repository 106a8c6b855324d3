/*
 * Reads a byte array field by field with a single cursor, little-endian for multi-byte values.
 * Each read first advances the cursor and then reads, so the cursor starts at -1 and the first
 * read returns index 0. It decodes bytes, 16- and 32-bit integers, fixed-point coordinates, dates
 * in seconds, two-byte DTC codes and a float assembled bit by bit. There is no bounds check, so
 * reading past the end throws ArrayIndexOutOfBoundsException.
 */
package com.evvivan.btaddon.util;

import com.evvivan.btaddon.data.LatLong;
import com.evvivan.btaddon.data.events.DTCRecord;

import java.util.Date;

public class ByteReader {

    private final byte[] data;
    /**
     * Holds the index of the last byte consumed, not the next one.
     */
    private int pos = -1;

    public ByteReader(final byte[] data) {
        this.data = data;
    }

    /**
     * The next read returns data[pos+1], so setPosition(-1) restarts from the beginning. Returns
     * this so calls can be chained.
     */
    public ByteReader setPosition(final int pos) {
        this.pos = pos;
        return this;
    }

    public int readBitt(int bit, int number) {
        return getBitField(number, bit, 1);
    }

    public int getBitField(int bitString, int p, int n) {
        // The shift binds as bitString >>> (p+1-n), which keeps n bits whose top bit is p. For
        // 0xB4 with p=7 and n=2 it shifts by 6 and masks with 3, giving 2.
        int bitfield = bitString >>> p + 1 - n;
        if (p != 31) {
            n = (int) Math.pow(2.0d, n) - 1;
            return bitfield & n;
        }
        return bitfield;
    }

    private int bit(int k, int n) {
        int ret = 0;
        for (; n != 0; n--) {
            // Sums 2^k for n positions counting down, which builds a mask: bit(7,2) = 128+64 =
            // 192.
            ret += (int) Math.pow(2, k);
            k--;
        }
        return ret;
    }

    public int readUnsignedByte() {
        pos++;
        return byteAt(pos);
    }

    /**
     * Reads a signed byte multiplied by 15.
     */
    public int readScaledByte() {
        // The byte cast makes values of 0x80 and above negative, so 0xFF gives -1*15 = -15.
        return (byte) readUnsignedByte() * 15;
    }

    public double readWord() {
        // The first byte is the low byte: 0x34 then 0x12 gives 0x1234.
        int num = readUnsignedByte() | (readUnsignedByte() << 8);
        return Float.valueOf(num);
    }

    public int readUnsignedShort() {
        return readUnsignedByte() | (readUnsignedByte() << 8);
    }

    public int readShort() {
        int i = readUnsignedByte() | (readUnsignedByte() << 8);
        // The short cast sign-extends, so 0xFF 0xFF gives -1.
        return (short) i;
    }

    public float readFloat() {
        Byte b1, b2, b3, b4;
        b1 = (byte) readUnsignedByte();
        b2 = (byte) readUnsignedByte();
        b3 = (byte) readUnsignedByte();
        b4 = (byte) readUnsignedByte();

        Byte[] b = new Byte[4];

        b[0] = b1;
        b[1] = b2;
        b[2] = b3;
        b[3] = b4;
        // The four bytes are read little-endian in IEEE 754 single layout. b[3] holds the sign and
        // the top seven exponent bits, and the top bit of b[2] is the lowest exponent bit. For 00
        // 00 80 3F the exponent is 127-127 = 0 and the mantissa 0+1, giving 1.0.
        byte significant = (byte) b[3];
        significant = (byte) extractBits(significant, 7, 1);
        // Get the 8 bit excess-127 exponent as a signed int
        short exponent = (short) decodeExcess127(b[3], b[2]);
        // Get the 23-bit normalized binary mantissa
        double mantissa = decodeFloat24(b[2], b[1], b[0]);
        // Add the implied most significant bit to the mantissa
        mantissa = mantissa + 1;
        // Raise two to the power of the exponent
        mantissa = mantissa * Math.pow(2, exponent);
        // Make float negative, if necessary
        Float result = (float) mantissa;
        if (significant == 1) {
            result = -1 * result;
        }
        return result;
    }

    private float decodeFloat24(byte byte3, byte byte2, byte byte1) {
        // k falls from -1 to -23, so bit 6 of byte3 weighs 2^-1 and the last bit of byte1 weighs
        // 2^-23. Those are the 23 stored mantissa bits.
        byte n, k = 0;
        float f = 0;
        for (n = 6; n >= 0; n--) {
            k--;
            f = f + (byte) extractBits(byte3, n, 1) * (float) Math.pow(2, k);
        }
        for (n = 7; n >= 0; n--) {
            k--;
            f = f + (byte) extractBits(byte2, n, 1) * (float) Math.pow(2, k);
        }
        for (n = 7; n >= 0; n--) {
            k--;
            f = f + (byte) extractBits(byte1, n, 1) * (float) Math.pow(2, k);
        }
        return f;
    }

    private int decodeExcess127(byte byte1, byte byte0) {
        byte n, significand;
        int k = 0;
        // The low seven bits of byte1 are weighted 2^7 down to 2^1, and the top bit of byte0 adds
        // 2^0. For 0x3F and 0x80 that is 126+1 = 127, minus the 127 bias, giving 0.
        for (n = 7; n > 0; n--) {
            significand = (byte) extractBits(byte1, n - 1, 1);
            k = k + significand * (int) Math.pow(2, n);
        }
        significand = (byte) extractBits(byte0, 7, 1);
        k = k + significand * (int) Math.pow(2, 0);
        k = k - 127;
        return k;
    }

    public String readString(final int length) {
        // trim removes every leading and trailing character up to U+0020, including NUL padding.
        return new String(readBytes(length)).trim();
    }

    public boolean readBoolean() {
        return readUnsignedByte() != 0;
    }

    private int extractBits(int bitString, int p, int n) {
        int bitfield = bitString >>> p + 1 - n;
        if (p != 31) {
            n = (int) Math.pow(2, n) - 1;
            return bitfield & n;
        }
        return bitfield;
    }

    public byte[] readBytes(final int length) {
        byte[] bytes = new byte[length];
        int i;
        for (i = 0; i < length; i++) {
            pos++;
            bytes[i] = data[pos];
        }
        return bytes;
    }

    public void skip(final int skipNumber) {
        // Moves the cursor without reading, and a negative count moves it back.
        pos = pos + skipNumber;
    }

    public DTCRecord readDtc() {
        DTCRecord dtc = new DTCRecord();
        String unparkedHexString;
        byte length = (byte) 2;
        int n;
        int[] boardHexUnpackedString2 = new int[length];
        for (n = 0; n < length; n++) {
            boardHexUnpackedString2[n] = readUnsignedByte();
        }
        // The second byte read is the high byte. Its top two bits give the type, the next two a
        // decimal digit, and then come three lowercase hex nibbles. For 0x20 then 0x01, the type
        // is 0 and the message is "0120".
        dtc.setDtcType(extractBits(boardHexUnpackedString2[1], 7, 2));
        unparkedHexString = extractBits(boardHexUnpackedString2[1], 5, 2) + Integer.toHexString(extractBits(boardHexUnpackedString2[1], 3, 4));
        unparkedHexString = unparkedHexString + Integer.toHexString(extractBits(boardHexUnpackedString2[0], 7, 4));
        unparkedHexString = unparkedHexString + Integer.toHexString(extractBits(boardHexUnpackedString2[0], 3, 4));
        dtc.setDtcMessage(unparkedHexString);
        return dtc;
    }

    public double readCoord() {
        // Signed 32-bit fixed point with seven decimal places: 100000000 gives 10.0.
        return readInt() / 1E07;
    }

    public int readInt() {
        return readUnsignedByte() | readUnsignedByte() << 8 | readUnsignedByte() << 16 | readUnsignedByte() << 24;
    }

    public long readLong() {
        int num = readUnsignedByte() | readUnsignedByte() << 8 | readUnsignedByte() << 16 | readUnsignedByte() << 24;
        // Masking makes the value unsigned, so FF FF FF FF gives 4294967295 instead of -1.
        return (long) num & 0xFFFFFFFFL;
    }

    public int byteAt(final int index) {
        byte b = data[index];
        // Masking with 0xFF maps negative bytes to 128..255.
        return (b < 0) ? (b & 0xFF) : b;
    }

    public Date readDate() {
        // The stored value is seconds, so it is scaled to the milliseconds that Date expects.
        return new Date(readInt() * 1000L);
    }

    public LatLong readLatLong() {
        // Arguments are evaluated left to right, so the first four bytes become the constructor's
        // first argument.
        return new LatLong(readCoord(), readCoord());
    }


    /**
     * Reads one byte as 0..255; the event parsers read their one-byte fields this way.
     */
    public int readByte() {
        return readUnsignedByte();
    }

    public int readSignedByte() {
        return (byte) readUnsignedByte();
    }

}
