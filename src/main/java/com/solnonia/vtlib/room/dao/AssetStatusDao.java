package com.solnonia.vtlib.room.dao;

import com.solnonia.vtlib.model.impl.AssetStatus;
import com.solnonia.vtlib.room.AppDatabase;

/**
 * No queries of its own; behaviour comes from AbstractModelDao.
 */
public abstract class AssetStatusDao extends AbstractModelDao<AssetStatus> {

    public AssetStatusDao(AppDatabase database, Class entityClass, int flags) {
        super(database, entityClass, flags);
    }
}
