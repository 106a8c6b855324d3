package com.solnonia.vtlib.room.dao;

import com.solnonia.vtlib.model.impl.DriverStatus;
import com.solnonia.vtlib.room.AppDatabase;

public abstract class DriverStatusDao extends AbstractModelDao<DriverStatus> {
    /**
     * Only forwards database, entity class and flags to the base.
     */
    public DriverStatusDao(AppDatabase database, Class entityClass, int flags) {
        super(database, entityClass, flags);
    }
}
