/*
 * Decides, for the driver and each co-driver, when an automatic intermediate event is due and asks
 * the event factory to create it. The init block builds one wrapper per user, seeding it with that
 * user's last active inter time and current duty status. setDutyStatusForUser keeps a wrapper's
 * duty status current. Each call to checkIntermediateThreshold measures, per user, the time since
 * the latest relevant timestamp and calls createIntermediateEvent once that time passes the device
 * preference. createIntermediateEvent records the new inter time before launching event creation
 * on the io dispatcher.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hos.util.lastActiveHosInter
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.maxOf

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Class used to create inter events based on the time in which the last active duty status has been
 * set.
 */
class VbusProcessingInterHelper(
    val applicationScope: CoroutineScope,
    val devicePrefs: VtDevicePreferences,
    val dispatcherProvider: CoroutineDispatcherProvider,
    val eventFactory: EventFactory,
    userSession: UserSession,
    val vbusVehicle: VbusVehicle,
    val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    //Tracks each user's duty status and last inter time (driver and co-drivers).
    val userSessionTimestampWrapperList: List<UserSessionTimestampWrapper>

    init {
        // The primary session is added first and its co-drivers after it; the list is built only
        // once, so co-drivers added to the session later get no wrapper.
        userSessionTimestampWrapperList = mutableListOf<UserSessionTimestampWrapper>().apply {
            this += UserSessionTimestampWrapper(userSession)
            userSession.coDrivers.forEach {
                this += UserSessionTimestampWrapper(it)
            }
        }
    }

    fun setDutyStatusForUser(userSession: UserSession, dutyStatus: IDriverHistory) {
        // Matching uses UserSession equality, and a session with no wrapper is silently ignored.
        val timestampWrapper = userSessionTimestampWrapperList.firstOrNull { it.userSession == userSession }
        timestampWrapper?.dutyStatus = dutyStatus
    }

    /**
     * Create inter events if it is time to do so based on the intermediate event frequency device preference.
     */
    fun checkIntermediateThreshold() {
        userSessionTimestampWrapperList.forEach { entry ->
            val userSession = entry.userSession
            val isAgExemptUser = userSession.userPrefs.hosExceptions?.contains(RHosException.Agricultural) == true

            // A user is skipped when the vehicle is not in ELD mode, when the user holds the
            // agricultural exception, or when the tracked duty status is personal conveyance and
            // the user operates in Canada; a duty status that is not an IDriverHistory counts as
            // not personal conveyance.
            if (vbusVehicle.regulationMode.isNotELD() || isAgExemptUser ||
                ((entry.dutyStatus as? IDriverHistory)?.isPersonalConveyance == true && userSession.userPrefs.operatingZone.isCanada()))
                return@forEach

            // startTime is the latest duty status time across all users, not just this one, so a
            // duty status change by any co-driver restarts the wait for everyone.
            val startTime = userSessionTimestampWrapperList.maxOfOrNull { it.dutyStatus.eventTime } ?: RDateTime.EPOCH
            val currentDutyStatusEventTime = (userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory).eventTime
            val lastInterEvent = entry.interTime
            val lastActiveDutyStatus = userSession.rHosAlg.lastActiveHosInter?.eventTime ?: RDateTime.EPOCH
            // The wait counts from the latest of four times; for example, with 08:00, 09:10, 09:30
            // and 09:05 it counts from 09:30.
            val lastInterOrDutyStatusTimeStamp = maxOf(maxOf(startTime, currentDutyStatusEventTime),
                    maxOf(lastInterEvent, lastActiveDutyStatus))
            val now = RDateTime.now()
            val elapsedTime = RDuration(lastInterOrDutyStatusTimeStamp, now)

            // The comparison is strict: with a 60 minute frequency, an elapsed time of exactly 60
            // minutes creates no event.
            if (elapsedTime > devicePrefs.intermediateEventFrequency)
                createIntermediateEvent(entry, now)
        }
    }

    fun createIntermediateEvent(entry: UserSessionTimestampWrapper, time: RDateTime) {
        val vbusData = vbusChangedEvents.value.vbusData
        // vbusData is read and interTime is set before the launch, so the event carries the data
        // current at this call, and the next check already counts from the new time even if
        // creation is still running.
        entry.interTime = time

        applicationScope.launch(dispatcherProvider.io) {
            eventFactory.createAutoIntermediateEvent(entry.userSession, vbusData, time)
        }
    }

    //Used to track the last inter and last duty status of a user in a multi-co-driving scenario.
    data class UserSessionTimestampWrapper(
        val userSession: UserSession,
        var interTime: RDateTime,
        var dutyStatus: IRDriverHistory
    ) {
        /**
         * Seeds interTime from the last active inter, or from EPOCH when there is none; EPOCH then
         * loses to any later timestamp in the max.
         */
        constructor(userSession: UserSession) :
                this(
                    userSession, userSession.rHosAlg.lastActiveHosInter?.eventTime ?: RDateTime.EPOCH,
                    userSession.rHosAlg.currentDutyStatusEvent
                )
    }
}
