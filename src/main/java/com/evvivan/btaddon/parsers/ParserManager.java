package com.evvivan.btaddon.parsers;

import android.content.Context;

import com.evvivan.btaddon.BTAddonDataListener;
import com.evvivan.btaddon.handler.AbstractBluetoothHandler;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Manager responsible for receiving data and queuing it for the parser thread.
 */
public final class ParserManager {

    /**
     * Handle of the bluetooth parser.
     */
    private ParserBase parser;

    /**
     * Static instance for the object.
     */
    private static ParserManager instance;

    /**
     * List of messages that are pending to be processed.
     */
    static ArrayList<byte[]> pendingMessages;

    /**
     * List of listeners to be notified of each bluetooth data receipt event.
     */
    static CopyOnWriteArraySet<BTAddonDataListener> listeners;

    /**
     * Singleton instance.
     */
    private ParserManager() {
    }

    /**
     * Returns a singleton instance of the parser manager.
     *
     * @return the ParserManager singleton instance.
     */
    public static synchronized ParserManager getInstance() {
        if (instance == null) {
            instance = new ParserManager();
        }
        return instance;
    }

    /**
     * Stops the parser and cleans up the data if any.
     */
    public void stop() {
        if (parser != null) {
            parser.cleanup();
            parser = null;
        }
        pendingMessages = null;
        // Cleanup runs first so the thread is told to stop before the queue is dropped. Clearing
        // the instance makes the next getInstance build a fresh manager, which needs start2 again.
        instance = null;
    }

    /**
     * Resets the parser so that it can take new set of messages.
     */
    public void reset() {
        // Only closes the command processor; the parser thread and its queue keep running.
        parser.releaseProcessor();
    }

    /**
     * Starts the parser thread.
     *
     * @param context application context
     * @param handler bluetooth handler
     */
    public void start2(Context context, AbstractBluetoothHandler handler) {
        if (context == null) {
            throw new RuntimeException("Context is null");
        }

        if (handler == null) {
            throw new RuntimeException("Handler is null");
        }
        // Each start replaces the listener set, so listeners added earlier are dropped.
        // addListener and removeListener need start2 to have run first.
        listeners = new CopyOnWriteArraySet<BTAddonDataListener>();
        if (parser != null) {
            parser.cleanup();
        }
        pendingMessages = new ArrayList<byte[]>();
        parser = new ParserV1(context, handler);
        parser.start();
    }

    /**
     * Removes listener and its message callback from the listener list.
     *
     * @param listener bluetooth data listener
     */
    public void removeListener(BTAddonDataListener listener) {
        listeners.remove(listener);
    }

    /**
     * Adds bluetooth listener to the list of listeners.
     *
     * @param listener listener object.
     */
    public void addListener(BTAddonDataListener listener) {
        listeners.add(listener);
    }

    /**
     * Hook called after a health check response is received; currently does nothing.
     *
     * @param firmware supplied firmware
     * @param config   supplied config/xml
     * @param context  application context
     * @param handler  bluetooth handler
     */
    public static void configure(final String firmware, final String config, final Context context,
                                 final AbstractBluetoothHandler handler) {
    }

    /**
     * Enqueues the data from the bluetooth socket to get parsed asynchronously.
     *
     * @param data the data received from bluetooth socket.
     */
    public void enqueueData(byte[] data) {
        if (parser == null) {
            throw new RuntimeException("Setup is not called. Please call setup first.");
        }
        // Raw listeners run on the caller's thread, before the message is queued and parsed.
        for (BTAddonDataListener listener : listeners) {
            listener.onRawDataReceived(data);
        }
        // The parser thread takes from the same list, so both sides hold its lock.
        synchronized (pendingMessages) {
            pendingMessages.add(data);
        }
        // Wakes the parser thread if it is waiting for data.
        parser.wakeUp();
    }
}
