package com.pt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pt.sdk.request.inbound.TelemetryEventRequest;
import com.pt.sdk.response.GetTrackerInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * PacificTrack frames as the tracker notifies them (split across BLE packets) go through
 * TrackerManager's Framer and request/response dispatch to the app's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerManagerTest {

    private final List<Object> received = new ArrayList<>();

    private TrackerManager manager() {
        TrackerManager tm = new TrackerManager(RuntimeEnvironment.getApplication());
        tm.setTrackerManagerCallbacks((TrackerManagerCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{TrackerManagerCallbacks.class},
                (proxy, method, args) -> {
                    if (method.getName().startsWith("on")) {
                        received.add(args[args.length - 1]);
                    }
                    return null;
                }));
        return tm;
    }

    /** Feeds the framer like the GATT notification callback and dispatches each frame. */
    private void notify(TrackerManager tm, String... packets) {
        for (String packet : packets) {
            tm.framer.append(packet.getBytes(StandardCharsets.US_ASCII));
            ControlFrame frame;
            while ((frame = tm.framer.getFrame()) != null) {
                if (frame.mType.startsWith("R")) {
                    tm._onRxRequest("AA:BB:CC:DD:EE:FF", new BaseRequest(frame));
                } else if (frame.mType.startsWith("S")) {
                    tm._onRxResponse("AA:BB:CC:DD:EE:FF", new BaseResponse(frame));
                }
            }
        }
    }

    @Test
    public void telemetryEventSplitAcrossPacketsIsDecoded() {
        TrackerManager tm = manager();
        notify(tm, "junk$REV,ev=1,seq=42,date=20240501,time=1030",
                "15,odo=123456.7,eh=2345.5,rpm=812.7,vel=88.5,lat=45.5,lon=-73.6,hdg=270,lck=1\r");

        assertEquals(1, received.size());
        TelemetryEvent tm1 = ((TelemetryEventRequest) received.get(0)).mTm;
        assertEquals(EventParam.EV_ENGINE_ON, tm1.mEvent);
        assertEquals(42, tm1.mSeq);
        assertEquals(123456.7, tm1.mOdometer, 1e-9);
        assertEquals(2345.5, tm1.mEngineHours, 1e-9);
        assertEquals(88.5, tm1.mVelocity, 1e-9);
        assertEquals(-73.6, tm1.mGeoloc.longitude, 1e-9);
        assertTrue(tm1.mGeoloc.isLocked);
        assertEquals("20240501103015", tm1.mDateTime.toDateString());
    }

    @Test
    public void trackerInfoResponseIsKeptUntilDisconnect() {
        TrackerManager tm = manager();
        assertNull(tm.getTrackerInfo());
        notify(tm, "$SIF,product=PT30,mvi=1.2.3,VIN=1FUJGLDR5CLBP8834\r$SGV,var=5,val=1\r");

        assertEquals(2, received.size());
        GetTrackerInfoResponse info = (GetTrackerInfoResponse) received.get(0);
        assertEquals("PT30", info.mTi.product);
        assertEquals("1.2.3", tm.getTrackerInfo().mvi);
        assertEquals("1FUJGLDR5CLBP8834", info.getValue(BaseResponse.Key.VIN));
    }
}
