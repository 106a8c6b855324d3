package com.pelviza.wva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.pelviza.wva.async.EventFactory;
import com.pelviza.wva.async.VehicleDataEvent;
import com.pelviza.wva.async.VehicleDataListener;
import com.pelviza.wva.internal.FaultCodes;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The WVA client's event channel, connected to a local socket standing in for the Digi device,
 * hands the vehicle data events the device sends to the listener of their uri.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WVATest {

    @Test
    public void subscriptionEventReachesItsFieldListener() throws Exception {
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            WVA wva = new WVA(device.getInetAddress().getHostAddress());
            LinkedBlockingQueue<VehicleDataEvent> events = new LinkedBlockingQueue<>();
            ((FaultCodes) wva.vehicleData).listenerMap.put("vehicle/data/EngineSpeed", new VehicleDataListener() {
                @Override
                public void onEvent(VehicleDataEvent event) {
                    events.add(event);
                }
            });
            wva.connectEventChannel(device.getLocalPort(), new WvaListener(0));
            try (Socket link = device.accept()) {
                OutputStream out = link.getOutputStream();
                // Two events, one split mid-object, the first for a field nobody listens to.
                out.write(("{\"data\": {\"uri\": \"vehicle/data/VehicleSpeed\", \"type\": \"subscription\", "
                        + "\"VehicleSpeed\": {\"value\": 88.0, \"timestamp\": \"2024-05-01T10:00:00Z\"}}}\n"
                        + "{\"data\": {\"uri\": \"vehicle/data/EngineSpeed\", \"type\": \"subscr")
                        .getBytes(StandardCharsets.UTF_8));
                out.flush();
                out.write(("iption\", \"EngineSpeed\": {\"value\": 1234.5, \"timestamp\": \"2024-05-01T10:00:01Z\"}}}")
                        .getBytes(StandardCharsets.UTF_8));
                out.flush();

                VehicleDataEvent event = events.poll(10, TimeUnit.SECONDS);
                assertNotNull(event);
                assertEquals(EventFactory.Type.SUBSCRIPTION, event.id);
                assertEquals(1234.5, event.tags.workSpec, 1e-9);
                assertEquals(DateTime.parse("2024-05-01T10:00:01Z").getMillis(), event.tags.tags.getMillis());
            } finally {
                wva.disconnectEventChannel();
            }
        }
    }
}
