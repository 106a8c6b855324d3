/*
 * Reads and writes DVIR point rows and keeps each point's media list in step through the media DAO
 * taken from the database at construction. Lookups skip rows whose state is 'DELETING' and then
 * fill in media through loadRelations. Inserts write the point first and save its media under the
 * returned id, while updates save media first and then update the point rows.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class DvirPointDao(db: AppDatabase) : AbstractModelDao<DvirPoint>(db, DvirPoint::class.java, 1) {

    val dvirPointMediaDao = db.dvirPointMediaDao()

    override fun loadRelations(obj: DvirPoint) {
        obj.media = dvirPointMediaDao.getAllByForeignKeyId(obj.id).toMutableList()
    }

    @Query("SELECT * FROM dvir_point WHERE dvirAreaId = :dvirAreaId AND state != 'DELETING'")
    protected abstract fun getAllFromDvirAreaIdLambda(dvirAreaId: Long): List<DvirPoint>

    fun getAllFromDvirAreaId(dvirAreaId: Long): ArrayList<DvirPoint> {
        // The copied list is filled in place, so each point found costs one extra media query.
        return ArrayList(getAllFromDvirAreaIdLambda(dvirAreaId)).onEach { loadRelations(it) }
    }

    @Query("SELECT * FROM dvir_point WHERE dvirAreaId = :dvirAreaId AND name = :name AND state != 'DELETING'")
    protected abstract fun dvirPointByNameLambda(dvirAreaId: Long, name: String?): DvirPoint?

    fun getByName(dvirAreaId: Long, name: String?): DvirPoint? {
        return dvirPointByNameLambda(dvirAreaId, name)?.also { loadRelations(it) }
    }

    override fun insert(obj: DvirPoint): Long {
        val id = super.insert(obj)
        // Media are keyed by the id that insert returns, not by obj.id.
        dvirPointMediaDao.saveAll(obj.media, id)
        return id
    }

    override fun insert(objects: List<DvirPoint>): List<Long> {
        // Points are inserted one at a time so that each point's media get that point's own new
        // id, and the ids come back in input order.
        return objects.map { insert(it) }
    }

    override fun update(obj: DvirPoint): Int {
        // Media are saved against the existing obj.id before the point row is written.
        dvirPointMediaDao.saveAll(obj.media, obj.id)
        return _update(obj)
    }

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract override fun _update(obj: DvirPoint): Int

    override fun update(objects: List<DvirPoint>): Int {
        objects.forEach { dvirPointMediaDao.saveAll(it.media, it.id) }
        return _update(objects)
    }

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract override fun _update(objects: List<DvirPoint>): Int
}
