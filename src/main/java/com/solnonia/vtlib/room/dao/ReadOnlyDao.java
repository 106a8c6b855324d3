/*
 * Read-side contract for model DAOs: lookups by one or many server ids, a server-id-to-local-id
 * lookup, the lists of pending creates, updates and deletes for an owner, and a table-info query.
 * Server ids for an owner go to a callback in batches instead of being returned.
 */
package com.solnonia.vtlib.room.dao;

import androidx.sqlite.db.SupportSQLiteQuery;

import com.solnonia.hos.model.IModel;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ReadOnlyDao<T extends IModel> {
    public Long getLocalIdByServerId(long serverId);

    public List<?> getTableInfo(SupportSQLiteQuery query);

    public void getAllServerIds(long ownerId, int batchSize, Function1<? super Set<Long>, Unit> consumer);

    public List<T> getPendingCreates(long ownerId);

    public List<T> getPendingUpdates(long ownerId);

    public List<T> getPendingDeletes(long ownerId);

    public List<T> getByServerIds(Collection<Long> serverIds);

    public T getByServerId(Long serverId);
}
