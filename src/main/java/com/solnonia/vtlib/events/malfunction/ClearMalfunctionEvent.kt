/*
 * Records the clearing of an existing ELD malfunction or diagnostic as a new driver history event.
 * The event type is picked once, during construction, by mapping the malfunction's type to its
 * matching clear type; several branches also update user session flags as they do so. makeBuilder
 * sets the record's origin and time from the malfunction being cleared. addEvent stores the record
 * through the base class, then updates the malfunction row using the stored event's time.
 * runComplianceTests is a follow-up step that only acts on sync diagnostic clears.
 */
package com.solnonia.vtlib.events.malfunction

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagMissingClear
import com.solnonia.hosrules.model.DiagOther
import com.solnonia.hosrules.model.DiagOtherClear
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagPowerClear
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.DiagSyncClear
import com.solnonia.hosrules.model.DiagTransfer
import com.solnonia.hosrules.model.DiagTransferClear
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.DiagUnidentifiedClear
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.MalOther
import com.solnonia.hosrules.model.MalOtherClear
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.MalPosClear
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.model.MalPowerClear
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.MalRecordClear
import com.solnonia.hosrules.model.MalSync
import com.solnonia.hosrules.model.MalSyncClear
import com.solnonia.hosrules.model.MalTime
import com.solnonia.hosrules.model.MalTimeClear
import com.solnonia.hosrules.model.MalTransfer
import com.solnonia.hosrules.model.MalTransferClear
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.millis
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.DateTimeUnit

class ClearMalfunctionEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private var eldMalfunction: EldMalfunction,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<Any>,
    vbusChangedEvents: StateFlow<Any>
) : AbstractDriverEvent(
    eventTime = RDateTime.now(),
    userSession = userSession,
    vbusData = vbusData,
    applicationScope = applicationScope,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents,
) {
    /**
     * This runs in the initializer, so the session changes below happen as soon as the event is
     * constructed, even if it is never added. An unlisted malfunction type throws, so construction
     * fails.
     */
    override val eventType: MalDiag = when (eldMalfunction.eventType) {
        MalOther -> MalOtherClear
        MalRecord -> MalRecordClear
        MalPos -> MalPosClear
        MalPower -> {
            // A power malfunction clear resets this flag to false, while a power diagnostic clear
            // sets it to true.
            userSession.isHasClearedPowerComplianceDiagnostic = false
            MalPowerClear
        }

        MalTime -> MalTimeClear
        MalTransfer -> {
            // Transfer works the same way: the malfunction clear sets false and the diagnostic
            // clear sets true.
            userSession.isHasClearedDataTransferDiagnostic = false
            MalTransferClear
        }

        MalSync -> {
            // Resets the last sync diagnostic time to the epoch.
            userSession.lastSyncDiagnostic = RDateTime.EPOCH
            MalSyncClear
        }

        DiagPower -> {
            userSession.isHasClearedPowerComplianceDiagnostic = true
            DiagPowerClear
        }

        DiagTransfer -> {
            userSession.isHasClearedDataTransferDiagnostic = true
            DiagTransferClear
        }

        DiagUnidentified -> {
            userSession.setHasClearedUnidentifiedDiagnostic()
            DiagUnidentifiedClear
        }

        DiagOther -> DiagOtherClear
        DiagMissing -> DiagMissingClear
        DiagSync -> DiagSyncClear
        else -> throw Exception("Not Reached")
    }

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.recordOrigin(RecordOrigin.Auto)

        // A power diagnostic clear is placed one second after the diagnostic began, so a
        // diagnostic that began at 10:00:00 is cleared at 10:00:01. The begin time must be a
        // KotlinxDateTime for the cast to succeed.
        if (eventType == DiagPowerClear) {
            builder.eventTime((eldMalfunction.beginTimestamp as KotlinxDateTime).plus(1, DateTimeUnit.SECOND))
        } else {
            // Every other clear uses the malfunction's end time, or the current time if no end has
            // been recorded.
            builder.eventTime(
                eldMalfunction.endTimestamp
                    ?: RDateTime.now()
            )
        }

        return builder
    }

    /** The clear ends the malfunction row it clears, at the clear event's time, and marks it for sync. */
    override suspend fun addEvent(): DriverHistory? = super.addEvent()?.also {
        // This is skipped when the base add returns null. The ids are passed as strings, and the
        // time is the stored event's time in milliseconds.
        eldMalfunctionDao.setMalfunctionStatusToClearedOrSuperseded(
            eldMalfunction.vehicleAssetId.toString(), eldMalfunction.driverHistoryUUID.toString(), it.eventTime.millis
        )
    }

    /**
     * Only a sync diagnostic clear triggers this. The cleanup runs in the application scope, so
     * this method returns without waiting for it.
     */
    override fun runComplianceTests(history: DriverHistory) {
        if (history.eventType == DiagSyncClear) {
            applicationScope.launch {
                driverEvents.tryCleanupUnidentifiedEvents(null)
            }
        }
    }
}
