/*
 * Drives the ELD library from HOSBLEService.setup through its parser to the app's listener, using
 * frames built by hand rather than a Bluetooth link. eventFrame wraps a payload written with le
 * into a bracketed frame, and deliver puts it straight on ParserManager's queue. deliver then
 * polls the shared received list, idling the main looper, until the listener has collected the
 * expected number of HOSData. The checks read the decoded trip values from HOSData and the VIN and
 * odometer left in PreferenceStore, and release runs cleanup on the same singleton after the test.
 */
package com.evvivan.eld.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evvivan.btaddon.BTDevice;
import com.evvivan.btaddon.parsers.ParserManager;
import com.evvivan.eld.lib.utils.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ELD library as the app's Evvivan manager starts it (HOSBLEService.setup), fed the J-Bus trip
 * frames that the add-on sends over BLE; the app's listener gets HOSData.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HosBleServiceTest {

    /**
     * The listener appends here in arrival order, and deliver reads by index, so the nth HOSData
     * produced in a test is at index n-1; the copy-on-write list lets the polling loop read size
     * and elements while another thread adds.
     */
    private final List<HOSData> received = new CopyOnWriteArrayList<>();

    @After
    public void release() {
        // getInstance hands back the same instance that setup configured, so cleanup ends what the
        // test started.
        HOSBLEService.getInstance(RuntimeEnvironment.getApplication()).cleanup();
    }

    /**
     * Writes the low size bytes of value, least significant first: le(out, 42, 2) writes 0x2A then
     * 0x00, and le(out, -20, 1) writes 0xEC, because the shift keeps the two's-complement bits and
     * the mask takes the low byte.
     */
    private static void le(ByteArrayOutputStream out, long value, int size) {
        for (int i = 0; i < size; i++) {
            out.write((int) (value >> (8 * i)) & 0xFF);
        }
    }

    /**
     * The frame is ASCII text up to the payload, with the type in decimal digits, then the raw
     * binary payload, then ']'; type 61 gives "[6,2,6,3,61,0," followed by the payload bytes.
     */
    private static byte[] eventFrame(int type, ByteArrayOutputStream payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(("[6,2,6,3," + type + ",0,").getBytes());
        out.writeBytes(payload.toByteArray());
        out.write(']');
        return out.toByteArray();
    }

    /** Lets the parser thread take the frame, then delivers its broadcast on the main thread. */
    private HOSData deliver(byte[] frame, int expectedCount) throws InterruptedException {
        ParserManager.getInstance().enqueueData(frame);
        long end = System.currentTimeMillis() + 5000;
        // expectedCount counts every HOSData received in this test, not just the new one; it waits
        // up to 5 seconds in 20 ms steps.
        while (received.size() < expectedCount && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Idling runs the tasks posted to the main looper, among them the broadcast that
            // reaches the listener; without it the count would not grow and the wait would time
            // out.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no HOSData from the library", received.size() >= expectedCount);
        return received.get(expectedCount - 1);
    }

    @Test
    public void tripFramesBecomeHosData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        HOSBLEService.getInstance(app).setup(new HOSListener() {
            @Override public void onDeviceConnectionFailed(int bluetoothError) { }
            @Override public void onDeviceConnected(BTDevice device) { }
            @Override public void onDeviceDisconnected(BTDevice device, boolean requested) { }
            @Override public void onScanStarted() { }
            @Override public void onDeviceFound(BTDevice device) { }
            @Override public void onScanFinished(HashSet<BTDevice> scannedDevices) { }
            @Override public void onScanError(int bluetoothError) { }
            @Override public void onHosDataReceived(HOSData data) { received.add(data); }
        }, false);

        // J-Bus trip start: time, time zone, VIN (18), odometer, protocol, trip number, version.
        ByteArrayOutputStream start = new ByteArrayOutputStream();
        le(start, 1_700_000_000L, 4);
        le(start, -20, 1);
        // The VIN goes out as 18 bytes with a trailing space, and the assertion below expects the
        // 17 characters without it.
        start.writeBytes("1FUJGLDR5CSBM1234 ".getBytes());
        le(start, 250_000, 4);
        le(start, 9, 1);
        le(start, 42, 2);
        // The start payload totals 31 bytes: 4 time, 1 zone, 18 VIN, 4 odometer, 1 protocol, 2
        // trip number, 1 version.
        le(start, 1, 1);
        HOSData started = deliver(eventFrame(61, start), 1);
        assertEquals("1FUJGLDR5CSBM1234", started.getVin());
        assertEquals(Boolean.TRUE, started.getIgnitionOn());
        assertEquals(0.0, started.getSpeed(), 0.0);

        // J-Bus trip data, OBD protocol 1: RPM (0.25/bit), speed, odometer, engine hours.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        le(data, 1_700_000_060L, 4);
        le(data, -20, 1);
        le(data, 1, 1);
        le(data, 4, 1);
        le(data, 12, 2);
        // A raw 6000 at 0.25 per bit is the 1500 RPM asserted below.
        le(data, 6000, 2);
        le(data, 13, 2);
        le(data, 88, 1);
        le(data, 188, 2);
        le(data, 250_123, 4);
        le(data, 189, 2);
        le(data, 5_000, 4);
        // Expects a count of 2 because the trip-start HOSData is still first in received.
        HOSData trip = deliver(eventFrame(62, data), 2);
        assertEquals(1500.0, trip.getRpm(), 0.0);
        assertEquals(88.0, trip.getSpeed(), 0.0);
        assertEquals(250_123.0, trip.getOdometerKm(), 0.0);
        assertEquals(5_000.0, trip.getEngineHours(), 0.0);
        // Only presence is checked for ignition after a data frame; the start frame is where it is
        // asserted true.
        assertNotNull(trip.getIgnitionOn());

        // The readings are kept for the next connection.
        assertEquals(250_123.0, PreferenceStore.getInstance(app).getDouble("KEY_ODOMETER", -1), 0.0);
        // The stored VIN has the trailing space gone, the same as the value in HOSData.
        assertEquals("1FUJGLDR5CSBM1234", PreferenceStore.getInstance(app).getString("KEY_VIN", null));
    }
}
