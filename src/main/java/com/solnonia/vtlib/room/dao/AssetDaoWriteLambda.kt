/*
 * Runs one write of the held Asset on a SQLiteConnection through an AssetDao_Impl adapter picked
 * by kind: 0 deletes, 1 and 2 insert through separate adapters and return the row id, and every
 * other value updates.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection

import com.solnonia.vtlib.model.impl.Asset

class AssetDaoWriteLambda(
  private val impl: AssetDao_Impl,
  private val asset: Asset,
  private val kind: Int
) : Function1<SQLiteConnection, Any?> {
  override fun invoke(_connection: SQLiteConnection): Any? {
    // Kind selects delete, insert through either insert adapter, or update.
    return when (kind) {
      0 -> impl.__deleteAdapterOfAsset.handle(_connection, asset)
      1 -> impl.__insertAdapterOfAsset_1.insertAndReturnId(_connection, asset)
      2 -> impl.__insertAdapterOfAsset.insertAndReturnId(_connection, asset)
      else -> impl.__updateAdapterOfAsset.handle(_connection, asset)
    }
  }
}
