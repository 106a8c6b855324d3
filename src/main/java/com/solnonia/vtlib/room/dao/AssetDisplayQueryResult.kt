/*
 * Holds an asset's name, id and optional asset type as one value.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.hos.model.impl.AssetType

data class AssetDisplayQueryResult(val name: String, val id: Long, val assetType: AssetType?)
