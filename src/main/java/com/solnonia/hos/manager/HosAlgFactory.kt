/*
 * Builds an hours-of-service rule engine for the USA, Canada or Mexico from a driver's history and
 * the session's preferences, then syncs per-event driver calculations with local storage.
 * makeHosAlg sorts and prepares the history, works out the earliest timestamp whose calculations
 * must be refreshed, and picks the country's algorithm. It then loads stored calculations for that
 * history. When runAsync is true, it copies the algorithm's results onto each history entry and
 * blocks until they are written back through the shared DriverCalcDataStoreHelper.
 * Unidentified-driver sessions skip both the copy and the write.
 */
package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getPrevOperatingZoneChanged
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.algorithm.RHosAlgMex
import com.solnonia.hosrules.algorithm.RHosAlgUsa
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverCalc
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RUser
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.toDriverCalc
import com.solnonia.vtlib.room.dao.DriverCalcDao_Impl
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil

import kotlinx.coroutines.runBlocking

class HosAlgFactory(
        driverCalcDao: DriverCalcDao_Impl,
        private val driverDailyUtil: DriverDailyUtil,
        private val userSession: UserSession,
        syncHelper: SyncHelper
) {

    /**
     * Shared by the load in makeHosAlg and the later write in sendDriverCalcsToDataStore, so both
     * go through the same DAO and sync helper.
     */
    private val dataStoreHelper = DriverCalcDataStoreHelper(driverCalcDao, syncHelper, userSession)

    fun makeHosAlg(
            country: RCountry,
            cargo: RCargo = userSession.userPrefs.cargo,
            cycle: RCycle = userSession.userPrefs.cycle,
            operatingZone: ROperatingZone = userSession.userPrefs.operatingZone,
            dailyExceptions: HashMap<String, Set<RHosException>>,
            historyList: List<IDriverHistory>,
            firstChangeTs: RDateTime,
            runAsync: Boolean = true,
    ): RHosAlg {
        val sortedHistoryList = setupHistoryList(country, historyList)
        // The current session is dropped from its own co-driver list, and the set removes
        // duplicate usernames.
        val coDrivers = userSession.coDrivers.filter { it != userSession }.map { RUser(it.username) }.toSet()
        val driverCalcUpdateTs = getDriverCalcUpdateTs(cargo, cycle, sortedHistoryList, firstChangeTs)

        val hosAlg = when (country) {
            RCountry.USA -> RHosAlgUsa(sortedHistoryList, cargo, cycle, coDrivers, userSession.userPrefs.hosExceptions,
                    dailyExceptions, operatingZone, userSession.userPrefs.homeTerminalTimeZone,
                    userSession.userPrefs.startTimeOfDay, userSession.isUnidentifiedDriver,
                    userSession.userPrefs.use34HourRestart, driverCalcUpdateTs)
            RCountry.Canada -> RHosAlgCan(sortedHistoryList, cargo, cycle, coDrivers, userSession.userPrefs.hosExceptions,
                    dailyExceptions, operatingZone, userSession.userPrefs.homeTerminalTimeZone,
                    userSession.userPrefs.startTimeOfDay, userSession.isUnidentifiedDriver,
                    userSession.userPrefs.use34HourRestart, driverCalcUpdateTs)
            // Unlike the USA and Canada branches, Mexico gets neither the unidentified-driver flag
            // nor the 34-hour-restart preference.
            RCountry.Mexico -> RHosAlgMex(sortedHistoryList, cargo, cycle, coDrivers, userSession.userPrefs.hosExceptions,
                    dailyExceptions, operatingZone, userSession.userPrefs.homeTerminalTimeZone,
                    userSession.userPrefs.startTimeOfDay, driverCalcUpdateTs = driverCalcUpdateTs)
        }

        // This runs on the sorted, prepared list that was handed to the algorithm, not on the
        // caller's original list.
        dataStoreHelper.getDriverCalcsFromDataStore(sortedHistoryList)

        if(runAsync) {
            // hosAlg.dcList is read by index against hosAlg.driverHistoryList, so both lists must
            // stay the same length and order.
            copyDriverCalcsToHosList(hosAlg.driverHistoryList, hosAlg.dcList, driverCalcUpdateTs)

            runBlocking { sendDriverCalcsToDataStore(hosAlg.driverHistoryList, driverCalcUpdateTs) }
        }

        return hosAlg
    }

    /**
     * Result is never later than firstChangeTs. With an 8-day cycle and firstChangeTs on day 10,
     * the result is day 2. If a zone change is found at day 5, the later of the two wins, giving
     * day 5.
     */
    private fun getDriverCalcUpdateTs(cargo: RCargo, cycle: RCycle, historyList: List<IDriverHistory>, firstChangeTs: RDateTime): RDateTime {
        val limits = RDriveLimits.getDriveLimits(cargo, cycle)
        val cycleLength = limits.cycleDays
        val prevZoneChange = historyList.getPrevOperatingZoneChanged(firstChangeTs)
        return if (prevZoneChange != null) {
            val zoneChangeDate = prevZoneChange.eventTime
            minOf(firstChangeTs, maxOf(firstChangeTs.minusDays(cycleLength.days), zoneChangeDate))
        } else {
            minOf(firstChangeTs, firstChangeTs.minusDays(cycleLength.days))
        }
    }

    private fun copyDriverCalcsToHosList(hosList: List<IDriverHistory>, dcList: List<RDriverCalc?>, driverCalcUpdateTs: RDateTime) {
        if (userSession.isUnidentifiedDriver) return

        // An entry is skipped only when both its start and end fall before the threshold. An entry
        // that starts earlier but ends after the threshold is still updated.
        hosList
                .asSequence()
                .withIndex()
                .filter { !((it.value.eventTime < driverCalcUpdateTs) && (it.value.endTimestamp < driverCalcUpdateTs)) }
                .map { Pair(it.index, it.value) }
                .forEach { (i, hist) ->

                    val realDc = dcList[i]
                    // A missing calculation, or one whose conversion yields null, is replaced by
                    // an empty DriverCalc, so every kept entry ends up with a value.
                    val dc = if (realDc == null) {
                        DriverCalc.Builder().build()
                    } else {
                        realDc.toDriverCalc(
                                hist.eventTime,
                                hist.endTimestamp,
                                hist.userServerId,
                                userSession.userPrefs.willPairOffSbPeriods
                        ) ?:  DriverCalc.Builder().build()
                    }

                    // Links the calculation back to its history row by id before it is stored.
                    hist.driverCalc = dc.apply { driverHistoryId = hist.id }

                }

    }

    private suspend fun sendDriverCalcsToDataStore(hosList: List<IDriverHistory>, driverCalcUpdateTs: RDateTime) {
        if (userSession.isUnidentifiedDriver) return

        // Only concrete DriverHistory entries are sent, and other IDriverHistory implementations
        // are left out.
        dataStoreHelper.sendDriverCalcsToDataStore(hosList.filterIsInstance<DriverHistory>(), driverCalcUpdateTs)
    }

    private fun setupHistoryList(country: RCountry, driverHistoryList: List<IDriverHistory>): List<IDriverHistory> {

        // Sorting uses the entries' natural ordering, and the result is a new list, so the
        // caller's list keeps its order.
        val historyList = driverHistoryList.sorted().toList()

        val transHelper = HosAlgTransientPropertiesHelper(country, userSession, historyList)
        // Transient properties are filled in on the sorted copy before HosAlgHelper prepares the
        // list that is returned.
        transHelper.calculateTransientPropertiesForList()

        val histHelper = HosAlgHelper()

        return histHelper.setupHistoryList(historyList)
    }
}
