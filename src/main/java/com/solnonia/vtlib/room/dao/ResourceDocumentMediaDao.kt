package com.solnonia.vtlib.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import com.solnonia.vtlib.model.impl.ResourceDocumentMedia

/**
 * Media files of resource documents, per user.
 */
@Dao
interface ResourceDocumentMediaDao {
    fun getAllResourceMedia(userId: Long): List<ResourceDocumentMedia>

    /** The user's media of one resource document, emitted again whenever the table changes. */
    fun getResourceDocumentMediaLiveData(userId: Long, resourceId: Long): LiveData<List<ResourceDocumentMedia>>

    fun deleteAllResourceMedia(media: List<ResourceDocumentMedia>)

    /** Upserts the list; the caller already holds the transaction. */
    fun insertResourceMediaAlreadyInTransaction(media: List<ResourceDocumentMedia>)
}
