/*
 * Drives ParserManager end to end. start() connects the parser to a BleHandler and adds a listener
 * that puts every command response into a blocking queue. The tests enqueue raw frames built with
 * eventFrame and le. next() takes responses off the queue in arrival order, waiting up to five
 * seconds for each. The first test checks decoding of GPS, overspeed, VIN-change and movement
 * events, and that a malformed frame is skipped; the second checks a supported-PID reply.
 */
package com.evvivan.btaddon.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import com.evvivan.btaddon.BTAddonDataListener;
import com.evvivan.btaddon.BTConfig;
import com.evvivan.btaddon.data.CommandResponseBase;
import com.evvivan.btaddon.data.basic.DeviceInfo;
import com.evvivan.btaddon.data.basic.HealthInfo;
import com.evvivan.btaddon.data.events.EventCommandResponse;
import com.evvivan.btaddon.data.events.GPSEvent;
import com.evvivan.btaddon.data.events.OverSpeedEvent;
import com.evvivan.btaddon.data.events.VINChangeEvent;
import com.evvivan.btaddon.handler.BleHandler;
import com.evvivan.btaddon.utils.BTEventID;
import com.evvivan.btaddon.utils.OBD_PID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The add-on's parser thread fed event frames as the device sends them on channel 6:
 * "[6,2,6,len,type,subtype," + little-endian payload + "]".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParserV1Test {

    /**
     * Filled by the listener callback; a blocking queue lets the test thread wait, with a timeout,
     * for responses the parser delivers.
     */
    private final LinkedBlockingQueue<CommandResponseBase> responses = new LinkedBlockingQueue<>();

    /**
     * Returns the handler so a test can read what parsing stored on it, as the PID test does with
     * getSupportedPids.
     */
    private BleHandler start() {
        Application app = RuntimeEnvironment.getApplication();
        BleHandler handler = new BleHandler(app, new BTConfig());
        ParserManager.getInstance().start2(app, handler);
        ParserManager.getInstance().addListener(new BTAddonDataListener() {
            @Override public void onHealthInfoReceived(HealthInfo info) { }
            @Override public void onCommandResponseReceived(CommandResponseBase resp) { responses.add(resp); }
            @Override public void onDeviceInfoReceived(DeviceInfo info) { }
            @Override public void onRawDataReceived(byte[] data) { }
        });
        return handler;
    }

    @After
    public void stop() {
        // ParserManager is reached through getInstance, so it is stopped after each test rather
        // than left running into the next one.
        ParserManager.getInstance().stop();
    }

    /**
     * The header numbers are written as ASCII decimal text with subtype 0, and the payload as raw
     * bytes: eventFrame(1, {0x48}) gives the bytes of "[6,2,6,3,1,0," followed by 0x48 and ']'.
     */
    static byte[] eventFrame(int type, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(("[6,2,6,3," + type + ",0,").getBytes());
        out.writeBytes(payload);
        out.write(']');
        return out.toByteArray();
    }

    /**
     * Writes size bytes, lowest first: le(out, 270, 2) writes 0x0E then 0x01. A negative value
     * keeps its two's-complement low bytes, so le(out, -15, 2) writes 0xF1 then 0xFF.
     */
    static void le(ByteArrayOutputStream out, long value, int size) {
        for (int i = 0; i < size; i++) {
            out.write((int) (value >> (8 * i)) & 0xFF);
        }
    }

    private EventCommandResponse next() throws InterruptedException {
        // poll returns null on timeout, and null instanceof is false, so a silent parser fails the
        // assertion with its message instead of a ClassCastException.
        CommandResponseBase resp = responses.poll(5, TimeUnit.SECONDS);
        assertTrue("no response from the parser", resp instanceof EventCommandResponse);
        return (EventCommandResponse) resp;
    }

    @Test
    public void decodesEventFrames() throws Exception {
        start();

        ByteArrayOutputStream gps = new ByteArrayOutputStream();
        le(gps, 72, 1);      // speed
        le(gps, 270, 2);     // course
        le(gps, 9, 1);       // satellites
        // 0x34 is 0b0011_0100: 3 in the high nibble, and bit 2 (0x04) set.
        le(gps, 0x34, 1);    // trigger reason 3, vehicle odometer flag (bit 2)
        le(gps, 12, 1);      // dilution
        le(gps, -15, 2);     // altitude
        le(gps, 70, 1);
        le(gps, 95, 1);
        le(gps, 60, 1);
        le(gps, 57, 2);      // trip distance in tenths
        le(gps, 300, 2);     // idling seconds
        ParserManager.getInstance().enqueueData(eventFrame(1, gps.toByteArray()));

        ByteArrayOutputStream speeding = new ByteArrayOutputStream();
        // 453 123 456 / 1e7 = 45.3123456, and -754 000 000 / 1e7 = -75.4, as asserted below.
        le(speeding, 453_123_456L, 4);   // latitude * 1e7
        le(speeding, -754_000_000L, 4);  // longitude * 1e7
        le(speeding, 1_700_000_000L, 4); // start time, epoch seconds
        le(speeding, 123_456, 4);        // start odometer
        le(speeding, 95, 2);             // duration
        le(speeding, 121, 1);            // peak speed
        le(speeding, 110, 1);            // average speed
        le(speeding, 42, 2);             // distance in tenths
        le(speeding, 2, 1);              // type
        ParserManager.getInstance().enqueueData(eventFrame(3, speeding.toByteArray()));

        ByteArrayOutputStream vin = new ByteArrayOutputStream();
        // Two NUL-terminated 17-character VINs back to back: the old one first, then the new one.
        vin.writeBytes("1FUJGLDR5CSBM1234\0".getBytes());
        vin.writeBytes("3AKJHHDR7LSLA5678\0".getBytes());
        ParserManager.getInstance().enqueueData(eventFrame(17, vin.toByteArray()));

        // A frame that is not one ("[" missing) is dropped and the next one still parses.
        ParserManager.getInstance().enqueueData("6,2,6,1,16,0,1]".getBytes());
        ParserManager.getInstance().enqueueData(eventFrame(16, new byte[]{1}));

        // Responses arrive in the order the frames were enqueued, and the malformed frame adds
        // none, so the fourth response is the movement event.
        GPSEvent gpsEvent = (GPSEvent) next().getEventInfo();
        assertEquals(BTEventID.GPS_MESSAGE, gpsEvent.getEventType());
        assertEquals(72, gpsEvent.getSpeed());
        assertEquals(270, gpsEvent.getCourse());
        assertEquals(9, gpsEvent.getSatelliteCount());
        assertTrue(gpsEvent.isVehicleOdometer());
        assertEquals(-15, gpsEvent.getAltitude());
        // 95 is the second of the three unlabelled bytes written after the altitude.
        assertEquals(95, gpsEvent.getDeviceMaxSpeed());
        // The 57 tenths written above become 5.7.
        assertEquals(5.7, gpsEvent.getTripDistance(), 1e-9);
        assertEquals(300, gpsEvent.getTripIdlingTime());

        OverSpeedEvent overSpeed = (OverSpeedEvent) next().getEventInfo();
        assertEquals(BTEventID.OVER_SPEEDING, overSpeed.getEventType());
        assertEquals(45.3123456, overSpeed.getStartLocation().getLatitude(), 1e-9);
        assertEquals(-75.4, overSpeed.getStartLocation().getLongitude(), 1e-9);
        // 1 700 000 000 seconds × 1000 gives Date.getTime() in milliseconds.
        assertEquals(1_700_000_000_000L, overSpeed.getStartTime().getTime());
        assertEquals(123_456, overSpeed.getStartOdometer());
        assertEquals(121, overSpeed.getPeakSpeed());
        assertEquals(4.2, overSpeed.getDistance(), 1e-9);

        VINChangeEvent vinChange = (VINChangeEvent) next().getEventInfo();
        assertEquals("1FUJGLDR5CSBM1234", vinChange.getOldVin());
        assertEquals("3AKJHHDR7LSLA5678", vinChange.getNewVin());

        com.evvivan.btaddon.data.events.VehicleMovementEvent movement =
                (com.evvivan.btaddon.data.events.VehicleMovementEvent) next().getEventInfo();
        assertTrue(movement.isStopped());
        // After the four expected responses, nothing more arrives within 200 ms, so the malformed
        // frame produced no response.
        assertFalse(responses.poll(200, TimeUnit.MILLISECONDS) != null);
    }

    @Test
    public void supportedPidReplyWithOneEmptyFieldSetsThePids() throws Exception {
        BleHandler handler = start();

        // Basic channel, SUPPORTED_PIDS (0x100): one empty word among four; the first word's top
        // bit is PID 1.
        ParserManager.getInstance().enqueueData("[5,2,256,4,2147483648,,1,1]".getBytes());

        // A null from the five-second poll fails assertNotNull with its message.
        CommandResponseBase resp = responses.poll(5, TimeUnit.SECONDS);
        assertNotNull("no supported-PID response from the parser", resp);
        // 0x100 is 256, the third field of the frame.
        assertEquals(0x100, resp.getCommandId());
        // values()[1] is the constant at ordinal 1, PID 1; it is first in the list because the top
        // bit of the first word was the only bit set in that word.
        assertEquals(OBD_PID.values()[1], handler.getSupportedPids().get(0));
    }
}
