package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SupportSQLiteQueryBuilder

import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.room.AppDatabase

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
}
