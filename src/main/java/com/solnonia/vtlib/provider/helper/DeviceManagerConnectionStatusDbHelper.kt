/*
 * Reads and writes device manager connection status rows through the content resolver and keeps
 * them as a history, where each status has a begin time and, once replaced, an end time. A row
 * with a null endTimestamp counts as open. cursorToModel and modelToValues convert between a row
 * and the model, using the base class for the shared fields. insertCurrentConnectionStatus closes
 * the open row and inserts the new status in one applyBatch call with one shared timestamp.
 * endActiveConnectionStatus only closes open rows and adds nothing.
 */
package com.solnonia.vtlib.provider.helper

import com.solnonia.hosrules.time.millis
import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DeviceManagerConnectionStatus
import com.solnonia.vtlib.provider.VtContract.DbDeviceManagerConnectionStatus
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EnumUtils

class DeviceManagerConnectionStatusDbHelper(context: Context) :
    AbstractDbHelper<DeviceManagerConnectionStatus>(
        context,
        DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
        DbDeviceManagerConnectionStatus.AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor) = cursor.run {
        val dmCS = DeviceManagerConnectionStatus()

        setupModel(this, dmCS)

        dmCS.apply {
            beginTimestamp = getRDateTimeOrNull("beginTimestamp")
            endTimestamp = getRDateTimeOrNull("endTimestamp")
            assetId = getLongOrNull("assetId")
            // A null column falls back to DISCONNECTED, and so does a name that EnumUtils.getEnum
            // maps to its null default.
            connectionStatus = getColumnIndex("connectionStatus").let { idx ->
                when (cursor.isNull(idx)) {
                    true -> null
                    false -> EnumUtils.getEnum(ConnectionStatus::class.java, cursor.getString(idx), null)
                }
            } ?: ConnectionStatus.DISCONNECTED
            userServerId = getLong(getColumnIndex("userServerId"))
        }
    }

    override fun modelToValues(model: DeviceManagerConnectionStatus) = model.run {
        setupValues(model).also {
            it.run {
                putNull("beginTimestamp", beginTimestamp)
                putNull("endTimestamp", endTimestamp)
                putNull("assetId", assetId)
                put("beginTimestamp", beginTimestamp?.millis)
                put("connectionStatus", connectionStatus?.name)
                put("userServerId", userServerId)
            }
        }
    }

    /**
     * Looks for an open row of any asset, with a null projection so all columns come back; the
     * cursor is handed to getOneCloseCursor rather than closed here.
     */
    private val currentStatus: DeviceManagerConnectionStatus?
        get() {
            val cursor = contentResolver.query(
                DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
                null,
                "endTimestamp IS NULL",
                null,
                null
            )
            return getOneCloseCursor(cursor)
        }

    /**
     * Same lookup as currentStatus but limited to one asset, with the id bound as a string
     * argument.
     */
    fun getCurrentStatusByAsset(assetId: Long): DeviceManagerConnectionStatus? {
        val selection = "assetId ==?" +
                "AND endTimestamp IS NULL"
        val selectionArgs = arrayOf(assetId.toString())

        val cursor = contentResolver.query(
            DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
            null,
            selection,
            selectionArgs,
            null
        )
        return getOneCloseCursor(cursor)
    }

    /**
     * End the current and add a new connection status.
     */
    fun insertCurrentConnectionStatus(connectionStatus: ConnectionStatus, userServerId: Long, assetId: Long?) {
        // Read before the batch is built, so ending the old row and inserting the new one go into
        // the same applyBatch call.
        val currentStatus = currentStatus
        val operations = ArrayList<ContentProviderOperationWithModel>()
        // One timestamp ends the old row and begins the new one, so there is neither a gap nor an
        // overlap: at time T the old row gets end = T and the new row gets begin = T.
        val currentDateTime = RDateTime.now()

        if (currentStatus != null) {
            currentStatus.endTimestamp = currentDateTime
            addUpdateOperations(operations, currentStatus)
        }

        val newConnStatus = DeviceManagerConnectionStatus().apply {
            this.connectionStatus = connectionStatus
            this.beginTimestamp = currentDateTime
            this.userServerId = userServerId
            this.assetId = assetId
        }

        addInsertOperations(operations, newConnStatus)
        // applyBatch runs the operations in list order, so the update runs before the insert;
        // toOperationArrayList drops the paired models and keeps only the operations.
        contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, operations.toOperationArrayList())
    }

    /**
     * Stamps the current time on every open row of any asset and returns the number of rows
     * changed, which is 0 when no row is open.
     */
    fun endActiveConnectionStatus(): Int {
        val endTimestamp = ContentValues().apply {
            put("endTimestamp", RDateTime.now().millis)
        }

        return contentResolver.update(
            DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
            endTimestamp,
            "endTimestamp is null",
            null
        )
    }
}
