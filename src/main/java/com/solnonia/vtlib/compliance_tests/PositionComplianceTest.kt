/*
 * Decides whether the position malfunction criteria are met. distanceKmSinceLastPosition is set
 * from outside this class. Each test call compares that distance with the operating zone's limit.
 * While the distance is over the limit, the call stores or extends a GpsNoFix malfunction row
 * whose begin is the moment the current fault started. It then sums the GpsNoFix time inside the
 * last 24 hours and returns true once that time exceeds 60 minutes.
 */
package com.solnonia.vtlib.compliance_tests

import com.solnonia.hosrules.time.millis
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.hours

import com.solnonia.hosrules.model.GpsNoFix
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import com.solnonia.hosrules.model.isCanada

class PositionComplianceTest(
    applicationScope: CoroutineScope,
    userSession: UserSession,
    malDiag: MalDiag,
    eldMalfunctionDao: EldMalfunctionDao,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    malDiag,
    eldMalfunctionDao,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    //region variables and constants

    // represents the sum of distance traveled since the last GPS fix
    var distanceKmSinceLastPosition = 0.0

    /**
     * The setter keeps posComplianceFaultTs at the start of the current fault run. The first true
     * stamps now, later trues keep that stamp, and false clears it, so the next fault begins a new
     * run.
     */
    var isInPosComplianceFault: Boolean = false
        set(b) {
            field = b
            if (b && posComplianceFaultTs == null) {
                posComplianceFaultTs = RDateTime.now()
            } else if (!b) {
                posComplianceFaultTs = null
            }
        }

    internal var posComplianceFaultTs: RDateTime? = null

    companion object {
        const val US_DISTANCE_WITHOUT_GPS_FIX_FOR_FAULT = 8.04672
        val GPS_FAULT_MINUTES_UNTIL_MALFUNCTION: KotlinxDuration = 60.minutes
    }

    //endregion

    override fun addDiagnosticsMalfunctions(vbusData: VbusData, currentTime: Long) {
        // While a MalPos malfunction is active at currentTime, the base class step is skipped
        // entirely.
        if (eldMalfunctionDao.hasActiveMalfunction("MalPos", currentTime)) return
        super.addDiagnosticsMalfunctions(vbusData, currentTime)
    }

    override fun test(vbusData: VbusData): Boolean {
        val maxAllowableKmWithoutGpsFix = if (userSession.userPrefs.operatingZone.isCanada()) 8.0 else US_DISTANCE_WITHOUT_GPS_FIX_FOR_FAULT
        val eventType: REventType = GpsNoFix

        // The comparison is strictly greater: in Canada exactly 8.0 km is not a fault, but 8.01 km
        // is.
        val inFault = distanceKmSinceLastPosition > maxAllowableKmWithoutGpsFix
        if (inFault) {
            // Setting this first stamps posComplianceFaultTs, which the lookup and the insert
            // below read.
            isInPosComplianceFault = true
            //Insert an EldMalfunction here if one does not exist
            val vehicleId = appState.selectedVehicleId!!
            val ts = posComplianceFaultTs?.millis
            // An existing row is reused only if it began at or after the current fault start. A
            // row from an earlier run is left alone and a new one is inserted, so each run gets
            // its own row, and that row's end moves to now on every call.
            val eldMalfunction = if (ts != null) eldMalfunctionDao.getLastByEventType(vehicleId, "GpsNoFix")
                ?.takeIf { it.beginTimestamp.millis >= ts } else null

            if (eldMalfunction == null) {
                if (posComplianceFaultTs == null) {
                    throw IllegalArgumentException("Please set isInPosComplianceFault before inserting a GpsNoFix event")
                }
                val newEldMalfunction =
                    EldMalfunction.Builder().vehicleAssetId(appState.selectedVehicleId!!)
                        .beginTimestamp(posComplianceFaultTs!!)
                        .eventType(eventType)
                        .endTimestamp(RDateTime.now())
                        .userServerId(userSession.userPrefs.userServerId)
                        .build()
                eldMalfunctionDao.insert(newEldMalfunction)
            } else {
                val updatedEldMalfunction = EldMalfunction.Builder(eldMalfunction).endTimestamp(RDateTime.now()).build()
                eldMalfunctionDao.update(updatedEldMalfunction)
            }
        } else {
            isInPosComplianceFault = false
        }

        //Check the last 24 hours for the time spent in fault
        val now = RDateTime.now()
        val twentyFourHoursAgo = now.minus(24.hours)
        val eldMalfunctions = eldMalfunctionDao.getAllEldMalfunction(appState.selectedVehicleId!!, eventType.strName, now.millis, twentyFourHoursAgo.millis)

        var totalGpsFaultTime = RDays.ZERO
        eldMalfunctions.forEach { eldMalfunction ->
            val durationStart = maxOf<RDateTime>(twentyFourHoursAgo, eldMalfunction.beginTimestamp)
            val durationEnd = eldMalfunction.endTimestamp ?: now
            totalGpsFaultTime += KotlinxDuration(durationStart, durationEnd)
        }

        // The comparison is strictly longer: exactly 60 minutes in the window still returns false.
        return totalGpsFaultTime.isLongerThan(GPS_FAULT_MINUTES_UNTIL_MALFUNCTION)
    }
}
