/*
 * Room DAO for DriverDailyDocumentMedia rows, with all its behaviour inherited from
 * AbstractMediaDao.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import androidx.room.Dao
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class DriverDailyDocumentMediaDao(database: AppDatabase) : AbstractMediaDao<DriverDailyDocumentMedia>(database, DriverDailyDocumentMedia::class.java)
