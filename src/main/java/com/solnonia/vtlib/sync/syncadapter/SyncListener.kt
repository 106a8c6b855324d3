package com.solnonia.vtlib.sync.syncadapter

import android.content.SyncResult
import com.solnonia.vtlib.sync.service.ServerObjectType

/**
 * Told on the main thread how each sync request of SyncHelper goes. Register through
 * SyncHelper.addSyncListener.
 */
interface SyncListener {
    fun onSyncStarted(requestId: Long, syncObjectType: ServerObjectType, syncCountTotal: Int)

    /** [syncState] is "STARTING" or "FINISHING" for the object type in [currentSyncObject]. */
    fun onSyncProgress(
        requestId: Long,
        currentSyncObject: ServerObjectType,
        countTotal: Int,
        countComplete: Int,
        syncResult: SyncResult,
        syncState: String?
    )

    fun onSyncComplete(requestId: Long, syncObjectType: ServerObjectType, syncResult: SyncResult, errorCode: Int?)

    fun onSyncCancelled(requestId: Long, syncObjectType: ServerObjectType)

    fun onSyncTimeout(requestId: Long, syncObjectType: ServerObjectType)
}
