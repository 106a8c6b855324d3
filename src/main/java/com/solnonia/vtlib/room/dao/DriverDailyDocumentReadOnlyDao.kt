/*
 * Read-only Room DAO that runs the base class's built queries on the DriverDailyDocument table and
 * returns rows as DriverDailyDocumentWithMedia, using the contract's column set.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class DriverDailyDocumentReadOnlyDao(
    appDatabase: AppDatabase
) : AbstractReadOnlyModelDao<DriverDailyDocumentWithMedia>(
    appDatabase,
    "DriverDailyDocument",
    VtContract.DbDriverDailyDocument.DRIVER_DAILY_DOCUMENT_CONTENT_URI,
    VtContract.DbDriverDailyDocument.AVAILABLE_COLUMNS
)
