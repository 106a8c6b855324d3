/*
 * Drives a repeating HOS recalculation on the worker handler, tied to the component's start and
 * stop. The runnable reschedules itself after every run, so one post starts an endless chain.
 * onStart restarts that chain with an immediate first run, and onStop cancels whichever run is
 * pending.
 */
package com.solnonia.vtlib.services.service_violation

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler

import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent

class DriverViolationCore(
        context: Context,
        workerHandler: Handler,
        userSession: UserSession,
        devicePrefs: VtDevicePreferences,
        sharedPrefs: SharedPreferences
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    @JvmField
    val RECALCULATION_FREQUENCY = KotlinxDuration(60, 0L)

    /**
     * Runs the driver's once-per-minute HOS recalculation, which refreshes the clocks and raises the
     * violation alert, then queues itself again after RECALCULATION_FREQUENCY.
     */
    @JvmField
    val recalculationRunnable: Runnable = object : Runnable {
        override fun run() {
            userSession.hosAlgUpdateManager.launchOncePerMinuteTask()
            workerHandler.postDelayed(this, RECALCULATION_FREQUENCY.millis)
        }
    }

    public override fun onStart() {
        // Dropping any queued run first keeps a second onStart from starting a parallel chain that
        // would double the rate.
        workerHandler.removeCallbacks(recalculationRunnable)
        workerHandler.post(recalculationRunnable)
    }

    public override fun onStop() {
        workerHandler.removeCallbacks(recalculationRunnable)
    }
}
