/*
 * Exposes one user's driver daily documents to the UI as LiveData. Setting isFuelReceipt picks
 * between the fuel-receipt list and the list of all other documents except PDFs. Setting docId
 * yields one document with its media, read again on IO whenever either document table changes.
 * Deletion does not remove rows: it sets the document's rest state to DELETING, both on the passed
 * object and in the database.
 */
package com.solnonia.drivertraq.driver_documents

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao_Impl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * session must be non-null: the !! throws NullPointerException before VtViewModel is constructed.
 */
class DriverDocumentViewModel(session: UserSession?, applicationScope: CoroutineScope, val driverDailyDocumentDao: DriverDailyDocumentDao_Impl) : VtViewModel(session!!, applicationScope) {

    /**
     * docsWithMedia emits nothing until this has a value; true selects fuel receipts, false
     * everything else.
     */
    val isFuelReceipt = MutableLiveData<Boolean>()

    // Room flows that re-run their query whenever either observed table changes
    val docsWithMedia = isFuelReceipt.switchMap { isFuelReceipt ->
        if (isFuelReceipt) driverDailyDocumentDao.getFuelReceipts(userServerId).asLiveData()
        else driverDailyDocumentDao.getAllExceptFuelReceiptsAndPdfsWithMedia(userServerId).asLiveData()
    }

    val docId = MutableLiveData<Long>()
    /**
     * flowOn moves the findByIdWithMedia query onto IO, and distinctUntilChanged drops reads equal
     * to the previous result, so table changes that leave this document unchanged do not reach
     * observers.
     */
    val docWithMedia = docId.switchMap { docId ->
        driverDailyDocumentDao.__db.invalidationTracker
            .createFlow("DriverDailyDocumentMedia", "DriverDailyDocument")
            .map { driverDailyDocumentDao.findByIdWithMedia(docId) }
            .flowOn(Dispatchers.IO)
            .distinctUntilChanged()
            .asLiveData()
    }

    /** Marks the document DELETING; the next document sync deletes it on the server. */
    suspend fun deleteDocument(documentWithMedia: DriverDailyDocumentWithMedia) =
        removeDocument(documentWithMedia.driverDailyDocument)

    /**
     * The passed object is updated as well, so holders of it see DELETING without reading again;
     * only the database write needs IO.
     */
    suspend fun removeDocument(document: DriverDailyDocument) = withContext(Dispatchers.IO) {
        document.restState = RestState.DELETING
        driverDailyDocumentDao.updateRestState(document.id, RestState.DELETING)
    }
}
