/*
 * Stores links between assets and forms. insert writes one (assetId, formId) row through the
 * insert adapter built in the constructor, and deleteByAssetId removes every link of one asset.
 * Both run blocking through DBUtil.performBlocking on a writable connection inside a transaction.
 */
package com.solnonia.vtlib.room.dao;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteStatement;

import com.solnonia.vtlib.model.impl.AssetToForm;

import kotlin.Unit;

public final class AssetToFormDao_Impl implements AssetToFormDao {
    public final RoomDatabase __db;
    public final EntityInsertAdapter<AssetToForm> __insertAdapterOfAssetToForm;
    public AssetToFormDao_Impl(final RoomDatabase database) {
        __db = database;
        __insertAdapterOfAssetToForm = new EntityInsertAdapter<AssetToForm>() {
            @Override
            protected String createQuery() {
                // OR REPLACE makes a row that clashes on a unique or primary key overwrite the old
                // row instead of failing. The bind positions below must follow this column order.
                return "INSERT OR REPLACE INTO `AssetToForm` (`assetId`,`formId`) VALUES (?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, AssetToForm entity) {
                statement.bindLong(1, entity.getAssetId());
                statement.bindLong(2, entity.getFormId());
            }
        };
    }

    @Override
    public void insert(final AssetToForm assetToForm) {
        DBUtil.performBlocking(__db, false, true, _connection -> {
            __insertAdapterOfAssetToForm.insert(_connection, assetToForm);
            return Unit.INSTANCE;
        });
    }

    @Override
    public int deleteByAssetId(final long assetId) {
        return DBUtil.performBlocking(__db, false, true, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare("DELETE FROM `AssetToForm` WHERE assetId = ?");
            try {
                _stmt.bindLong(1, assetId);
                _stmt.step();
                // getTotalChangedRows reads the change count of the statement just stepped, so
                // this returns how many links were deleted, which is 0 when the asset had none.
                return SQLiteConnectionUtil.getTotalChangedRows(_connection);
            } finally {
                // Closing in finally releases the statement even when bind or step throws.
                _stmt.close();
            }
        });
    }
}
