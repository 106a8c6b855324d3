package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.room.AppDatabase

/**
 * DriverCalc rows; each belongs to one DriverHistory row through driverHistoryId.
 */
@Dao
abstract class DriverCalcDao(database: AppDatabase) : AbstractModelDao<DriverCalc>(database, DriverCalc::class.java) {

    fun getDriverCalcForHistory(driverHistoryId: Long): DriverCalc? =
        getViaQuery(
            SupportSQLiteQueryBuilder.builder(tableName)
                .selection("driverHistoryId = ?", arrayOf<Any>(driverHistoryId))
                .orderBy("_id DESC")
                .limit("1")
                .create()
        ).firstOrNull()

    /**
     * Rows matching any of the server ids or any of the DriverHistory ids, in chunks that keep
     * each statement under SQLite's bound-argument limit.
     */
    fun getByServerIdsOrDriverHistoryId(serverIds: List<Long>, driverHistoryIds: List<Long>): List<DriverCalc> {
        val out = LinkedHashMap<Long, DriverCalc>()
        fun collect(column: String, ids: List<Long>) {
            ids.chunked(495) { chunk ->
                val where = chunk.joinToString(",", "$column in (", ")") { "?" }
                getViaQuery(
                    SupportSQLiteQueryBuilder.builder(tableName)
                        .selection(where, chunk.toTypedArray<Any>())
                        .create()
                ).forEach { out[it.id] = it }
            }
        }
        collect("serverId", serverIds)
        collect("driverHistoryId", driverHistoryIds)
        return out.values.toList()
    }
}
