package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.room.AppDatabase

/**
 * The DvirForm table seen as DVIR form templates.
 */
@Dao
abstract class DvirFormTemplateDao(appDatabase: AppDatabase) : DvirFormDao(appDatabase)
