package com.solnonia.vtlib.room.dao;

import androidx.room.RoomDatabase;
import androidx.work.impl.model.WorkTagDao_Impl$1;

public final class AssetToFormDao_Impl {
    public final RoomDatabase __db;
    public final WorkTagDao_Impl$1 __insertAdapterOfAssetToForm;
    /**
     * Holds the given database; its insert adapter is created once per instance.
     */
    public AssetToFormDao_Impl(final RoomDatabase database) {
        __db = database;
        __insertAdapterOfAssetToForm = new WorkTagDao_Impl$1(7);
    }
}
