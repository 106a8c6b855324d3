package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.media.WorkOrderMedia
import com.solnonia.vtlib.room.AppDatabase

/**
 * Media rows of work order photos; modelReferenceId holds the owning row's local id.
 */
@Dao
abstract class WorkOrderMediaDao(database: AppDatabase) : AbstractMediaDao<WorkOrderMedia>(database, WorkOrderMedia::class.java)
