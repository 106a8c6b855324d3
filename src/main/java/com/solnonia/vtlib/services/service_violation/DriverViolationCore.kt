package com.solnonia.vtlib.services.service_violation

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler

import com.google.android.gms.cloudmessaging.zzg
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

    @JvmField
    val recalculationRunnable: zzg = zzg(userSession, workerHandler, this, 18)

    public override fun onStart() {
        // Removing before posting means a repeated start leaves only one pending run queued.
        workerHandler.removeCallbacks(recalculationRunnable)
        workerHandler.post(recalculationRunnable)
    }

    public override fun onStop() {
        // Any pending run is dropped, so no recalculation happens after stop.
        workerHandler.removeCallbacks(recalculationRunnable)
    }
}
