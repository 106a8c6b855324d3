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
}
