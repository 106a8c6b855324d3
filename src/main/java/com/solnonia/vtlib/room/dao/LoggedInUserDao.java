package com.solnonia.vtlib.room.dao;

import com.solnonia.vtlib.model.impl.VtAccount;
import com.solnonia.vtlib.room.AppDatabase;

public abstract class LoggedInUserDao extends AbstractModelDao<VtAccount> {

    public abstract boolean isVtAccountLoggedIn(String accountName);

    public abstract int deleteByAccountName(String accountName);

    /**
     * The account-name query and delete are left to subclasses; this only forwards arguments.
     */
    public LoggedInUserDao(AppDatabase database, Class entityClass, int flags) {
        super(database, entityClass, flags);
    }
}
