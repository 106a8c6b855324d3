/*
 * Reacts to user preference changes by comparing the key against resource strings. The
 * speed-threshold key recomputes speedThresholdKph in logbook mode only, and copies it into
 * vehicleSpeedDebounce. An operating-zone change restarts the engine-sync timeout subscription,
 * using the latest VbusChangedEvent, only when that subscription is live. Reinitialization is
 * ignored.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.evvivan.R
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.util.VtGlobals

/**
 * Listener for preference changes that affect VbusStreamProcessing behavior.
 */
class VbusStreamProcessingPrefListener(
    private val processing: VbusStreamProcessing,
    private val vbusEvents: VbusEvents,
) : OnUserPreferenceChangeListener {

    override fun onUserPreferenceReinitialized() {
        // Not implementing
    }

    override fun onUserPreferenceChanged(key: String?) {
        val userPrefs = processing.userPrefs
        val context = processing.appContext

        // A null key or one matching neither string falls through and changes nothing.
        when (key) {
            context.getString(R.string.preference_vbus_speed_threshold_aobrd_key) -> {
                if (processing.isLogbook) {
                    // The user's own threshold is used only when userPrefs allows setting it.
                    // Otherwise the account property value is used.
                    val aobrdSpeedThreshold = if (userPrefs.canSetAobrdSpeedThreshold) {
                        userPrefs.aobrdSpeedThreshold.toDouble()
                    } else {
                        processing.acctPropUtil.aobrdSpeedThreshold.toDouble()
                    }
                    // The threshold is in odometer units, so it is scaled to km by the factor for
                    // processing.odometerUnits, and the same value is written to the debounce.
                    processing.speedThresholdKph = VtGlobals.convUnitToKm(processing.odometerUnits) * aobrdSpeedThreshold
                    processing.vehicleSpeedDebounce.threshold = processing.speedThresholdKph
                }
            }
            context.getString(R.string.operating_zone_change) -> {
                // This is true only when the subscription is non-null and not disposed, so a null
                // or finished subscription is left alone.
                if (processing.engineSyncTimeoutComplianceTestSubscription?.isDisposed == false) {
                    val connectedVbusEvent = vbusEvents.vbusChangedEvents.value
                    val vbusData = connectedVbusEvent.vbusData

                    // The old subscription is disposed and cleared before the new one starts, so
                    // only one runs at a time.
                    processing.engineSyncTimeoutComplianceTestSubscription?.dispose()
                    processing.engineSyncTimeoutComplianceTestSubscription = null
                    processing.startEngineSyncTimeoutSubscription(vbusData)
                }
            }
        }
    }
}
