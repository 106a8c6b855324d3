package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.model.impl.ResourceDocumentMedia

/**
 * Media files of resource documents, per user.
 */
@Dao
interface ResourceDocumentMediaDao {
    fun getAllResourceMedia(userId: Long): List<ResourceDocumentMedia>

    fun deleteAllResourceMedia(media: List<ResourceDocumentMedia>)

    /** Upserts the list; the caller already holds the transaction. */
    fun insertResourceMediaAlreadyInTransaction(media: List<ResourceDocumentMedia>)
}
