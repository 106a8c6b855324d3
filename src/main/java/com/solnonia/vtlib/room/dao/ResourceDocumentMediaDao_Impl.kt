/*
 * Stores ResourceDocumentMedia rows keyed by userId, id and resourceId, using hand-built Room
 * adapters for delete and upsert and two readers that share one row mapper. The upsert pairs an
 * insert with an update whose WHERE clause uses the same three key columns, and both bind through
 * bindAll so positions 1 to 6 stay aligned with their column lists. Reads run read-only through
 * performBlocking or as LiveData that reruns when the table is invalidated, while writes run in a
 * transaction. Statements prepared here are closed in finally blocks.
 */
package com.solnonia.vtlib.room.dao

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.solnonia.vtlib.model.impl.ResourceDocumentMedia
import com.solnonia.vtlib.room.AppDatabase

public class ResourceDocumentMediaDao_Impl(
    db: AppDatabase,
) : ResourceDocumentMediaDao {
    val db: AppDatabase

    val deleteAdapterOfResourceDocumentMedia: EntityDeleteOrUpdateAdapter<ResourceDocumentMedia>

    val upsertAdapterOfResourceDocumentMedia: EntityUpsertAdapter<ResourceDocumentMedia>

    init {
        this.db = db
        // Deletes by the table's key (userId, id, resourceId).
        this.deleteAdapterOfResourceDocumentMedia = object : EntityDeleteOrUpdateAdapter<ResourceDocumentMedia>() {
            override fun createQuery(): String =
                "DELETE FROM `ResourceDocumentMedia` WHERE `userId` = ? AND `id` = ? AND `resourceId` = ?"

            override fun bind(statement: SQLiteStatement, entity: ResourceDocumentMedia) {
                statement.bindLong(1, entity.userId)
                statement.bindLong(2, entity.id)
                statement.bindLong(3, entity.resourceId)
            }
        }
        // Insert adapter, with the update adapter used when the insert conflicts.
        this.upsertAdapterOfResourceDocumentMedia = EntityUpsertAdapter(
            object : EntityInsertAdapter<ResourceDocumentMedia>() {
                override fun createQuery(): String =
                    "INSERT INTO `ResourceDocumentMedia` (`userId`,`id`,`resourceId`,`name`,`filename`,`filePathOnLocal`) VALUES (?,?,?,?,?,?)"

                override fun bind(statement: SQLiteStatement, entity: ResourceDocumentMedia) {
                    bindAll(statement, entity)
                }
            },
            object : EntityDeleteOrUpdateAdapter<ResourceDocumentMedia>() {
                override fun createQuery(): String =
                    "UPDATE `ResourceDocumentMedia` SET `userId` = ?,`id` = ?,`resourceId` = ?,`name` = ?,`filename` = ?,`filePathOnLocal` = ? WHERE `userId` = ? AND `id` = ? AND `resourceId` = ?"

                // Positions 1 to 6 carry the new values and 7 to 9 select the row; since both come
                // from the same entity, the update matches the row by the key the entity already
                // holds.
                override fun bind(statement: SQLiteStatement, entity: ResourceDocumentMedia) {
                    bindAll(statement, entity)
                    statement.bindLong(7, entity.userId)
                    statement.bindLong(8, entity.id)
                    statement.bindLong(9, entity.resourceId)
                }
            }
        )
    }

    /**
     * Nullable text properties are bound as SQL NULL, so name, filename and filePathOnLocal
     * survive a round trip as null through readMediaRows.
     */
    private fun bindAll(statement: SQLiteStatement, entity: ResourceDocumentMedia) {
        statement.bindLong(1, entity.userId)
        statement.bindLong(2, entity.id)
        statement.bindLong(3, entity.resourceId)
        // bindText returns Unit, never null, so the elvis branch runs only when the property
        // itself is null.
        entity.name?.let { statement.bindText(4, it) } ?: statement.bindNull(4)
        entity.filename?.let { statement.bindText(5, it) } ?: statement.bindNull(5)
        entity.filePathOnLocal?.let { statement.bindText(6, it) } ?: statement.bindNull(6)
    }

    public override fun getAllResourceMedia(userId: Long): List<ResourceDocumentMedia> =
        performBlocking(db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM `ResourceDocumentMedia` WHERE userId = ?")
            try {
                _stmt.bindLong(1, userId)
                readMediaRows(_stmt)
            } finally {
                _stmt.close()
            }
        }

    /**
     * The query reruns on any change to the ResourceDocumentMedia table, not only to rows of this
     * user and resource, and emits the whole filtered list again each time.
     */
    public override fun getResourceDocumentMediaLiveData(userId: Long, resourceId: Long): LiveData<List<ResourceDocumentMedia>> =
        db.invalidationTracker.createLiveData(arrayOf("ResourceDocumentMedia"), false) { _connection ->
            val _stmt: SQLiteStatement =
                _connection.prepare("SELECT * FROM `ResourceDocumentMedia` WHERE userId = ? AND resourceId = ?")
            try {
                _stmt.bindLong(1, userId)
                _stmt.bindLong(2, resourceId)
                readMediaRows(_stmt)
            } finally {
                _stmt.close()
            }
        }

    /**
     * Column indexes are looked up by name once before stepping, so the order of SELECT * does not
     * matter, and a missing column throws before any row is read. No matching rows gives an empty
     * list.
     */
    private fun readMediaRows(_stmt: SQLiteStatement): List<ResourceDocumentMedia> {
        val _userId = getColumnIndexOrThrow(_stmt, "userId")
        val _id = getColumnIndexOrThrow(_stmt, "id")
        val _resourceId = getColumnIndexOrThrow(_stmt, "resourceId")
        val _name = getColumnIndexOrThrow(_stmt, "name")
        val _filename = getColumnIndexOrThrow(_stmt, "filename")
        val _filePath = getColumnIndexOrThrow(_stmt, "filePathOnLocal")
        val _result = mutableListOf<ResourceDocumentMedia>()
        while (_stmt.step()) {
            _result.add(ResourceDocumentMedia().apply {
                this.userId = _stmt.getLong(_userId)
                this.id = _stmt.getLong(_id)
                this.resourceId = _stmt.getLong(_resourceId)
                this.name = if (_stmt.isNull(_name)) null else _stmt.getText(_name)
                this.filename = if (_stmt.isNull(_filename)) null else _stmt.getText(_filename)
                this.filePathOnLocal = if (_stmt.isNull(_filePath)) null else _stmt.getText(_filePath)
            })
        }
        return _result
    }

    public override fun deleteAllResourceMedia(media: List<ResourceDocumentMedia>) {
        // Each entity deletes only the row matching its full three-column key; an entity with no
        // matching row changes nothing.
        performBlocking(db, false, true) { _connection ->
            deleteAdapterOfResourceDocumentMedia.handleMultiple(_connection, media)
        }
    }

    /**
     * Runs the upsert inside performBlocking's transaction; for each entity the insert is tried
     * first and a key conflict falls back to the keyed update.
     */
    public override fun insertResourceMediaAlreadyInTransaction(media: List<ResourceDocumentMedia>) {
        performBlocking(db, false, true) { _connection ->
            upsertAdapterOfResourceDocumentMedia.upsert(_connection, media)
        }
    }
}
