/*
 * Base activity that binds the foreground user session and the two vehicle-bus state flows from
 * the app component during onCreate. It then exposes values derived from the session as getters
 * that read through userSession on every access. None of these getters can be used before onCreate
 * has finished, because they all go through lateinit properties set there. The user's
 * keep-screen-on preference is applied on creation and again on each restart.
 */
package com.solnonia.vtlib.util

import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import android.os.Bundle

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.VTUncaughtExceptionHandler
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession

import kotlinx.coroutines.flow.StateFlow

abstract class VtAppCompatActivity : VtBaseActivity() {

    lateinit var userSession: UserSession
        private set

    lateinit var vbusChangedEvents: StateFlow<VbusChangedEvent>
        private set

    lateinit var vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        private set

    val hosContainer: IHosAlgUpdateManager get() = userSession.hosAlgUpdateManager
    val rHosAlg: RHosAlg get() = userSession.rHosAlg
    val userPrefs: IUserPreferenceUtil get() = userSession.userPrefs
    val userServerId: Long get() = userPrefs.userServerId
    val username: String get() = userSession.username
    /**
     * The cast assumes the current duty status event is a DriverHistory; any other type throws
     * ClassCastException, and the same holds for isYardMoves.
     */
    val isPersonalConveyance: Boolean
        get() = (userSession.rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance
    val isYardMoves: Boolean
        get() = (userSession.rHosAlg.currentDutyStatusEvent as DriverHistory).isYardMoves

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Install the crash-logging handler when the foreground user asked for it
        val optionalForegroundSession = VtApplication.getApplicationState(applicationContext).optionalForegroundSession
        if (optionalForegroundSession != null) {
            val sessionPrefs = optionalForegroundSession.userPrefs
            // The type check stops an already installed handler from being replaced every time an
            // activity is created.
            if (sessionPrefs != null && sessionPrefs.logUncaughtExceptions &&
                Thread.getDefaultUncaughtExceptionHandler() !is VTUncaughtExceptionHandler
            ) {
                Thread.setDefaultUncaughtExceptionHandler(VTUncaughtExceptionHandler())
            }
        }
        // This runs after super.onCreate because appState and appComponent are assigned there.
        userSession = appState.foregroundSession
        vbusChangedEvents = appComponent.vbusEvents.vbusChangedEvents
        vbusConnectionChangedEvents = appComponent.vbusEvents.vbusConnectionChangedEvents
        VtGlobals.keepScreenOn(this, userPrefs)
    }

    /**
     * The preference is read again on restart, so a change made while the activity was stopped
     * takes effect.
     */
    override fun onRestart() {
        VtGlobals.keepScreenOn(this, userPrefs)
        super.onRestart()
    }
}
