package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.media.DvirPointToMedia
import com.solnonia.vtlib.room.AppDatabase

/**
 * Media rows of DVIR point photos; modelReferenceId holds the owning row's local id.
 */
@Dao
abstract class DvirPointMediaDao(database: AppDatabase) : AbstractMediaDao<DvirPointToMedia>(database, DvirPointToMedia::class.java)
