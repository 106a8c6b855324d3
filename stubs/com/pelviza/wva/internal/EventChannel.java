package com.pelviza.wva.internal;

import com.pelviza.wva.WVA;
import com.pelviza.wva.async.EventChannelStateListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the Digi WVA SDK's EventChannel: a TCP connection to the device's event port, on
 * which the device sends one JSON object per event ({"data": {"uri": ..., "type": ..., ...}}).
 * Each object read is queued for the EventDispatcher; connection changes go to the listener.
 */
public class EventChannel extends Thread {

    public volatile EventChannelStateListener listener;
    public volatile boolean running = true;

    final BlockingQueue<JSONObject> queue = new LinkedBlockingQueue<>();

    private final WVA wva;
    private final String hostname;
    private final int port;
    private volatile Socket socket;

    public EventChannel(WVA wva, String hostname, int port, EventChannelStateListener listener) {
        super("WvaEventChannel");
        this.wva = wva;
        this.hostname = hostname;
        this.port = port;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(hostname, port), 10000);
        } catch (IOException e) {
            if (running && listener != null) {
                listener.onFailedConnection(wva, port);
            }
            return;
        }
        if (listener != null) {
            listener.onConnected(wva, port);
        }
        try (Reader reader = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)) {
            JSONObject message;
            while (running && (message = readObject(reader)) != null) {
                queue.put(message);
            }
            if (running && listener != null) {
                listener.onRemoteClose(wva, port);
            }
        } catch (IOException e) {
            if (running && listener != null) {
                listener.onError(wva, e);
            }
        } catch (InterruptedException | JSONException e) {
            if (running && listener != null) {
                listener.onError(wva, new IOException(e));
            }
        }
    }

    /** Closes the socket too, so a blocked read ends. */
    @Override
    public void interrupt() {
        super.interrupt();
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Reads the next whole JSON object, skipping text between objects; null at end of stream. */
    static JSONObject readObject(Reader reader) throws IOException, JSONException {
        StringBuilder text = new StringBuilder();
        int depth = 0;
        boolean inString = false;
        boolean escaped = false;
        int c;
        while ((c = reader.read()) != -1) {
            char ch = (char) c;
            if (depth == 0 && ch != '{') {
                continue;
            }
            text.append(ch);
            if (inString) {
                if (escaped) {
                    escaped = false;
                } else if (ch == '\\') {
                    escaped = true;
                } else if (ch == '"') {
                    inString = false;
                }
            } else if (ch == '"') {
                inString = true;
            } else if (ch == '{') {
                depth++;
            } else if (ch == '}' && --depth == 0) {
                return new JSONObject(text.toString());
            }
        }
        return null;
    }
}
