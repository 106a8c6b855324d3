package com.solnonia.drivertraq.driver_documents

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao_Impl
import com.solnonia.vtlib.room.dao.`DriverDailyDocumentDao_Impl$$ExternalSyntheticLambda13`
import coil.util._Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

class DriverDocumentViewModel(session: UserSession?, applicationScope: CoroutineScope, val driverDailyDocumentDao: DriverDailyDocumentDao_Impl) : VtViewModel(session, applicationScope) {

    val isFuelReceipt = MutableLiveData<Boolean>()

    // Room flows that re-run their query whenever either observed table changes
    val docsWithMedia = isFuelReceipt.switchMap { isFuelReceipt ->
        if (isFuelReceipt) _Collections.createFlow(driverDailyDocumentDao.__db, true, arrayOf("DriverDailyDocumentMedia", "DriverDailyDocument"), `DriverDailyDocumentDao_Impl$$ExternalSyntheticLambda13`(userServerId, driverDailyDocumentDao, 2)).asLiveData()
        else _Collections.createFlow(driverDailyDocumentDao.__db, true, arrayOf("DriverDailyDocumentMedia", "DriverDailyDocument"), `DriverDailyDocumentDao_Impl$$ExternalSyntheticLambda13`(userServerId, driverDailyDocumentDao, 1)).asLiveData()
    }

    val docId = MutableLiveData<Long>()
    /**
     * distinctUntilChanged stops observers being re-notified when a write to either table leaves
     * this document's result unchanged.
     */
    val docWithMedia = docId.switchMap { docId -> _Collections.createFlow(driverDailyDocumentDao.__db, true, arrayOf("DriverDailyDocumentMedia", "DriverDailyDocument"), `DriverDailyDocumentDao_Impl$$ExternalSyntheticLambda13`(docId, driverDailyDocumentDao, 0)).distinctUntilChanged().asLiveData() }
}
