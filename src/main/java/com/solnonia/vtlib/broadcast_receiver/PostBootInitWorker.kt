/*
 * After boot, the worker does two independent things with the background session held by
 * ApplicationState. For an identified driver it launches creation of a power-up event on the
 * application scope. Then, unless the vbus connection status is already CONNECTED, it starts
 * services for a session whose server user id is positive. A failure to start services is logged
 * and reported to Crashlytics, and the worker still returns success rather than a retry.
 */
package com.solnonia.vtlib.broadcast_receiver

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.ConnectionStatus

import kotlinx.coroutines.launch

import timber.log.Timber

class PostBootInitWorker(ctx: Context, params: WorkerParameters): CoroutineWorker(ctx, params) {
    override suspend fun doWork(): Result {
        val applicationComponent = VtApplication.instance.appComponent
        val backgroundSession = applicationComponent.getApplicationState().optionalBackgroundSession
        Timber.tag("AutoStartServicesOnBoot").d(
            "Background session is null? %s, userSeverId %s, isUnidentifiedDriver %s",
            backgroundSession == null, backgroundSession?.userPrefs?.userServerId, backgroundSession?.isUnidentifiedDriver
        )

        // Create a powerup event for an identified background session
        if (backgroundSession != null && !backgroundSession.isUnidentifiedDriver) {
            Timber.tag("AutoStartServicesOnBoot").d("Creating powerup event")
            // The event is created in a coroutine not tied to this worker, so doWork can go on and
            // finish before the event exists.
            applicationComponent.applicationScope.launch {
                val eventFactory = VtApplication.instance.appComponent.getEventFactory()
                val vbusData = (applicationComponent.getVbusEvents().vbusChangedEvents.value).vbusData
                val now = RDateTime.now()
                eventFactory.createPowerUpEvent(
                    backgroundSession,
                    vbusData,
                    now
                )
            }
        }

        if (applicationComponent.getVbusEvents().vbusConnectionChangedEvents.value.connectionStatus != ConnectionStatus.CONNECTED) {
            // A null session, or a server user id of zero or less, skips starting services without
            // any log.
            if (backgroundSession != null && backgroundSession.getUserServerId() > 0) {
                try {
                    applicationComponent.getAppUtils().startServices(backgroundSession, true)
                } catch (e: Exception) {

                    // The exception is wrapped with the user id so the Crashlytics report names
                    // the user whose services failed to start.
                    val report = VtReportErrorException("Failed to start service on Boot Complete, for user ${backgroundSession.getUserServerId()}", e)
                    Timber.tag(PostBootInitWorker::class.qualifiedName!!).e(e, "Error in starting service on boot.")
                    FirebaseCrashlytics.getInstance().recordException(report)
                }
            }
        } else {
            Timber.tag("AutoStartServicesOnBoot")
                .d("Device is already connected don't start the service again.")
        }

        return Result.success()
    }
}
