package com.solnonia.vtlib.room.dao

import androidx.room.RoomRawQuery
import androidx.work.impl.model.`WorkSpecDao_Impl$2`
import androidx.work.impl.model.`WorkTagDao_Impl$1`
import com.solnonia.vtlib.room.AppDatabase

public class ResourceDocumentMediaDao_Impl(
    db: AppDatabase,
) {
    val db: AppDatabase

    val deleteAdapterOfResourceDocumentMedia: `WorkSpecDao_Impl$2`

    val upsertAdapterOfResourceDocumentMedia: RoomRawQuery

    init {
        this.db = db
        // ResourceDocumentMediaWriteLambda uses this when its class id is not 0, deleting the
        // whole list in one call.
        this.deleteAdapterOfResourceDocumentMedia = `WorkSpecDao_Impl$2`(26)
        // Insert adapter, with the update adapter used when the insert conflicts.
        this.upsertAdapterOfResourceDocumentMedia = RoomRawQuery(`WorkTagDao_Impl$1`(11), `WorkSpecDao_Impl$2`(27),
            19, false)
    }
}
