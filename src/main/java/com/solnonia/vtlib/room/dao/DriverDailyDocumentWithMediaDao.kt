/*
 * Treats a driver daily document and its media as one model by splitting each write across two
 * DAOs. The document row goes to driverDailyDocumentDao and the media rows to
 * driverDailyDocumentMediaDao, while reads of the combined model are forwarded to
 * driverDailyDocumentReadOnlyDao. On insert, the document must be stored first, because its
 * returned id is what saveAll links the media to. The underscore-prefixed methods,
 * deleteBatchByServerIds, updateRestState and getTableInfo touch only the document side and leave
 * the media as they are.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.room.AppDatabase

import androidx.sqlite.db.SupportSQLiteQuery

class DriverDailyDocumentWithMediaDao(
    val database: AppDatabase,
    val driverDailyDocumentDao: DriverDailyDocumentDao,
    val driverDailyDocumentMediaDao: DriverDailyDocumentMediaDao,
    val driverDailyDocumentReadOnlyDao: DriverDailyDocumentReadOnlyDao
) : ReadWriteDao<DriverDailyDocumentWithMedia>, ReadOnlyDao<DriverDailyDocumentWithMedia> {

    /**
     * Only the media deletes share the transaction; the document delete runs before it. The
     * returned count is that document delete's row count alone.
     */
    override fun delete(model: DriverDailyDocumentWithMedia): Int {
        val delete = driverDailyDocumentDao.delete(model.driverDailyDocument)
        val media = model.media
        // Removes the attached media rows in a write transaction
        database.runInTransaction { media.forEach { driverDailyDocumentMediaDao._delete(it) } }
        return delete
    }

    override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
        return driverDailyDocumentDao.deleteBatchByServerIds(serverIds)
    }

    override fun getAllServerIds(userServerId: Long, page: Int, callback: (Set<Long>) -> Unit) {
        driverDailyDocumentDao.getAllServerIds(userServerId, page, callback)
    }

    override fun getByServerId(serverId: Long?): DriverDailyDocumentWithMedia? {
        return driverDailyDocumentReadOnlyDao.getByServerId(serverId)
    }

    override fun getByServerIds(serverIds: Collection<Long>): List<DriverDailyDocumentWithMedia> {
        return driverDailyDocumentReadOnlyDao.getByServerIds(serverIds)
    }

    override fun getPendingCreates(userServerId: Long): List<DriverDailyDocumentWithMedia> {
        return driverDailyDocumentReadOnlyDao.getPendingCreates(userServerId)
    }

    override fun getPendingDeletes(userServerId: Long): List<DriverDailyDocumentWithMedia> {
        return driverDailyDocumentReadOnlyDao.getPendingDeletes(userServerId)
    }

    override fun getPendingUpdates(userServerId: Long): List<DriverDailyDocumentWithMedia> {
        return driverDailyDocumentReadOnlyDao.getPendingUpdates(userServerId)
    }

    /**
     * Each inserted document's returned id is passed to saveAll as the owner of its media. The
     * result lists those ids in input order, so inserting [a, b] yields [idA, idB].
     */
    override fun insert(objects: List<DriverDailyDocumentWithMedia>): List<Long> {
        return objects.map { obj ->
            val insert = driverDailyDocumentDao.insert(obj.driverDailyDocument)
            driverDailyDocumentMediaDao.saveAll(obj.media, insert)
            insert
        }.toList()
    }

    /**
     * Unlike the single-model update, media are saved here even when the document update changed
     * no rows. count sums only document rows, e.g. 1 + 0 + 1 = 2 for three models.
     */
    override fun update(objects: List<DriverDailyDocumentWithMedia>): Int {
        var count = 0
        for (obj in objects) {
            val update = driverDailyDocumentDao.update(obj.driverDailyDocument)
            driverDailyDocumentMediaDao.saveAll(obj.media, obj.id)
            count += update
        }
        return count
    }

    override fun update(model: DriverDailyDocumentWithMedia): Int {
        val update = driverDailyDocumentDao.update(model.driverDailyDocument, false)
        // Media are saved only when the document update touched a row, so a count of zero leaves
        // the media unchanged.
        if (update > 0) {
            driverDailyDocumentMediaDao.saveAll(model.media, model.id)
        }
        return update
    }

    override fun updateRestState(model: DriverDailyDocumentWithMedia): Int {
        // Only the document's restState is written; media rows keep theirs.
        return driverDailyDocumentDao.updateRestState(model.id, model.restState)
    }

    override fun getLocalIdByServerId(serverId: Long): Long? {
        return driverDailyDocumentReadOnlyDao.getLocalIdByServerId(serverId)
    }

    override fun _insert(model: DriverDailyDocumentWithMedia): Long = driverDailyDocumentDao._insert(model.driverDailyDocument)

    override fun _insert(models: List<DriverDailyDocumentWithMedia>): List<Long> =
        driverDailyDocumentDao._insert(models.map { it.driverDailyDocument })

    override fun _insertWithReplaceOnConflict(model: DriverDailyDocumentWithMedia): Long =
        driverDailyDocumentDao._insertWithReplaceOnConflict(model.driverDailyDocument)

    override fun _update(model: DriverDailyDocumentWithMedia): Int = driverDailyDocumentDao._update(model.driverDailyDocument)

    override fun _update(models: List<DriverDailyDocumentWithMedia>): Int =
        driverDailyDocumentDao._update(models.map { it.driverDailyDocument })

    override fun _delete(model: DriverDailyDocumentWithMedia): Int = driverDailyDocumentDao._delete(model.driverDailyDocument)

    /**
     * Reports table info for the document table, not the media table.
     */
    override fun getTableInfo(query: SupportSQLiteQuery): List<*> = driverDailyDocumentDao.getTableInfo(query)
}
