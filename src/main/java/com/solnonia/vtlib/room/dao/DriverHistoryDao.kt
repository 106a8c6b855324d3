package com.solnonia.vtlib.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Query
import androidx.sqlite.db.SupportSQLiteQueryBuilder

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters
import java.util.UUID

abstract class DriverHistoryDao(
    database: AppDatabase,
    modelClass: Class<DriverHistory>,
    option: Int
) : AbstractModelDao<DriverHistory>(database, modelClass, option) {

    abstract fun getUnidentifiedDriverRecords(
        vehicleAssetId: Long,
        userServerId: Long,
        rejectedUserServerId: String? = null,
        lastSyncTime: Long? = null,
        automaticTransitionsOnly: Boolean = false
    ): List<DriverHistory>

    abstract fun getChangeRequests(userServerId: Long): List<DriverHistory>

    /** Every change request (a row with changeRequestedBy set), re-read whenever DriverHistory changes. */
    fun getChangeRequestsLiveData(): LiveData<List<DriverHistory>> =
        database.invalidationTracker.createLiveData(arrayOf(tableName), false) {
            getViaQuery(
                SupportSQLiteQueryBuilder.builder(tableName)
                    .selection("changeRequestedBy != 0", null)
                    .create()
            )
        }

    /** Every row of the user that carries the uuid (the original and its change requests), in _id order. */
    @Query("SELECT * FROM DriverHistory WHERE userServerId = :userServerId AND uuid = :uuid AND restState != 'DELETING' ORDER BY _id ASC")
    abstract fun getByTransactionUuid(userServerId: Long, uuid: UUID?): List<DriverHistory>

    /** The user's first stored row with the uuid, or null. */
    @Query("SELECT * FROM DriverHistory WHERE userServerId = :userServerId AND uuid = :uuid AND restState != 'DELETING' ORDER BY _id ASC LIMIT 1")
    abstract fun getByUuid(userServerId: Long, uuid: UUID?): DriverHistory?

    override fun getAll(userServerId: Long): ArrayList<DriverHistory> {
        // Tables without a userServerId column return every user's non-deleted rows. userServerId
        // is a Long, so it is written into the selection text rather than bound.
        val selection = if (hasUserServerIdCol) {
            "restState != 'DELETING' and deletedAt IS NULL and userServerId = $userServerId"
        } else {
            "restState != 'DELETING' and deletedAt IS NULL"
        }

        val query = SupportSQLiteQueryBuilder.builder(tableName)
            .selection(selection, null)
            .orderBy("_id ASC")
            .create()

        // Relations are loaded one row at a time after the query, in ascending _id order.
        return (getViaQuery(query).toMutableList() as ArrayList<DriverHistory>).apply {
            forEach { loadRelations(it) }
        }
    }

    /** The user's stored, undeleted histories recorded on the given vehicle asset, in _id order. */
    fun getAllByVehicleServerIdForUser(userServerId: Long, vehicleAssetId: Long): ArrayList<DriverHistory> {
        val query = SupportSQLiteQueryBuilder.builder(tableName)
            .selection(
                "restState != 'DELETING' and deletedAt IS NULL and userServerId = ? and vehicleAssetId = ?",
                arrayOf<Any>(userServerId, vehicleAssetId)
            )
            .orderBy("_id ASC")
            .create()
        return ArrayList(getViaQuery(query).map { it as DriverHistory }).apply { forEach { loadRelations(it) } }
    }

    /**
     * The user's stored, undeleted active histories recorded on any of the given vehicle assets
     * with an event time from beginTime to endTime, in event-time order.
     */
    fun getValidEventList(
        userServerId: Long,
        vehicleAssetIds: List<Long>,
        beginTime: RDateTime,
        endTime: RDateTime
    ): List<DriverHistory> {
        val query = SupportSQLiteQueryBuilder.builder(tableName)
            .selection(
                "restState != ? and deletedAt IS NULL and userServerId = ? and recordStatus = ? " +
                    "and eventTime >= ? and eventTime <= ? " +
                    "and vehicleAssetId IN (${vehicleAssetIds.joinToString(",") { "?" }})",
                arrayOf<Any?>(
                    RestState.DELETING.name,
                    userServerId,
                    Converters.recordStatusToString(RecordStatus.Active),
                    Converters.dateTimeToTimestamp(beginTime),
                    Converters.dateTimeToTimestamp(endTime),
                    *vehicleAssetIds.toTypedArray()
                )
            )
            .orderBy("eventTime ASC")
            .create()
        return getViaQuery(query).map { it as DriverHistory }.onEach { loadRelations(it) }
    }

    /** The stored, undeleted history with the latest event time recorded on the vehicle asset, or null. */
    fun getLatestByVehicleId(vehicleAssetId: Long): DriverHistory? {
        val query = SupportSQLiteQueryBuilder.builder(tableName)
            .selection(
                "restState != ? and deletedAt IS NULL and vehicleAssetId = ?",
                arrayOf<Any>(RestState.DELETING.name, vehicleAssetId)
            )
            .orderBy("eventTime DESC")
            .limit("1")
            .create()
        return getViaQuery(query).firstOrNull()?.let { it as DriverHistory }?.also { loadRelations(it) }
    }

    /** The user's stored, undeleted record of this uuid that is still open (no validEndTime), or null. */
    fun getActive(userServerId: Long, uuid: UUID?): DriverHistory? {
        val query = SupportSQLiteQueryBuilder.builder(tableName)
            .selection(
                "restState != ? and deletedAt IS NULL and userServerId = ? and uuid = ? and validEndTime IS NULL",
                arrayOf<Any?>(RestState.DELETING.name, userServerId, Converters.uuidToString(uuid))
            )
            .orderBy("_id DESC")
            .limit("1")
            .create()
        return getViaQuery(query).firstOrNull()?.let { it as DriverHistory }?.also { loadRelations(it) }
    }
}
