package com.solnonia.vtlib.room.dao

import androidx.collection.LongSparseArray
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.room.AppDatabase

abstract class AbstractMediaDao<T : Media>(database: AppDatabase, clazz: Class<*>, flags: Int = 0) :
    AbstractModelDao<T>(database, clazz, flags) {

    fun getAllByForeignKeyId(id: Long): List<T> {
        return getViaQuery(
            SupportSQLiteQueryBuilder.builder(tableName)
                .selection("modelReferenceId = ?", arrayOf<Any>(id))
                .create()
        )
    }

    open fun saveAll(mediaList: List<T>, foreignKeyId: Long) {

        val existingMediaById = getAllByForeignKeyId(foreignKeyId).let { media ->
            LongSparseArray<T>(media.size).apply {
                media.forEach { put(it.id, it) }
            }
        }

        mediaList.forEach { media ->
            media.modelReferenceId = foreignKeyId

            // Media with no local id but a known serverId are matched to an existing row, so they
            // are updated instead of inserted as duplicates.
            if (media.id == 0L && media.serverId != null) {
                getByServerId(media.serverId)?.let {
                    media.id = it.id // Update
                }
            }

            // Update or insert
            if (media.id > 0) {
                _update(media)
                // Updated ids are dropped from the map. Anything left in it afterward was not in
                // mediaList.
                existingMediaById.remove(media.id)
            } else {
                insert(media)
            }
        }

        // Delete all items in collection which weren't saved
        existingMediaById.run {
            // Existing media for this foreign key that were not saved above are deleted by local
            // id (the DAO's delete; a bare delete would be the array's own).
            for (i in 0 until size()) {
                this@AbstractMediaDao.delete(keyAt(i))
            }
        }
    }
}
