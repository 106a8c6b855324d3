/*
 * Vehicle bus reader for a BLE device identified by its MAC address, built through the base
 * class's constructor overload that takes no required-variable set. startReader only gives it a
 * fresh VbusData builder from initVbusData.
 */
package com.solnonia.vtlib.vbus.datareaders;

import android.content.Context;
import android.os.Handler;

import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.model.impl.VbusData;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusVehicle;
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler;

import io.reactivex.rxjava3.core.Observer;

public final class PacificTrackBleDataReader extends AbstractVbusDataReader {

    /**
     * Boxed, so it stays null until code assigns it; nothing in this class does.
     */
    public Boolean ignitionOn;

    public PacificTrackBleDataReader(
            Context context,
            Handler workerHandler,
            VbusEvents vbusEvents,
            UserSession userSession,
            VtDevicePreferences devicePreferences,
            VbusVehicle vehicle,
            IVbusDataStreamErrorHandler streamErrorHandler,
            Observer<VbusData> dumpVbusDataObserver,
            Observer<VbusData> vbusDataObserver,
            String macAddress) {

        super(
            context,
            workerHandler,
            vbusEvents,
            userSession,
            devicePreferences,
            vehicle,
            streamErrorHandler,
            dumpVbusDataObserver,
            vbusDataObserver,
            macAddress
        );
    }

    @Override
    public void startReader() {
        // Replaces any earlier builder, so each start begins from the values initVbusData
        // provides.
        vbusDataBuilder = initVbusData();
    }
}
