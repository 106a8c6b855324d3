/*
 * Lets a user edit simulated vehicle-bus values in a dialog and publish them within the app.
 * onCreate inflates the layout, binds the views, and fills them from the latest vbus event value
 * and the simulator's enabled flag. It then wires the lose-connection switch and the Save and
 * Cancel buttons. On Save, onButtonClick reads every field back and sends them together as one
 * local broadcast, while the lose-connection switch acts at once through its own listener.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.SwitchCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.vbus.datareaders.SimulatorDataReader

import kotlin.text.toDoubleOrNull

class SetVbusDataDialog : VtDialogActivity() {

    lateinit var loseConnectionSwitch: SwitchCompat
    lateinit var engineRpmEt: EditText
    lateinit var engineHoursEt: EditText
    lateinit var ignitionSwitch: SwitchCompat
    lateinit var latitudeEt: EditText
    lateinit var longitudeEt: EditText
    lateinit var odoKmEt: EditText
    lateinit var speedEt: EditText
    lateinit var throttleEt: EditText
    lateinit var tripOdoEt: EditText
    lateinit var vinEt: EditText

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        super.onButtonClick(v, which)
        // Only the positive (Save) button publishes values; Cancel and any other button stop after
        // the base handling.
        if (which != DialogActivityButton.POSITIVE) return

        Intent("ACTION_UPDATE_VBUS_SIM_VALUES")
            .putExtra("VBUS_SIM_ENGINE_RPM", engineRpmEt.text.toString().toDoubleOrNull())
            .putExtra("VBUS_SIM_ENGINE_HOURS", engineHoursEt.text.toString().toDoubleOrNull())
            .putExtra("VBUS_SIM_IGNITION", ignitionSwitch.isChecked)
            .putExtra("VBUS_SIM_LAT", latitudeEt.text.toString().toDoubleOrNull())
            .putExtra("VBUS_SIM_LONG", longitudeEt.text.toString().toDoubleOrNull())
            .putExtra("VBUS_SIM_LOSE_CONNECTION", loseConnectionSwitch.isChecked)
            .putExtra("VBUS_SIM_ODO_KM", odoKmEt.text.toString().toDoubleOrNull())
            .putExtra("VBUS_SIM_THROTTLE", throttleEt.text.toString().toDoubleOrNull())
            .putExtra("VBUS_SIM_TRIP_ODO_KM", tripOdoEt.text.toString().toDoubleOrNull())
            .putExtra("VBUS_SIM_SPEED_KPH", speedEt.text.toString().toDoubleOrNull())
            .putExtra("VBUS_SIM_VIN", vinEt.text.toString())
            .let { LocalBroadcastManager.getInstance(appContext).sendBroadcast(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = dialogActivityLayoutInflater.inflate(R.layout.set_vbus_data_dialog, null)
        // The snapshot is taken once, so the fields do not refresh if the event value changes
        // while the dialog is open.
        val vbusData = vbusChangedEvents.value.vbusData

        loseConnectionSwitch = view.findViewById(R.id.loseConnectionSwitch)
        engineRpmEt = view.findViewById(R.id.engineRpmEt)
        engineHoursEt = view.findViewById(R.id.engineHoursEt)
        ignitionSwitch = view.findViewById(R.id.ignitionSwitch)
        latitudeEt = view.findViewById(R.id.latitudeEt)
        longitudeEt = view.findViewById(R.id.longitudeEt)
        odoKmEt = view.findViewById(R.id.odoKmEt)
        speedEt = view.findViewById(R.id.speedEt)
        throttleEt = view.findViewById(R.id.throttleEt)
        tripOdoEt = view.findViewById(R.id.tripOdoEt)
        vinEt = view.findViewById(R.id.vinEt)

        // The switch shows the inverse of the simulator flag. It is set before the listener is
        // attached below, so filling it in does not toggle the simulator.
        loseConnectionSwitch.isChecked = !SimulatorDataReader.isEnabled
        engineRpmEt.setText(vbusData.engineRpm.toString())
        engineHoursEt.setText(vbusData.engineHours.toString())
        // A missing ignition state is shown as on.
        ignitionSwitch.isChecked = vbusData.ignition ?: true

        // Null coordinates and a null throttle are shown with these literal defaults. On Save,
        // those defaults are sent back just like typed values.
        latitudeEt.setText((vbusData.latitude ?: 1000.0).toString())
        longitudeEt.setText((vbusData.longitude ?: 1000.0).toString())
        odoKmEt.setText(vbusData.odometerKm.toString())
        throttleEt.setText((vbusData.throttle ?: 50.0).toString())
        speedEt.setText(vbusData.speedKph.toString())
        vinEt.setText(vbusData.vin)

        // Disabled fields are still read and sent on Save with their prefilled text.
        if (appState.eldPos.gpsFix.gpsSource == GpsSource.MOBILE_DEVICE) {
            latitudeEt.isEnabled = false
            longitudeEt.isEnabled = false
        }

        // The change takes effect immediately, so pressing Cancel afterwards does not undo it.
        loseConnectionSwitch.setOnCheckedChangeListener { _, disconnect ->
            SimulatorDataReader.isEnabled = !disconnect
        }
        setCustomView(view)
        dialogTitle.text = appContext.getString(R.string.set_vbus_data)
        setPositiveButton(0, appContext.getString(R.string.save))
        setNegativeButton(0, appContext.getString(R.string.cancel))
    }
}
