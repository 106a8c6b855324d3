/*
 * Declares no queries of its own. It only passes the database, entity class and flags through to
 * AbstractDao.
 */
package com.solnonia.vtlib.room.dao;

import com.solnonia.vtlib.room.AppDatabase;

public abstract class WebPageCacheInfoDao extends AbstractDao {

    public WebPageCacheInfoDao(AppDatabase database, Class entityClass, int flags) {
        super(database, entityClass, flags);
    }
}
