package com.solnonia.vtlib.room.dao;

import androidx.lifecycle.LiveData;

public interface ObservableDao
extends ReadOnlyDao {
    /**
     * Returns LiveData, so callers can watch the model with this id change.
     */
    public LiveData observeModel(long id);
}
