package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.model.impl.DvirToDvirForm
import com.solnonia.vtlib.room.AppDatabase

/**
 * Links of a DVIR to the forms it was performed with.
 */
@Dao
abstract class DvirToDvirFormDao(database: AppDatabase) : AbstractModelDao<DvirToDvirForm>(database, DvirToDvirForm::class.java) {

    fun deleteAllByDvirId(dvirId: Long): Int =
        database.openHelper.writableDatabase.delete(tableName, "dvirId = ?", arrayOf<Any>(dvirId))
}
