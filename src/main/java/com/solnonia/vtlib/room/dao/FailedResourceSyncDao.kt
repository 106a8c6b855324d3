package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.vtlib.model.impl.FailedResourceSync
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.sync.service.ServerObjectType

/**
 * Uploads (PDFs, media) that failed and wait for a retry, keyed by the owning object.
 */
@Dao
abstract class FailedResourceSyncDao(database: AppDatabase) :
    AbstractModelDao<FailedResourceSync>(database, FailedResourceSync::class.java) {

    /** Every queued retry whose owner is of [resourceType] (a ResourceOwner name such as "DVIR"). */
    fun getFailedResourceSyncs(resourceType: String): List<FailedResourceSync> =
        getViaQuery(
            SupportSQLiteQueryBuilder.builder(tableName)
                .selection("objectType = ?", arrayOf<Any>(resourceType))
                .orderBy("_id ASC")
                .create()
        )

    fun getQueuedRetryUploadsOfObjectType(objectType: ServerObjectType): List<FailedResourceSync> =
        getFailedResourceSyncs(objectType.name)
}
