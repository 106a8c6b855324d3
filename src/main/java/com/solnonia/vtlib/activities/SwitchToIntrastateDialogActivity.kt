/*
 * Shows a modal OK/Cancel dialog that, on OK, moves the driver's US cycle to the cycle mapped from
 * the state passed in the intent. onCreate loads today's daily record and the state, and
 * onButtonClick uses both. On a valid switch, the new cycle is written to user prefs and to the
 * daily, and the daily is saved. It also launches a cycle-changed remark event on the application
 * scope and requests an incremental preference sync. Every button then falls through to the base
 * class handling.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import android.view.View

import com.solnonia.evvivan.R
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.util.VtDialogActivity.DialogActivityButton

import kotlinx.coroutines.launch

class SwitchToIntrastateDialogActivity : VtDialogActivity() {
    lateinit var state: RStateCountry
    lateinit var daily: DriverDaily

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        // The ARG_STATE extra must hold a serialized RStateCountry, or this cast throws.
        state = intent.getSerializableExtra(ARG_STATE) as RStateCountry

        dialogTitle.text = appContext.getString(R.string.switch_to_intrastate_title)
        setMessage(appContext.getString(R.string.switch_to_intrastate_message))

        setFinishOnTouchOutside(false)

        setPositiveButton(titleText = appContext.getString(android.R.string.ok))
        setNegativeButton(titleText = appContext.getString(android.R.string.cancel))
    }

    override fun onButtonClick(
        v: View,
        which: DialogActivityButton,
    ) {
        if (which == DialogActivityButton.POSITIVE) {
            val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
            // The state's cycle is looked up from the cycle days of the limits for the current
            // cargo and cycle; a null result means no switch.
            val intrastateCycle = state.getCycleForState(driveLimits.cycleDays.inner)
            // Only switch when the state's cycle is one the driver is allowed to use
            if (intrastateCycle != null && userPrefs.availableCycles.contains(intrastateCycle)) {
                val vbusData = vbusChangedEvents.value.vbusData
                // Captured before cycleUsa is overwritten below, so the remark records the old
                // cycle.
                val previousCycle = userPrefs.cycleUsa

                // The launch is not awaited and may run after the assignments below, so it only
                // uses the values captured above.
                applicationScope.launch {
                    appComponent.eventFactory.createCycleChangedRemarkEvent(
                        userSession,
                        vbusData,
                        RDateTime.now(),
                        previousCycle,
                        intrastateCycle,
                    )
                }

                userPrefs.cycleUsa = intrastateCycle
                daily.cycleUsa = intrastateCycle
                appComponent.driverDailyUtil.updateDaily(daily, userSession)
                appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }

        // Runs for both buttons, including when no switch happened.
        super.onButtonClick(v, which)
    }

    companion object {
        const val ARG_STATE = "ARG_STATE"
    }
}
