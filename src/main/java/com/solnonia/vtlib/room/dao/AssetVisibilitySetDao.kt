package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.model.impl.AssetVisibilitySet

/**
 * The visibility sets an asset belongs to.
 */
@Dao
interface AssetVisibilitySetDao {
    fun insert(assetVisibilitySet: AssetVisibilitySet)

    fun deleteByAssetId(assetId: Long): Int
}
