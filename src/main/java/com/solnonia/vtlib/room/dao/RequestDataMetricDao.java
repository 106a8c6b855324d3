package com.solnonia.vtlib.room.dao;

import com.solnonia.vtlib.room.AppDatabase;

/**
 * Extends AbstractDao, not AbstractModelDao like most DAOs here.
 */
public abstract class RequestDataMetricDao extends AbstractDao {

    public RequestDataMetricDao(AppDatabase database, Class entityClass, int flags) {
        super(database, entityClass, flags);
    }
}
