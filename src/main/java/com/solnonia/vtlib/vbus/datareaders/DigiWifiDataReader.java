/*
 * Collects vehicle bus readings from a WVA device over its event channel and folds them into the
 * shared VbusData builder. startReader connects the channel, sends the phone's current time to the
 * device, subscribes to each name in vbusFieldNames and registers one listener per field. Each
 * subscription event is either applied at once through updateVbusDataBuilder and
 * processVbusDataBuilder under vbusDataLock, or, if its timestamp is stale, kept in
 * queuedResponses. dispose removes the registered listeners and closes the channel, and
 * updateVbusDataBuilder maps a field name to the matching builder setter, converting the value
 * where needed.
 */
package com.solnonia.vtlib.vbus.datareaders;

import android.content.Context;
import android.os.Handler;
import android.util.Log;


import com.pelviza.wva.WVA;
import com.pelviza.wva.WvaListener;
import com.pelviza.wva.async.EventFactory;
import com.pelviza.wva.async.FaultCodeCommon;
import com.pelviza.wva.async.VehicleDataEvent;
import com.pelviza.wva.async.VehicleDataListener;
import com.pelviza.wva.async.WvaCallback;
import com.pelviza.wva.async.VehicleDataResponse;
import com.pelviza.wva.internal.Ecus;
import com.pelviza.wva.internal.FaultCodes;
import com.pelviza.wva.internal.Hardware;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.model.impl.VbusData;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusVehicle;
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler;
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars;

import io.reactivex.rxjava3.core.Observer;

import java.util.Collections;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import org.joda.time.DateTime;
import org.json.JSONException;

/**
 * Reads Vbus Data from a Digi WVA
 */
public final class DigiWifiDataReader extends AbstractVbusDataReader {

    private static final String LOG_TAG = "DigiWifiDataReader";

    /**
     * Client for the device, built in the constructor from the device's IP address; startReader
     * and dispose reach its vehicleData, faultCodes, hardware, ecus and uiThreadHandler members
     * through casts.
     */
    public final com.pelviza.wva.WVA wva;
    /**
     * Guards every read-modify-write of vbusDataBuilder; the listener takes it and then calls
     * updateVbusDataBuilder, which takes it again, and this works because Java monitors are
     * reentrant.
     */
    public final Object vbusDataLock = new Object();

    /**
     * Fields that startReader subscribes to and registers a listener for. updateVbusDataBuilder
     * knows many more keys, but only these four are ever fed to it here; the list is unmodifiable,
     * so adding a field means editing this block.
     */
    public static final List<String> vbusFieldNames;
    static {
        final List<String> list = new ArrayList<>();
        list.add("EngineSpeed");
        list.add("TotalDistance_HOS");
        list.add("TotalEngineHours");
        list.add("VehicleSpeed");
        vbusFieldNames = Collections.unmodifiableList(list);
    }

    /**
     * Holds stale subscription responses, ordered by their timestamp, so the head is always the
     * oldest one; the listener caps it at 38000 entries.
     */
    public final PriorityBlockingQueue<VbusResponse> queuedResponses;

    public DigiWifiDataReader(
            Context context,
            VtDevicePreferences devicePreferences,
            UserSession userSession,
            Handler workerHandler,
            VbusVehicle vehicle,
            String deviceId,
            InetAddress deviceIpAddress,
            VbusEvents vbusEvents,
            Observer<VbusData> dumpVbusDataObserver,
            Observer<VbusData> vbusDataObserver,
            IVbusDataStreamErrorHandler streamErrorHandler) {

        // Passes an empty set of required variables to the base reader.
        super(
            context,
            devicePreferences,
            userSession,
            workerHandler,
            vehicle,
            deviceId,
            dumpVbusDataObserver,
            vbusDataObserver,
            streamErrorHandler,
            vbusEvents,
            EnumSet.noneOf(VbusRequiredVars.class)
        );

        // Compares the responses' timestamps (the tags member); the earlier sample sorts first, so
        // poll() removes the oldest.
        final Comparator<VbusResponse> orderingFun = (left, right) -> left.response.tags.compareTo(right.response.tags);
        // 20 is only the starting capacity; the queue grows as responses are added.
        this.queuedResponses = new PriorityBlockingQueue<>(20, orderingFun);

        String ip = deviceIpAddress.getHostAddress();
        wva = new com.pelviza.wva.WVA(ip);
    }

    /**
     * Wraps a VehicleDataResponse so it can sit in queuedResponses under the timestamp comparator.
     */
    public static final class VbusResponse {
        public final VehicleDataResponse response;
        public VbusResponse(VehicleDataResponse response) {
            this.response = response;
        }
    }

    /**
     * Clears both listener maps, including the per-field listeners that startReader placed in
     * vehicleData's map, and then closes the event channel. Calling startReader again registers
     * the listeners anew.
     */
    @Override
    public final void dispose() {
        ((FaultCodes) wva.vehicleData).listenerMap.clear();
        ((FaultCodes) wva.faultCodes).listenerMap.clear();
        wva.disconnectEventChannel();
    }

    @Override
    public final VbusData.Builder initVbusData() {
        // Starts from the base builder, then clears the VIN, because no code in this reader ever
        // sets one.
        VbusData.Builder vbusDataBuilder = super.initVbusData();
        vbusDataBuilder.setVin(null);
        return vbusDataBuilder;
    }

    @Override
    public final void startReader() {
        // Connect to the WVA event channel with a buffering time of 5000
        final WvaListener channelListener = new WvaListener(2);
        wva.connectEventChannel(5000, channelListener);

        // The same vehicleData object is used both to subscribe and to hold the listener map that
        // dispose clears later.
        FaultCodes vehicleData = (FaultCodes) wva.vehicleData;
        // The time is captured once and sent to the device before any subscription is made.
        DateTime now = DateTime.now();
        Handler uiThreadHandler = (Handler) wva.uiThreadHandler;
        WvaCallback setTimeHandler = WvaCallback.wrap(uiThreadHandler, new WvaCallback() {
            @Override
            public void onResponse(JSONException exception) {
                Log.e(LOG_TAG, "Error setting Digi Device time.", exception);
            }
        });
        // A JSONException from setTime is only logged through setTimeHandler; startReader goes on
        // with the subscriptions either way.
        try {
            ((Hardware) wva.hardware).setTime(now);
        } catch (JSONException exception) {
            setTimeHandler.onResponse(exception);
        }

        // Subscribe to vehicle data changes
        for (final String field : vbusFieldNames) {
            WvaCallback subscribeHandler = WvaCallback.wrap(uiThreadHandler, new WvaCallback() {
                @Override
                public boolean runsOnUiThread() {
                    return false; }
                @Override
                public void onResponse(JSONException exception) {
                    Log.e(LOG_TAG,
                            "Error subscribing to vehicle data field: " + field, exception);
                }
            });
            // A failed subscribe prints the stack trace and logs the field name, but the loop
            // still registers the listener and moves on to the next field.
            try {
                vehicleData.subscribe(field);
            } catch (JSONException exception) {
                exception.printStackTrace();
                subscribeHandler.onResponse(exception);
            }

            // Listeners are keyed by path, so the key for VehicleSpeed is
            // "vehicle/data/VehicleSpeed"; registering the same field again replaces its earlier
            // listener.
            vehicleData.listenerMap.put(
                    "vehicle/data/" + field,
                    new VehicleDataListener() {
                        public void onEvent(VehicleDataEvent event) {
                            VehicleDataResponse response = event.tags;
                            // Only subscription events reach the builder; any other event type is
                            // dropped.
                            if (event.id != EventFactory.Type.SUBSCRIPTION) {
                                return;
                            }

                            // Responses older than 16 seconds are queued instead of applied
                            if(response.tags.plusSeconds(16).isBeforeNow()){
                                queuedResponses.add(new VbusResponse(response));
                                Log.d(LOG_TAG, "Will be Queued: " + field + ": " + response.workSpec + " , " + "Time: " + response.tags);
                                // Once an add brings the queue to 38001 entries, poll removes the
                                // oldest sample and the queue is back to 38000.
                                if(queuedResponses.size() > 38000){
                                    queuedResponses.poll();
                                }
                            } else {
                                Log.d(LOG_TAG, "Realtime:" + field + ": " + response.workSpec + " , " + "Time: " + response.tags);
                                // A null reading leaves the builder untouched. This keeps
                                // updateVbusDataBuilder from unboxing null in cases such as
                                // FuelLevel.
                                Double value = response.workSpec;
                                if (value != null) {
                                    synchronized (vbusDataLock) {
                                        updateVbusDataBuilder(vbusDataBuilder, field, value);
                                        // processVbusDataBuilder's return value replaces the
                                        // builder, so later events write into whatever it hands
                                        // back.
                                        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder);
                                    }
                                }
                            }
                        }
                    });
        }

        // Request the ECUs and the active CAN0 fault codes
        ((Ecus) wva.ecus).httpClient.get("vehicle/ecus/");
        FaultCodes faultCodes = (FaultCodes) wva.faultCodes;
        // Builds the active-code path from the bus value's string form followed by "_active".
        faultCodes.httpClient.get("vehicle/dtc/".concat(FaultCodeCommon.Bus.CAN0 + "_active"));
    }

    /**
     * The caller must pass a non-null fieldVal, since several cases unbox or divide it. Keys with
     * no case are only logged, at verbose level. The timestamps set for rpm, engine hours,
     * odometer and speed are the time the value is applied, not the time of the sample.
     */
    public final void updateVbusDataBuilder(VbusData.Builder vbusDataBuilder, String fieldKey, Double fieldVal) {
        synchronized (vbusDataLock) {

            switch (fieldKey) {

                //TELEMETRY
                //Dashboard
                case "EngineSpeed": {
                    vbusDataBuilder.setEngineRpm(fieldVal);
                    vbusDataBuilder.setEngineRpmTimestamp(RDateTime.now());
                    break;
                }
                case "Throttle": {
                    vbusDataBuilder.setThrottle(fieldVal);
                    break;
                }
                case "EngineCoolantTemp": {
                    vbusDataBuilder.setEngineCoolantTempCelsius(fieldVal);
                    break;
                }
                case "EngineOilPressure": {
                    vbusDataBuilder.setEngineOilPressurekPa(fieldVal);
                    break;
                }
                case "FuelLevel": {
                    // intValue truncates, so a fuel level of 42.7 is stored as 42;
                    // TransCurrentGear and ParkingBrake are handled the same way.
                    vbusDataBuilder.setFuelLevel(fieldVal.intValue());
                    break;
                }
                case "TotalEngineHours": {
                    vbusDataBuilder.setEngineHours(fieldVal);
                    vbusDataBuilder.setEngineHoursTimestamp(RDateTime.now());
                    break;
                }
                case "TotalDistance_HOS": {
                    vbusDataBuilder.setOdometerKm(fieldVal);
                    vbusDataBuilder.setOdometerKmTimestamp(RDateTime.now());
                    break;
                }
                case "HiResTotalDistance": {
                    // Divides by 1000, so 123456.0 becomes 123.456 in the high-resolution
                    // odometer.
                    vbusDataBuilder.setHighResOdometerKm(fieldVal / 1000);
                    break;
                }
                case "TripDistance": {
                    vbusDataBuilder.setTripOdometerKm(fieldVal);
                    break;
                }
                case "FuelRate": {
                    vbusDataBuilder.setFuelRate(fieldVal);
                    break;
                }
                case "FuelEconomy": {
                    vbusDataBuilder.setFuelEconomy(fieldVal);
                    break;
                }
                case "TotalFuelUsed": {
                    vbusDataBuilder.setTotalFuelUsed(fieldVal);
                    break;
                }
                case "VehicleSpeed": {
                    vbusDataBuilder.setSpeedKph(fieldVal);
                    vbusDataBuilder.setSpeedKphTimestamp(RDateTime.now());
                    break;
                }
                //Engine
                case "TransCurrentGear": {
                    vbusDataBuilder.setTransCurrentGear(fieldVal.intValue());
                    break;
                }
                case "PTOStatus": {
                    // Any nonzero value counts as PTO on, and IgnitionSwitchStatus below follows
                    // the same rule.
                    vbusDataBuilder.setPtoStatus(fieldVal != 0);
                    break;
                }
                case "ParkingBrake": {
                    vbusDataBuilder.setParkingBrake(fieldVal.intValue());
                    break;
                }
                case "BatteryPotential": {
                    vbusDataBuilder.setBatteryVoltage(fieldVal);
                    break;
                }

                case "IgnitionSwitchStatus": {
                    vbusDataBuilder.setIgnition(fieldVal != 0);
                    break;
                }
                case "SeatBelt": {
                    // Unlike PTO and ignition, only exactly 1 counts as fastened; 2 or 0.5 yield
                    // false.
                    vbusDataBuilder.setSeatBelt(fieldVal == 1);
                    break;
                }

                default: {
                    Log.v(LOG_TAG, "unknown fieldKey: " + fieldKey + " fieldVal: " + fieldVal);
                }
            }
        }
    }
}
