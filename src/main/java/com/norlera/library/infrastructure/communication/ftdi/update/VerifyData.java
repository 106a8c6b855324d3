/*
 * Holds one uploaded block's address, length and written hex text, plus the text read back for
 * comparison.
 */
package com.norlera.library.infrastructure.communication.ftdi.update;

@SuppressWarnings("ALL")
public final class VerifyData {
    public final long mAddress;
    public final int mLength;
    public final String mWrittenString;
    /**
     * The only mutable field; a null value is compared as empty.
     */
    public String mReadString;

    public VerifyData(int length, String checksum, long readAddress) {
        mAddress = readAddress;
        mLength = length;
        mWrittenString = checksum;
    }
}
