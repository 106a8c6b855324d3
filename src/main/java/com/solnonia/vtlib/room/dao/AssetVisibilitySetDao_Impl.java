/*
 * Stores links between assets and visibility sets. insert adds or replaces one (assetId,
 * visibilitySetId) row through the adapter built once in the constructor, and deleteByAssetId
 * removes all rows of one asset. Each call blocks on a writable connection inside a transaction
 * via DBUtil.performBlocking.
 */
package com.solnonia.vtlib.room.dao;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteStatement;

import com.solnonia.vtlib.model.impl.AssetVisibilitySet;

import kotlin.Unit;

public final class AssetVisibilitySetDao_Impl implements AssetVisibilitySetDao {
    public final RoomDatabase __db;
    public final EntityInsertAdapter<AssetVisibilitySet> __insertAdapterOfAssetVisibilitySet;
    public AssetVisibilitySetDao_Impl(final RoomDatabase database) {
        __db = database;
        __insertAdapterOfAssetVisibilitySet = new EntityInsertAdapter<AssetVisibilitySet>() {
            @Override
            protected String createQuery() {
                // With OR REPLACE, inserting a pair that clashes with an existing key replaces
                // that row instead of raising a constraint error.
                return "INSERT OR REPLACE INTO `AssetVisibilitySet` (`assetId`,`visibilitySetId`) VALUES (?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, AssetVisibilitySet entity) {
                // Index 1 is assetId and index 2 is visibilitySetId, matching the column list in
                // createQuery.
                statement.bindLong(1, entity.getAssetId());
                statement.bindLong(2, entity.getVisibilitySetId());
            }
        };
    }

    @Override
    public void insert(final AssetVisibilitySet assetVisibilitySet) {
        DBUtil.performBlocking(__db, false, true, _connection -> {
            __insertAdapterOfAssetVisibilitySet.insert(_connection, assetVisibilitySet);
            return Unit.INSTANCE;
        });
    }

    @Override
    public int deleteByAssetId(final long assetId) {
        return DBUtil.performBlocking(__db, false, true, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare("DELETE FROM `AssetVisibilitySet` WHERE assetId = ?");
            try {
                _stmt.bindLong(1, assetId);
                _stmt.step();
                // Returns the number of rows removed by the DELETE just stepped; it is 0 if the
                // asset had no rows.
                return SQLiteConnectionUtil.getTotalChangedRows(_connection);
            } finally {
                // The statement is closed even when binding or stepping fails.
                _stmt.close();
            }
        });
    }
}
