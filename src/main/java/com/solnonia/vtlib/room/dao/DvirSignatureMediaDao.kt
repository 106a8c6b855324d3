package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.room.AppDatabase

/**
 * Media rows of DVIR signatures; modelReferenceId holds the owning row's local id.
 */
@Dao
abstract class DvirSignatureMediaDao(database: AppDatabase) : AbstractMediaDao<DvirSignature>(database, DvirSignature::class.java)
