package com.solnonia.vtlib.room.dao;

import com.solnonia.vtlib.room.AppDatabase;

/**
 * No queries of its own; behaviour comes from AbstractModelDao.
 */
public abstract class AssetStatusDao extends AbstractModelDao {

    public AssetStatusDao(AppDatabase database, Class entityClass, int flags) {
        super(database, entityClass, flags);
    }
}
