/*
 * Keeps stored DriverCalc rows in step with the DriverCalcs that an HOS recalculation leaves on
 * driver histories. getDriverCalcsFromDataStore copies stored rows onto histories.
 * sendDriverCalcsToDataStore picks the calculation-type histories from the last one before the
 * edit offset onward and passes each to updateDriverCalc. updateDriverCalc compares the pruned
 * calc with the stored row while holding the DriverCalc sync mutex, then marks the row DELETING,
 * inserts it, or rewrites it as DIRTY. When any row changed, one incremental DRIVER_CALC sync
 * request is queued for the user's Android account.
 */
package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.room.dao.DriverCalcDao_Impl
import com.solnonia.vtlib.sync.DriverCalcSync
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.sync.withLock

import timber.log.Timber

/**
 * Holds no state of its own; every method reads and writes through driverCalcDao.
 */
class DriverCalcDataStoreHelper(
    val driverCalcDao: DriverCalcDao_Impl,
    val syncHelper: SyncHelper,
    val userSession: UserSession
) {

    /**
     * Puts each history's stored DriverCalc (the newest row that is not being deleted) on it, so
     * histories the recalculation does not reach keep their stored results.
     */
    fun getDriverCalcsFromDataStore(histories: List<IDriverHistory>) {
        // Only histories with a non-zero id are looked up, and no server ids are passed. Sorting
        // by id before associateBy matters because associateBy keeps the last row for each
        // driverHistoryId, so when rows with ids 7 and 12 share a history, row 12 wins.
        val stored = driverCalcDao.getByServerIdsOrDriverHistoryId(emptyList(), histories.map { it.id }.filter { it != 0L })
            .filter { it.restState != RestState.DELETING }
            .sortedBy { it.id }
            .associateBy { it.driverHistoryId }
        // Histories with no stored row keep whatever driverCalc they already carry.
        histories.forEach { history -> stored[history.id]?.let { history.driverCalc = it } }
    }

    /**
     * Sends any DriverCalcs that have changed up to the DataStore via the sync framework.
     *
     * @param calculatedDriverHistories The list of calculated DriverHistory
     * @param editOffset The edit offset
     */
    suspend fun sendDriverCalcsToDataStore(calculatedDriverHistories: List<DriverHistory>, editOffset: RDateTime) {

        //Start iterating from the last DriverHistory_Calculation before the edit offset.
        val historyBegin = calculatedDriverHistories.findHistoryBegin(editOffset).first
        // Walks back from the index just before historyBegin down to index 1 looking for a
        // calculation-type history, so index 0 is never chosen. For example, with historyBegin 5
        // and only index 2 of calculation type, it checks 4, 3 and 2 and starts at 2. If none is
        // found, or historyBegin is 0 or 1, it starts at 1.
        val calculationStart =
            (historyBegin - 1 downTo 1)
                .firstOrNull { calculatedDriverHistories[it].isCalculationType } ?: 1

        //Capture all calculation type driver histories from the calculation start onward.
        val calcHistoriesToCheck =
            calculatedDriverHistories.slice(calculationStart.coerceAtLeast(1) until calculatedDriverHistories.size)
                .filter { it.isCalculationType }

        var anyChanged = false
        // Each history is updated even after one has changed, because updateDriverCalc is called
        // before the or is evaluated.
        calcHistoriesToCheck.forEach {
            val changed = updateDriverCalc(it)
            anyChanged = anyChanged || changed
        }

        // At most one sync request is queued per call, however many rows changed.
        if (anyChanged) {
            syncHelper.createSyncRequest(userSession.androidAccount, ServerObjectType.DRIVER_CALC, SyncRequestType.INCREMENTAL_SYNC)
        }
    }

    /**
     * Drops the violations that take place in the future from the history's DriverCalc, then deletes,
     * inserts or updates the stored DriverCalc to match it.
     *
     * @return true when the stored DriverCalc was changed
     */
    suspend fun updateDriverCalc(driverHistory: DriverHistory): Boolean {

        // The read, compare and write below all happen while holding DriverCalcSync.calcSyncMutex,
        // so they do not interleave with other code that holds the same mutex.
        DriverCalcSync.calcSyncMutex.withLock {

            // Violations stamped after the current time are left out. A calc that is then
            // uninteresting becomes null, meaning no row should exist for this history.
            val newDriverCalc = driverHistory.driverCalc
                .copy(violations = driverHistory.driverCalc.violations.filter { it.timestamp <= RDateTime.now() })
                .run { if (isUninteresting()) null else this }

            var driverCalcInDB: DriverCalc? = driverCalcDao.getDriverCalcForHistory(driverHistory.id)

            // When both are null, or the stored row equals the new calc, the else branch returns
            // false and nothing is written.
            return when {
                newDriverCalc == null && driverCalcInDB != null -> {
                    // Timber.tag applies only to the next log call, so it is set again before each
                    // Timber.d.
                    Timber.tag(DriverCalcDataStoreHelper::class.qualifiedName!!)
                    Timber.d(
                        "Deleting drivercalc for driverHistoryServerId: ${driverHistory.serverId}, " +
                                "eventType: ${driverHistory.eventType}, eventTime: ${driverHistory.eventTime}"
                    )
                    // The row is marked DELETING and kept rather than removed, and
                    // getDriverCalcsFromDataStore ignores such rows.
                    driverCalcInDB.restState = RestState.DELETING
                    driverCalcDao._update(driverCalcInDB)
                    true
                }
                newDriverCalc != null && driverCalcInDB == null -> {
                    Timber.tag(DriverCalcDataStoreHelper::class.qualifiedName!!)
                    Timber.d(
                        "Inserting drivercalc for driverHistoryServerId: ${driverHistory.serverId}, " +
                                "eventType: ${driverHistory.eventType}, eventTime: ${driverHistory.eventTime}"
                    )
                    newDriverCalc.restState = RestState.DIRTY
                    driverCalcDao.updateOrInsert(newDriverCalc)
                    true
                }
                newDriverCalc != null && driverCalcInDB != null && newDriverCalc != driverCalcInDB -> {
                    Timber.tag(DriverCalcDataStoreHelper::class.qualifiedName!!)
                    Timber.d(
                        "Updating drivercalc for driverHistoryServerId: ${driverHistory.serverId}, " +
                                "eventType: ${driverHistory.eventType}, eventTime: ${driverHistory.eventTime}"
                    )
                    // A fresh calc is built from the new fields. It then takes the stored row's
                    // id, lastChangedDate and serverId, so updateOrInsert writes over that row
                    // instead of adding another. DIRTY marks it to be sent on the next sync.
                    val outputCalc = DriverCalc.Builder(
                        newDriverCalc.userServerId,
                        newDriverCalc.driverHistoryId,
                        newDriverCalc.cargo,
                        newDriverCalc.cycle,
                        newDriverCalc.exceptions,
                        newDriverCalc.operatingZone,
                        newDriverCalc.breakResetTs,
                        newDriverCalc.cycleResetTs,
                        newDriverCalc.shiftResetTs,
                        newDriverCalc.clocks,
                        newDriverCalc.violations,
                        newDriverCalc.cycleResetNo,
                        newDriverCalc.shiftResetNo
                    ).build()

                    with(outputCalc) {
                        id = driverCalcInDB.id
                        lastChangedDate = driverCalcInDB.lastChangedDate
                        serverId = driverCalcInDB.serverId
                        restState = RestState.DIRTY
                    }

                    driverCalcDao.updateOrInsert(outputCalc)
                    true
                }
                else -> false
            }
        }
    }
}
