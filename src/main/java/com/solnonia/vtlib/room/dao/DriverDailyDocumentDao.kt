/*
 * Room DAO for driver daily documents that adds media handling and observable queries on top of
 * AbstractModelDao. The combined write stores the document and then its media under that
 * document's id. Each read query emits documents with their media as a Flow, limited to one
 * driver's SYNCED or DIRTY rows and filtered by category.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.model.impl.DriverDailyDocument
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase
import kotlinx.coroutines.flow.Flow

@Dao
abstract class DriverDailyDocumentDao(
    appDatabase: AppDatabase
) : AbstractModelDao<DriverDailyDocument>(appDatabase, DriverDailyDocument::class.java) {

    /**
     * Media writes go through this DAO, keyed by the parent document's id.
     */
    private val driverDailyDocumentMediaDao = appDatabase.driverDailyDocumentMediaDao()

    @Transaction
    open fun updateOrInsertWithMedia(driverDailyDocumentWithMedia: DriverDailyDocumentWithMedia) {
        // The document is written first and its id is read afterwards for the media; @Transaction
        // makes both writes commit or roll back together.
        updateOrInsert(driverDailyDocumentWithMedia.driverDailyDocument)
        driverDailyDocumentMediaDao.saveAll(
            driverDailyDocumentWithMedia.media,
            driverDailyDocumentWithMedia.driverDailyDocument.id
        )
    }

    /** Writes the document; [allFields] also checks its version against the stored row's. */
    abstract fun update(obj: DriverDailyDocument, allFields: Boolean): Int

    @Transaction
    @Query("""
        SELECT * FROM DriverDailyDocument
        WHERE (restState
        = 'SYNCED'
        OR restState
        = 'DIRTY')
        AND ${VtContract.DbDriverDailyDocument.COL_DRIVER_ID} = :driverId
    """)
    abstract fun getWithMedia(driverId: Long): Flow<List<DriverDailyDocumentWithMedia>>

    @Transaction
    @Query("""
        SELECT * FROM DriverDailyDocument
        WHERE (restState
        = 'SYNCED'
        OR restState
        = 'DIRTY')
        AND ${VtContract.DbDriverDailyDocument.COL_DRIVER_ID} = :driverId
        AND ${VtContract.DbDriverDailyDocument.COL_CATEGORY} != 'REIMBURSABLE_FUEL_RECEIPT'
        AND NOT (${VtContract.DbDriverDailyDocument.COL_CATEGORY} = 'UNASSIGNED' AND ${VtContract.DbDriverDailyDocument.COL_SUBCATEGORY} = 'PDF')
    """)
    /**
     * A row whose category is NULL fails the != test under SQL comparison rules and is dropped;
     * UNASSIGNED rows stay unless their subcategory is PDF.
     */
    abstract fun getAllExceptFuelReceiptsAndPdfsWithMedia(driverId: Long): Flow<List<DriverDailyDocumentWithMedia>>

    @Transaction
    @Query("""
        SELECT * FROM DriverDailyDocument
        WHERE (restState
        = 'SYNCED'
        OR restState
        = 'DIRTY')
        AND ${VtContract.DbDriverDailyDocument.COL_DRIVER_ID} = :driverId
        AND category = 'REIMBURSABLE_FUEL_RECEIPT'
    """)
    abstract fun getFuelReceipts(driverId: Long): Flow<List<DriverDailyDocumentWithMedia>>
}
