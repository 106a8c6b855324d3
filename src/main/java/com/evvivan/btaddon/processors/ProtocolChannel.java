/*
 * Base for the channels that DeviceCommandProcessor opens and forwards messages to. Each channel
 * is a HandlerThread and adds the bytes it transfers to shared counters.
 */
package com.evvivan.btaddon.processors;

import android.os.HandlerThread;

import com.evvivan.btaddon.parsers.BTMessage;
import com.evvivan.btaddon.util.CounterStore;

abstract class ProtocolChannel extends HandlerThread {

    /**
     * Updates the running total under BYTES_DOWNLOADED by reading it, adding to it and writing it
     * back. It relies on DeviceCommandProcessor.context, which that class's constructor sets.
     */
    public void addDownloadedBytes(long totalWritten) {
        CounterStore counterStore = CounterStore.getInstance(DeviceCommandProcessor.context);
        long downloaded = counterStore.getLong("BYTES_DOWNLOADED", (long) 0);
        downloaded += totalWritten;
        counterStore.putLong("BYTES_DOWNLOADED", downloaded);
    }

    public void addUploadedBytes(long totalRead) {
        CounterStore counterStore = CounterStore.getInstance(DeviceCommandProcessor.context);
        long uploaded = counterStore.getLong("BYTES_UPLOADED", (long) 0);
        uploaded += totalRead;
        counterStore.putLong("BYTES_UPLOADED", uploaded);
    }

    public ProtocolChannel(String name) {
        super(name);
    }

    /**
     * DeviceCommandProcessor treats 0 as success and sends any other value back as the error code.
     */
    public abstract int openChannel(String host, int port, String userName, String password);

    public abstract void close();

    public abstract void handleCommand(BTMessage msg);

    public abstract int getStatus();

    public abstract boolean isOpen();

    public abstract boolean isBusy();
}
