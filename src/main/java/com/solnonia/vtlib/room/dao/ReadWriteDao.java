package com.solnonia.vtlib.room.dao;

import com.solnonia.hos.model.IModel;

import java.util.Collection;
import java.util.List;

public interface ReadWriteDao
extends ReadOnlyDao {
    public int updateRestState(IModel model);

    public long _insert(IModel model);

    public List _insert(List models);

    public int _update(Object model);

    public int _update(List models);

    public int _delete(IModel model);

    /**
     * Unlike _insert, this variant replaces a conflicting row.
     */
    public long _insertWithReplaceOnConflict(IModel model);

    /**
     * Takes any Collection of server ids, not just a List.
     */
    public int deleteBatchByServerIds(Collection serverIds);

    public int delete(IModel model);

    public List insert(List models);

    public int update(List models);

    public int update(IModel model);
}
