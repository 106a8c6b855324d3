package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.room.AppDatabase

/**
 * The DvirForm table seen as DVIR forms filled in for a DVIR.
 */
@Dao
abstract class DvirFormRecordDao(appDatabase: AppDatabase) : DvirFormDao(appDatabase)
