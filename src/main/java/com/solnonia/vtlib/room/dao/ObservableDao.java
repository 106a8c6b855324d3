/*
 * Read-only DAO contract that adds a LiveData view of one model, looked up by id.
 */
package com.solnonia.vtlib.room.dao;

import androidx.lifecycle.LiveData;

import com.solnonia.hos.model.IModel;

public interface ObservableDao<T extends IModel>
extends ReadOnlyDao<T> {
    public LiveData<T> observeModel(long id);
}
