/*
 * Base for helpers of media tables: it maps rows to Media objects and back, deletes files together
 * with their rows, and reconciles the stored media of one parent model with an incoming list. Row
 * objects come from the newMedia factory, so a subclass gets its own Media type back from every
 * read. Reconciliation queues updates, inserts and deletes into the caller's operation list. Its
 * inserts can take the parent id from an earlier operation by back reference.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import androidx.collection.LongSparseArray
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.Model
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel

/**
 * Converts Media to/from contentValues and Media Cursor
 */
abstract class MediaDbHelper(
    context: Context,
    uri: Uri,
    availableColumns: Set<String>,
    /** Makes the Media subclass this helper's table stores. */
    private val newMedia: () -> Media = { Media() }
): AbstractDbHelper<Media>(context, uri, availableColumns) {

    // Reads the path and parent id from the current row. Other fields are left to setupModel and
    // to whatever newMedia sets.
    override fun cursorToModel(cursor: Cursor): Media {
        return newMedia().apply {
            setupModel(cursor, this)
            absolutePath = cursor.getString(cursor.getColumnIndex("absolutePath"))
            val modelReferenceIdIndex = cursor.getColumnIndex("modelReferenceId")
            modelReferenceId = cursor.getLong(modelReferenceIdIndex)
        }
    }

    override fun modelToValues(model: Media): ContentValues {
        return setupValues(model).apply {
            put("absolutePath", model.absolutePath)
            put("modelReferenceId", model.modelReferenceId)
        }
    }

    /**
     * Deletes the entry in the database and the file at the path represented by the absolute path field on the model.
     */
    override fun delete(id: Long): Int {
        // Loads the row to find its file, deletes the file, then deletes the row. An unknown id
        // only reaches super.delete.
        val existing = get(id)
        existing?.let {
            Media.deleteMediaFile(it.absolutePath)
        }
        return super.delete(id)
    }

    /**
     * Get all media referencing the given model ID.
     */
    fun getAllByModelId(id: Long): List<Media> {
        val c = contentResolver.query(uri,
            null,
            "modelReferenceId = ?",
            arrayOf(id.toString()),
            null)
        return getListCloseCursor(c)
    }

    fun addOperationsWithBackReference(
        operations: MutableList<ContentProviderOperationWithModel>,
        mediaList: List<Media>?,
        modelId: Long,
        backReferenceIndex: Int
    ) {
        // These are the media already stored for the parent, keyed by id. Whatever is left in this
        // map after the loop is deleted.
        val existingList = getAllByModelId(modelId)
        var existingMap = LongSparseArray<Model>(existingList.size)
        for (existing: Model in existingList) {
            existingMap.put(existing.id, existing)
        }
        mediaList?.let {
            for (media: Media in mediaList) {
                media.modelReferenceId = modelId
                // A new item with a positive serverId adopts the local id of the row with that
                // serverId, so it is updated instead of inserted a second time.
                if (media.id == 0L && (media.serverId ?: 0L) > 0) {
                    getByServerId(media.serverId)?.let { media.id = it.id }
                }
                if (media.id > 0) {
                    addUpdateOperations(operations, media)
                    // Removing the item from the map keeps it from being deleted below.
                    existingMap.remove(media.id)
                } else {
                    val builder = ContentProviderOperation.newInsert(uri)
                        .withValues(modelToValues(media))
                    // Only a new parent (modelId 0) needs the back reference. The parent's id then
                    // comes from the operation at backReferenceIndex.
                    if (media.modelReferenceId == 0L) {
                        builder.withValueBackReference("modelReferenceId", backReferenceIndex)
                    }
                    val op = builder.build()
                    operations.add(ContentProviderOperationWithModel(media, op))
                }
            }
        }
        // Existing media no longer in the list are deleted
        for (i in 0 until existingMap.size()) {
            val id = existingMap.keyAt(i)
            val deleteOp = getDeleteOperation(uri, id)
            // The file is removed now, while the operations are being queued, not when the delete
            // operation runs.
            Media.deleteMediaFile((existingMap.valueAt(i) as Media).absolutePath)
            operations.add(ContentProviderOperationWithModel(null, deleteOp))
        }
    }
}
