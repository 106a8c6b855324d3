/*
 * Loads and saves DVIR areas together with their child points through the point DAO. Reads run the
 * Room query and then attach each area's points, sorted by name. Writes first bring the area's
 * points in line with what is stored, then write the area row. During that sync, points with an
 * unknown local id are matched by server id or name, and stored points missing from the area are
 * deleted.
 */
package com.solnonia.vtlib.room.dao

import android.util.LongSparseArray
import androidx.room.Dao
import androidx.room.Query

import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class DvirAreaDao(appDatabase: AppDatabase) :
    AbstractModelDao<DvirArea>(appDatabase, DvirArea::class.java) {
    /**
     * Obtained once from the database at construction and used for every point read and write.
     */
    private val dvirPointDao: DvirPointDao = appDatabase.dvirPointDao()

    @Query("SELECT * FROM dvir_area WHERE (dvir_form_id = :dvirFormId) AND (deleted = 0)")
    abstract fun getAllFromDvirFormIdQuery(dvirFormId: Long): List<DvirArea>

    /**
     * Unlike the list query above, this one does not filter out rows flagged as deleted.
     */
    @Query("SELECT * FROM dvir_area WHERE (dvir_form_id = :dvirFormId) AND (name = :name) LIMIT 1")
    abstract fun getByNameQuery(dvirFormId: Long, name: String): DvirArea?

    fun getAllFromDvirFormId(dvirFormId: Long): MutableList<DvirArea> {
        val model = this.getAllFromDvirFormIdQuery(dvirFormId).toMutableList()
        model.forEach{ this.loadRelations(it) }
        return model
    }

    fun getByName(dvirFormId: Long, name: String): DvirArea? {
        val dvirArea = this.getByNameQuery(dvirFormId, name)
        dvirArea?.let{loadRelations(it) }
        return dvirArea
    }

    /**
     * Appends to whatever dvirPoints already holds, so the points are added to the list rather
     * than replacing it.
     */
    override fun loadRelations(obj: DvirArea) {
        obj.dvirPoints += (dvirPointDao.getAllFromDvirAreaId(obj.id).toMutableList().apply {
            sortBy { it.name }
        })
    }

    /**
     * Points are synced before the area row is written.
     */
    override fun update(obj: DvirArea): Int {
        dependentDvirPointOperations(obj)
        return _update(obj)
    }

    override fun insert(obj: DvirArea): Long {
        val id = super.insert(obj)
        dependentDvirPointOperations(obj)
        return id
    }

    /**
     * Each object goes through the single insert, so its points are synced too, and the returned
     * ids keep the input order.
     */
    override fun insert(objects: List<DvirArea>): List<Long> {
        val ids = ArrayList<Long>()
        for (obj in objects) {
            ids.add(insert(obj))
        }
        return ids
    }

    override fun update(objects: List<DvirArea>): Int {
        for (obj in objects) dependentDvirPointOperations(obj)
        return _update(objects)
    }

    // Updates known points, inserts new ones and deletes stored points no longer in the area
    private fun dependentDvirPointOperations(dvirArea: DvirArea) {
        val areaId = dvirArea.id
        val storedPoints = dvirPointDao.getAllFromDvirAreaId(areaId)
        // Stored points keyed by id. Anything still left here after the loop is no longer in the
        // area.
        val local = LongSparseArray<DvirPoint>(storedPoints.size)
        for (storedPoint in storedPoints) {
            local.put(storedPoint.id, storedPoint)
        }

        for (point in dvirArea.dvirPoints) {
            point.dvirAreaId = dvirArea.id

            if (point.id == 0L) {
                //if there is no locally known id, try to find the dvir point by the known server id or name
                val existingPoint = point.serverId?.let { sid -> dvirPointDao.getByServerId(sid) }
                    ?: dvirPointDao.getByName(point.dvirAreaId, point.name)
                if(existingPoint != null) dvirPointDao.loadRelations(existingPoint)
                existingPoint?.id?.let { point.id = it }
            }

            // Only points with a positive id count as stored. Removing them from the map keeps
            // them from being deleted below.
            if (point.id > 0) {
                dvirPointDao.update(point)
                local.remove(point.id)
            } else {
                point.restState = RestState.DIRTY
                dvirPointDao.insert(point)
            }
        }

        for (i in 0 until local.size()) {
            dvirPointDao.delete(local.keyAt(i))
        }
    }
}
