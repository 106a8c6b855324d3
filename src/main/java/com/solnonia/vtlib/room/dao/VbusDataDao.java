package com.solnonia.vtlib.room.dao;

import com.solnonia.vtlib.room.AppDatabase;

public abstract class VbusDataDao extends AbstractModelDao {
    /**
     * Only forwards its arguments to AbstractModelDao.
     */
    public VbusDataDao(AppDatabase database, Class entityClass, int flags) {
        super(database, entityClass, flags);
    }
}
