package com.norlera.library.infrastructure.models;

import androidx.annotation.NonNull;

import com.norlera.library.Utilities;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A report line from the device: fields separated by ';', the first the report type (e.g. "AELD"),
 * the second the device id (ESN) and the last the checksum, two hex digits of the XOR of every
 * character before the separator that precedes it.
 */
public class ReportMessage implements IStMessage {
    private final String mRaw;
    private final String[] mFields;

    public ReportMessage(String raw) {
        String line = raw == null ? "" : raw.trim();
        if (line.startsWith("$")) line = line.substring(1);
        mRaw = line;
        mFields = line.split(";", -1);
    }

    @Override
    public String getRaw() {
        return mRaw;
    }

    /** The report type, the first field. */
    public String getHeader() {
        return mFields[0];
    }

    public String getDeviceId() {
        return mFields.length > 1 ? mFields[1] : "";
    }

    /** The fields after the header and the device id, without the checksum. */
    public List<String> getValues() {
        if (mFields.length < 4) return Arrays.asList(new String[0]);
        return Arrays.asList(Arrays.copyOfRange(mFields, 2, mFields.length - 1));
    }

    public boolean doesChecksumMatch() {
        int separator = mRaw.lastIndexOf(';');
        if (separator < 0) return false;
        byte expected = Utilities.createChecksum(mRaw.substring(0, separator).getBytes());
        String given = mRaw.substring(separator + 1).trim();
        return given.equalsIgnoreCase(String.format(Locale.US, "%02X", expected & 0xFF));
    }

    @NonNull
    @Override
    public String toString() {
        return mRaw;
    }
}
