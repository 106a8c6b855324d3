/*
 * Reads and writes Asset rows and keeps two link tables, AssetVisibilitySet and AssetToForm, in
 * step with each asset's formIds and visibilitySetIds. Every insert and update path first does the
 * base write and then calls insertOrUpdateRelatedData, which replaces the asset's link rows. Reads
 * go the other way: loadRelations refills both id lists from the same link tables. The equipment
 * lookups skip deactivated, deleted and DELETING rows. The LiveData variants wrap Room's source so
 * that relations are loaded before a value is emitted.
 */
package com.solnonia.vtlib.room.dao

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update

import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.AssetToForm
import com.solnonia.vtlib.model.impl.AssetVisibilitySet
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class AssetDao(
    database: AppDatabase,
    modelClass: Class<out IModel>,
    databasePriority: Int
) : AbstractModelDao<Asset>(database, modelClass, databasePriority), ObservableDao<Asset> {

    override fun insert(obj: Asset): Long {
        // The link rows are keyed by obj.id, not by the id returned here; that id is passed back
        // unchanged.
        val id = super.insert(obj)
        insertOrUpdateRelatedData(obj)
        return id
    }

    override fun insert(objects: List<Asset>): List<Long> {
        // The links are written one asset at a time, only after the whole batch has been inserted.
        val ids = super.insert(objects)
        for (obj in objects) {
            insertOrUpdateRelatedData(obj)
        }
        return ids
    }

    override fun update(obj: Asset): Int {
        // Returns the changed-row count from the Room-generated _update; the links are rewritten
        // even when that count is 0.
        val updated = _update(obj)
        insertOrUpdateRelatedData(obj)
        return updated
    }

    fun updateWithoutVersioning(obj: Asset): Int {
        // Both flags are false, so this base update is asked for neither optimistic locking nor a
        // version increment.
        val updated = super.update(obj, false, false)
        insertOrUpdateRelatedData(obj)
        return updated
    }

    override fun update(obj: Asset, optimisticLocking: Boolean, incrementVersionNum: Boolean): Int {
        val updated = super.update(obj, optimisticLocking, incrementVersionNum)
        insertOrUpdateRelatedData(obj)
        return updated
    }

    override fun update(objects: List<Asset>): Int {
        // The count covers all rows, but the links are rewritten for every object, including ones
        // that matched no row.
        val updated = _update(objects)
        for (obj in objects) {
            insertOrUpdateRelatedData(obj)
        }
        return updated
    }

    /**
     * Без вызова этой функции, метаданные окружения таблицы связанные с id не будут записаны корректно.
     * */
    fun insertOrUpdateRelatedData(obj: Asset?) {
        // A null obj does nothing. Deleting before inserting drops ids that were removed from the
        // lists: formIds changing from [5, 9] to [5, 7] deletes both rows and inserts 5 and 7.
        // Empty lists leave the asset with no link rows.
        obj?.let {
            database.assetVisibilitySetDao().deleteByAssetId(it.id)
            database.assetToFormDao().deleteByAssetId(it.id)
            obj.visibilitySetIds.forEach { visibilitySetId ->
                val assetVisibilitySet = AssetVisibilitySet().apply {
                    assetId = obj.id
                    this.visibilitySetId = visibilitySetId
                }
                database.assetVisibilitySetDao().insert(assetVisibilitySet)
            }

            obj.formIds.forEach { formId ->
                val assetToForm = AssetToForm().apply {
                    assetId = obj.id
                    this.formId = formId
                }
                database.assetToFormDao().insert(assetToForm)
            }
        }
    }

    override fun loadRelations(asset: Asset) {
        asset.formIds.apply {
            // formIds is changed in place, while visibilitySetIds below is replaced by a new
            // array.
            clear()
            addAll(assetToFormsByAssetId(asset.id))
        }

        asset.visibilitySetIds = assetVisibilitiesByAssetId(asset.id).toLongArray()
    }

    fun getEquipmentByAssetIds(assetIds: List<Long>): List<Asset> {
        // Costs two extra queries per returned asset, one for each link table.
        val assets = equipmentByAssetIds(assetIds)
        for (asset in assets) {
            loadRelations(asset)
        }
        return assets
    }

    @Query(
        """
        SELECT * FROM Asset
        WHERE _id IN (:assetIds)
        AND deactivatedAt IS NULL
        AND deletedAt IS NULL
        AND restState != 'DELETING'
    """
    )
    /**
     * Unlike the visibility-set queries, this one has no assetType filter.
     */
    protected abstract fun equipmentByAssetIds(assetIds: List<Long>): List<Asset>

    fun getEquipmentByName(assetName: String): Asset? {
        // LIKE lets % and _ in assetName act as wildcards. LIMIT 1 has no ORDER BY, so with
        // several matches the row returned is not fixed.
        val asset = equipmentByName(assetName)
        if (asset != null) {
            loadRelations(asset)
        }
        return asset
    }

    @Query(
        """
        SELECT * FROM Asset
        WHERE name LIKE :assetName
        AND deactivatedAt IS NULL
        AND deletedAt IS NULL
        AND restState != 'DELETING'
        LIMIT 1
    """
    )
    protected abstract fun equipmentByName(assetName: String): Asset?

    fun getEquipmentsWithVisibilitySet(visibilitySetIds: LongArray): List<Asset> {
        val assets = equipmentsWithVisibilitySet(visibilitySetIds)
        for (asset in assets) {
            loadRelations(asset)
        }
        return assets
    }

    /**
     * DISTINCT is needed because the join yields one row per matching set: an asset in sets 1 and
     * 2, queried with [1, 2], would otherwise appear twice.
     */
    @Query(
        """
        SELECT DISTINCT a.* 
        FROM Asset a 
        INNER JOIN AssetVisibilitySet v 
        ON a._id = v.assetId 
        WHERE v.visibilitySetId IN (:visibilitySetIds)
        AND a.assetType IN ('Vehicle', 'Trailer')
        AND a.deactivatedAt IS NULL
        AND a.deletedAt IS NULL
        AND a.restState != 'DELETING'
        ORDER BY a.name COLLATE NOCASE ASC
    """
    )
    protected abstract fun equipmentsWithVisibilitySet(visibilitySetIds: LongArray): List<Asset>

    fun getEquipmentsLiveDataWithVisibilitySet(visibilitySetIds: LongArray): MediatorLiveData<List<Asset>> {
        val resultLiveData = MediatorLiveData<List<Asset>>()

        // Relations are loaded for every emitted list before it is posted
        resultLiveData.addSource(equipmentsLiveDataWithVisibilitySet(visibilitySetIds)) { assets ->
            if (assets != null) {
                for (asset in assets) {
                    loadRelations(asset)
                }
                // postValue delivers asynchronously; if several lists are posted before delivery,
                // only the last one reaches observers.
                resultLiveData.postValue(assets)
            }
        }
        return resultLiveData
    }

    @Query(
        """
        SELECT DISTINCT a.* 
        FROM Asset a 
        INNER JOIN AssetVisibilitySet v 
        ON a._id = v.assetId 
        WHERE v.visibilitySetId IN (:visibilitySetIds)
        AND a.assetType IN ('Vehicle', 'Trailer')
        AND a.deactivatedAt IS NULL
        AND a.deletedAt IS NULL
        AND a.restState != 'DELETING'
        ORDER BY a.name COLLATE NOCASE ASC
    """
    )
    /**
     * Same SQL as equipmentsWithVisibilitySet. The LiveData re-queries whenever Room sees the
     * Asset or AssetVisibilitySet tables change.
     */
    protected abstract fun equipmentsLiveDataWithVisibilitySet(visibilitySetIds: LongArray): LiveData<List<Asset>>

    /** Dashes are ignored on the stored VIN; the comparison ignores case. */
    @Query(
        """
        SELECT * FROM Asset
        WHERE REPLACE(vin, '-', '') = :vin COLLATE NOCASE
        AND deactivatedAt IS NULL
        AND deletedAt IS NULL
        AND restState != 'DELETING'
        LIMIT 1
    """
    )
    /**
     * Only the stored side loses its dashes: stored "1AB-23" matches "1ab23" but not "1AB-23". A
     * null vin compares as NULL and returns null.
     */
    abstract fun getByVin(vin: String?): Asset?

    /** The stored eldMacAddress must be upper case to match. */
    @Query(
        """
        SELECT * FROM Asset
        WHERE eldMacAddress = UPPER(:macAddress)
        AND deactivatedAt IS NULL
        AND deletedAt IS NULL
        AND restState != 'DELETING'
        LIMIT 1
    """
    )
    /**
     * A null macAddress makes UPPER yield NULL, so no row matches.
     */
    abstract fun getAssetForMac(macAddress: String?): Asset?

    /** Vehicles and trailers in the given visibility sets, each counted once. */
    @Query(
        """
        SELECT COUNT(DISTINCT a._id)
        FROM Asset a
        INNER JOIN AssetVisibilitySet v
        ON a._id = v.assetId
        WHERE v.visibilitySetId IN (:visibilitySetIds)
        AND a.assetType IN ('Vehicle', 'Trailer')
        AND a.deactivatedAt IS NULL
        AND a.deletedAt IS NULL
        AND a.restState != 'DELETING'
    """
    )
    /**
     * Uses the same filters as the list queries, so the count matches the rows those queries page
     * through.
     */
    abstract fun getEquipmentCountWithVisibilitySet(visibilitySetIds: LongArray): Int

    /** One page of 250 vehicles and trailers by name, starting at offset. */
    @Query(
        """
        SELECT DISTINCT a._id, a.name, a.assetType
        FROM Asset a
        INNER JOIN AssetVisibilitySet v
        ON a._id = v.assetId
        WHERE v.visibilitySetId IN (:visibilitySetIds)
        AND a.assetType IN ('Vehicle', 'Trailer')
        AND a.deactivatedAt IS NULL
        AND a.deletedAt IS NULL
        AND a.restState != 'DELETING'
        ORDER BY a.name COLLATE NOCASE ASC
        LIMIT 250 OFFSET :offset
    """
    )
    /**
     * Pages line up when offset is a multiple of 250: offset 500 gives rows 501–750 of the ordered
     * result. Only three columns are read and no relations are loaded.
     */
    abstract fun getBatchAssetDisplayWrapperWithVisibilitySets(offset: Int, visibilitySetIds: LongArray): List<AssetDisplayQueryResult>

    @Update
    abstract override fun _update(asset: Asset): Int

    @Update
    abstract override fun _update(assets: List<Asset>): Int

    override fun observeModel(id: Long): LiveData<Asset> {
        val resultLiveData = MediatorLiveData<Asset>()

        resultLiveData.addSource(assetObserver(id)) { asset ->
            if (asset == null) {
                // A null is forwarded so that observers learn the row is gone.
                resultLiveData.value = null
            } else {
                loadRelations(asset)
                resultLiveData.value = asset
            }
        }
        return resultLiveData
    }

    /**
     * This query has no deactivated or deleted filter, so observeModel keeps emitting soft-deleted
     * assets.
     */
    @Query("SELECT * FROM Asset WHERE _id = :assetId")
    protected abstract fun assetObserver(assetId: Long): LiveData<Asset?>

    /**
     * There is no ORDER BY, so the order of ids in visibilitySetIds is unspecified.
     */
    @Query("SELECT visibilitySetId FROM AssetVisibilitySet WHERE assetId = :assetId")
    protected abstract fun assetVisibilitiesByAssetId(assetId: Long): List<Long>

    /**
     * Same as above: the order of formIds after loadRelations is unspecified.
     */
    @Query("SELECT formId FROM AssetToForm WHERE assetId = :assetId")
    protected abstract fun assetToFormsByAssetId(assetId: Long): List<Long>
}
