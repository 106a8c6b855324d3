package com.solnonia.vtlib.room.dao;

import com.solnonia.vtlib.model.impl.VbusData;
import com.solnonia.vtlib.room.AppDatabase;

public abstract class VbusDataDao extends AbstractModelDao<VbusData> {
    /**
     * Only forwards its arguments to AbstractModelDao.
     */
    public VbusDataDao(AppDatabase database, Class entityClass, int flags) {
        super(database, entityClass, flags);
    }

    /** Deletes the rows whose timestamp (epoch milliseconds) is before the cutoff; returns how many. */
    public abstract int deleteOldVbusData(long millisToDeleteUpToExclusive);
}
