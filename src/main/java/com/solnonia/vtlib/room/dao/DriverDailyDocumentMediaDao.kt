package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

/**
 * DAO for media rows of DriverDailyDocument, using the table name and columns from VtContract.
 */
@Dao
abstract class DriverDailyDocumentMediaDao(database: AppDatabase) : AbstractMediaDao(
    database,
    "DriverDailyDocumentMedia",
    VtContract.DbDriverDailyDocumentMedia.DRIVER_DAILY_DOCUMENT_MEDIA_CONTENT_URI,
    VtContract.DbDriverDailyDocumentMedia.AVAILABLE_COLUMNS
)
