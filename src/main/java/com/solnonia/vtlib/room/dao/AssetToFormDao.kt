package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.model.impl.AssetToForm

/**
 * The DVIR forms allowed for an asset.
 */
@Dao
interface AssetToFormDao {
    fun insert(assetToForm: AssetToForm)

    fun deleteByAssetId(assetId: Long): Int
}
