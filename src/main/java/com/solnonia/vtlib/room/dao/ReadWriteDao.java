/*
 * Write contract built on ReadOnlyDao. It covers inserts, updates and deletes of one model or a
 * list, an insert that replaces on conflict, a batch delete by server ids and a rest-state update.
 * delete, list insert and update come in both an underscore-prefixed form and a plain form.
 */
package com.solnonia.vtlib.room.dao;

import com.solnonia.hos.model.IModel;

import java.util.Collection;
import java.util.List;

public interface ReadWriteDao<T extends IModel>
extends ReadOnlyDao<T> {
    public int updateRestState(T model);

    public long _insert(T model);

    public List<Long> _insert(List<? extends T> models);

    public int _update(T model);

    public int _update(List<? extends T> models);

    public int _delete(T model);

    public long _insertWithReplaceOnConflict(T model);

    public int deleteBatchByServerIds(Collection<Long> serverIds);

    public int delete(T model);

    public List<Long> insert(List<? extends T> models);

    public int update(List<? extends T> models);

    public int update(T model);
}
