/*
 * DAO for logged-in VtAccount rows. On top of AbstractModelDao's shared operations it declares a
 * logged-in check by account name, a delete by account name and a LiveData feed of the rows.
 */
package com.solnonia.vtlib.room.dao;

import androidx.lifecycle.LiveData;

import com.solnonia.vtlib.model.impl.VtAccount;
import com.solnonia.vtlib.room.AppDatabase;

public abstract class LoggedInUserDao extends AbstractModelDao<VtAccount> {

    public abstract boolean isVtAccountLoggedIn(String accountName);

    public abstract int deleteByAccountName(String accountName);

    /** Every logged-in account, emitted again whenever the LoggedInUser table changes. */
    public abstract LiveData<java.util.List<VtAccount>> observe();

    public LoggedInUserDao(AppDatabase database, Class entityClass, int flags) {
        super(database, entityClass, flags);
    }
}
