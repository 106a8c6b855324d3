/*
 * Removes HOS exceptions from the driver's daily record in response to an intent, and records a
 * remark for what was removed. The daily record is looked up once, when the receiver is
 * constructed. go() takes one of two branches. The remove-short-haul action strips the four
 * short-haul exceptions, and any other action strips Minnesota Construction. Both branches then
 * save the daily, copy the remaining set into user preferences, request an incremental sync, start
 * the remark in the background, and reply.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ExemptionsAlertReceiver(
    context: Context,
    intent: Intent,
    session: UserSession,
    private val appComponent: ApplicationComponent,
    private val applicationScope: CoroutineScope,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractReceiver<String?>(context, intent, session) {
    private val instant = RDateTime.now()
    /**
     * The daily is fetched at construction time, so go() edits the record for that instant, not
     * the moment go() runs.
     */
    private val daily = session.driverDailyCache.getDaily(instant)
    private val shortHaulExceptions = setOf(
        RHosException.ShortHaul12HourNoBreak,
        RHosException.ShortHaulNoBreak,
        RHosException.ShortHaulNoLog,
        RHosException.ShortHaulReadyMixed
    )


    override fun go() {
        // The action must match this exact string, including its spelling; any other or null
        // action takes the Minnesota Construction branch.
        if (requestIntent.action == "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION") {
            val exceptions = daily.exceptions.toMutableSet()
            exceptions.removeAll(shortHaulExceptions)
            // The removed set is the original list minus what was kept. For example, an original
            // {ShortHaulNoBreak, MinnesotaConstruction} keeps {MinnesotaConstruction} and removes
            // [ShortHaulNoBreak]. If no short-haul exception was present, the remark gets an empty
            // set.
            val removedExceptions = daily.exceptions.toMutableList()
            removedExceptions.removeAll(exceptions)
            // The daily is saved before preferences are updated and synced, so the synced
            // preferences match the saved record.
            daily.exceptions = exceptions
            appComponent.driverDailyUtil.updateDaily(daily, userSession)
            userPrefs.hosExceptions = exceptions
            appComponent.syncHelper.syncUserPreference(
                SyncRequestType.INCREMENTAL_SYNC,
                userSession
            )

            val remarkFactory = appComponent.eventFactory
            // The vbus snapshot is read here, before launch, so the remark carries data from the
            // time of the request.
            val vbusData = vbusChangedEvents.value.vbusData
            // The remark is created asynchronously, and the reply below does not wait for it.
            applicationScope.launch {
                remarkFactory.createRemovedExceptionRemarkEvent(
                    userSession,
                    vbusData,
                    RDateTime.now(),
                    removedExceptions.toSet()
                )
            }
            requestIntent.putExtra("HOS_USER_ID", userSession.username)
            sendSuccess("")
        } else {
            // Any other action removes only the Minnesota Construction exception.
            val exceptions = daily.exceptions.toMutableSet()
            exceptions.remove(RHosException.MinnesotaConstruction)

            daily.exceptions = exceptions
            appComponent.driverDailyUtil.updateDaily(daily, userSession)
            userPrefs.hosExceptions = exceptions
            appComponent.syncHelper.syncUserPreference(
                SyncRequestType.INCREMENTAL_SYNC,
                userSession
            )

            val remarkFactory = appComponent.eventFactory
            val vbusData = vbusChangedEvents.value.vbusData
            applicationScope.launch {
                remarkFactory.createRemovedExceptionRemarkEvent(
                    userSession,
                    vbusData,
                    RDateTime.now(),
                    setOf(RHosException.MinnesotaConstruction)
                )
            }
            requestIntent.putExtra("HOS_USER_ID", userSession.username)
            sendSuccess("")
        }
    }

}
