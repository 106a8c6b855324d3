package com.solnonia.vtlib.room.dao;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.solnonia.vtlib.model.impl.AssetStatus;
import com.solnonia.vtlib.room.AppDatabase;

import java.util.List;

/**
 * One status per vehicle (the table's unique vehicleAssetId); the rest comes from AbstractModelDao.
 */
public abstract class AssetStatusDao extends AbstractModelDao<AssetStatus> {

    public AssetStatusDao(AppDatabase database, Class entityClass, int flags) {
        super(database, entityClass, flags);
    }

    /** The vehicle asset's status, or null. */
    public AssetStatus getByVehicleAssetId(long vehicleAssetId) {
        List<AssetStatus> rows = getViaQuery(new SimpleSQLiteQuery(
                "SELECT * FROM AssetStatus WHERE vehicleAssetId = ?", new Object[]{vehicleAssetId}));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
