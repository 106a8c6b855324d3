package com.solnonia.vtlib.room.dao;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.solnonia.vtlib.model.impl.VbusData;
import com.solnonia.vtlib.room.AppDatabase;

import java.util.List;

public abstract class VbusDataDao extends AbstractModelDao<VbusData> {
    /**
     * Only forwards its arguments to AbstractModelDao.
     */
    public VbusDataDao(AppDatabase database, Class entityClass, int flags) {
        super(database, entityClass, flags);
    }

    /**
     * The newest stored reading of a vehicle asset (rows being deleted left out), or null.
     */
    public VbusData getVbusDataByVehicleAssetId(long vehicleAssetId) {
        List<VbusData> rows = getViaQuery(new SimpleSQLiteQuery(
                "SELECT * FROM VbusData WHERE restState != 'DELETING' AND vehicleAssetId = ? ORDER BY timestamp DESC LIMIT 1",
                new Object[]{vehicleAssetId}));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Deletes the rows whose timestamp (epoch milliseconds) is before the cutoff; returns how many. */
    public abstract int deleteOldVbusData(long millisToDeleteUpToExclusive);
}
