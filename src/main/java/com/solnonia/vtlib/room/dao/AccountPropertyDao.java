/*
 * DAO for AccountProperty rows: it inherits the shared model operations from AbstractModelDao and
 * adds an abstract lookup that takes a property name.
 */
package com.solnonia.vtlib.room.dao;

import com.solnonia.vtlib.model.impl.AccountProperty;
import com.solnonia.vtlib.room.AppDatabase;

public abstract class AccountPropertyDao extends AbstractModelDao<AccountProperty> {

    public abstract AccountProperty getByName(String propertyName);

    public AccountPropertyDao(AppDatabase database, Class entityClass, int flags) {
        super(database, entityClass, flags);
    }
}
