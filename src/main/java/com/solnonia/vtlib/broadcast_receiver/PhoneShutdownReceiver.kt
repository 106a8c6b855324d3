/*
 * On a shutdown broadcast, the receiver records a shutdown event for the current background
 * session, but only when a session exists and its driver is identified. It reads the session from
 * ApplicationState, then launches event creation on the application scope with the latest vbus
 * data and the current time.
 */
package com.solnonia.vtlib.broadcast_receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication

import kotlinx.coroutines.launch

import timber.log.Timber

class PhoneShutdownReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        val applicationComponent = VtApplication.instance.appComponent
        val applicationState = applicationComponent.getApplicationState()

        val backgroundSession = applicationState.optionalBackgroundSession
        Timber.tag("PhoneShutdownReceiver").d(
            "Intent Action %s, background session is null? %s, userSeverId %s, isUnidentifiedDriver %s",
            intent.action, backgroundSession == null, backgroundSession?.userPrefs?.userServerId, backgroundSession?.isUnidentifiedDriver
        )

        if (Intent.ACTION_SHUTDOWN == intent.action && backgroundSession != null && !backgroundSession.isUnidentifiedDriver) {
            Timber.tag("PhoneShutdownReceiver").d("Creating shutdown event")
            // Nothing awaits this coroutine, so onReceive returns as soon as it is launched.
            applicationComponent.applicationScope.launch {
                val eventFactory = VtApplication.instance.appComponent.getEventFactory()
                // The vbus data is read when the coroutine runs, not when the broadcast arrived.
                val vbusData = (applicationComponent.getVbusEvents().vbusChangedEvents.value).vbusData
                val now = RDateTime.now()
                eventFactory.createShutdownEvent(
                    backgroundSession,
                    vbusData,
                    now
                )
            }
        }
    }
}
