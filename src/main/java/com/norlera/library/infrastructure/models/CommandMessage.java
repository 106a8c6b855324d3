package com.norlera.library.infrastructure.models;

import androidx.annotation.NonNull;

/**
 * A line from the device that is not a report: a command reply or a request such as "$REQTIME".
 */
public class CommandMessage implements IStMessage {
    public String mRaw;

    @Override
    public String getRaw() {
        return mRaw;
    }

    @NonNull
    @Override
    public String toString() {
        return mRaw != null ? mRaw : "";
    }
}
