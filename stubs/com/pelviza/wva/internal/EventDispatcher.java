package com.pelviza.wva.internal;

import android.util.Log;

import com.pelviza.wva.async.EventFactory;
import com.pelviza.wva.async.VehicleDataEvent;

import org.json.JSONObject;

/**
 * Stand-in for the Digi WVA SDK's EventDispatcher: takes the events the EventChannel queued and
 * hands each to the listener registered for its uri (vehicle/data/... on the vehicle data
 * service, vehicle/dtc/... on the fault codes service).
 */
public class EventDispatcher extends Thread {

    private static final String TAG = "WvaEventDispatcher";

    public volatile boolean running = true;

    private final EventChannel channel;
    private final FaultCodes vehicleData;
    private final FaultCodes faultCodes;

    public EventDispatcher(EventChannel channel, FaultCodes vehicleData, FaultCodes faultCodes) {
        super("WvaEventDispatcher");
        this.channel = channel;
        this.vehicleData = vehicleData;
        this.faultCodes = faultCodes;
    }

    @Override
    public void run() {
        while (running) {
            JSONObject message;
            try {
                message = channel.queue.take();
            } catch (InterruptedException e) {
                return;
            }
            VehicleDataEvent event = EventFactory.create(message);
            if (event == null) {
                Log.w(TAG, "Unreadable event: " + message);
                continue;
            }
            FaultCodes service = event.uri.startsWith("vehicle/dtc/") ? faultCodes : vehicleData;
            if (service == null || !service.dispatch(event.uri, event)) {
                Log.d(TAG, "No listener for " + event.uri);
            }
        }
    }
}
