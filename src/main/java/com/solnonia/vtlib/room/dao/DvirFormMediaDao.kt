package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.media.DvirFormMediaMap
import com.solnonia.vtlib.room.AppDatabase

/**
 * Media rows of DVIR form photos; modelReferenceId holds the owning row's local id.
 */
@Dao
abstract class DvirFormMediaDao(database: AppDatabase) : AbstractMediaDao<DvirFormMediaMap>(database, DvirFormMediaMap::class.java)
