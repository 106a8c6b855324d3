package com.solnonia.vtlib.room.dao;

import androidx.room.RoomDatabase;
import androidx.work.impl.model.WorkTagDao_Impl$1;

public final class AssetVisibilitySetDao_Impl {
    public final RoomDatabase __db;
    public final WorkTagDao_Impl$1 __insertAdapterOfAssetVisibilitySet;
    /**
     * Keeps the given database and builds one insert adapter per DAO instance.
     */
    public AssetVisibilitySetDao_Impl(final RoomDatabase database) {
        __db = database;
        __insertAdapterOfAssetVisibilitySet = new WorkTagDao_Impl$1(8);
    }
}
