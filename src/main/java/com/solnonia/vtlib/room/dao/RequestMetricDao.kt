/*
 * Room DAO for RequestMetric rows: it finds the newest metric for one object, type and HTTP
 * method, inserts metrics or replaces conflicting ones, and deletes rows by object id.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.model.impl.RequestMetric
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.sync.service.ServerObjectType

@Dao
abstract class RequestMetricDao(appDatabase: AppDatabase) {

    @Query(
        "SELECT * FROM RequestMetric " +
                "WHERE ${VtContract.DbRequestMetric.COL_OBJECT_ID} = :serverId AND ${VtContract.DbRequestMetric.COL_OBJECT_TYPE} = :objectType AND ${VtContract.DbRequestMetric.COL_REQUEST_TYPE} = :httpMethod " +
                "ORDER BY ${VtContract.DbRequestMetric.COL_REQUEST_TIMESTAMP} DESC LIMIT 1"
    )
    /**
     * Sorts matches by request timestamp, newest first, and keeps one row, so the result is the
     * latest match or null when nothing matches.
     */
    abstract fun getLastRequestMetric(serverId: Long, objectType: ServerObjectType, httpMethod: HttpMethod): RequestMetric?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun createOrUpdate(requestMetric: RequestMetric): Long

    /** Deletes the metrics of one user (when the account is removed); returns the rows deleted. */
    @Query("DELETE FROM RequestMetric WHERE ${VtContract.DbRequestMetric.COL_OBJECT_ID} = :userServerId")
    abstract fun deleteByUserServerId(userServerId: Long): Int
}
