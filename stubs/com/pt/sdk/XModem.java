package com.pt.sdk;

/**
 * Stand-in for the PacificTrack SDK's XModem helpers: hex dumps for the log and the 128-byte
 * XModem-CRC blocks a firmware file is sent in.
 */
public final class XModem {

    public static final int BLOCK_SIZE = 128;
    private static final byte SOH = 0x01;
    private static final byte PAD = 0x1A;

    private XModem() {
    }

    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Block number blockNo (from 1) of data: SOH, number, its complement, 128 bytes, CRC-16. */
    public static byte[] block(int blockNo, byte[] data) {
        byte[] out = new byte[3 + BLOCK_SIZE + 2];
        out[0] = SOH;
        out[1] = (byte) blockNo;
        out[2] = (byte) ~blockNo;
        int offset = (blockNo - 1) * BLOCK_SIZE;
        for (int i = 0; i < BLOCK_SIZE; i++) {
            out[3 + i] = offset + i < data.length ? data[offset + i] : PAD;
        }
        int crc = crc16(out, 3, BLOCK_SIZE);
        out[3 + BLOCK_SIZE] = (byte) (crc >> 8);
        out[4 + BLOCK_SIZE] = (byte) crc;
        return out;
    }

    public static int blockCount(byte[] data) {
        return (data.length + BLOCK_SIZE - 1) / BLOCK_SIZE;
    }

    /** CRC-16/XMODEM (polynomial 0x1021, initial 0). */
    static int crc16(byte[] data, int offset, int length) {
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
