/*
 * Room DAO for connection-status records. Each record is a period with a begin timestamp and an
 * end timestamp that stays NULL while the period is open. insertCurrentConnectionStatus closes an
 * asset's open record before adding the new status. getStateChanges serves the DISCONNECTED
 * periods within a time window as LiveData.
 */
package com.solnonia.vtlib.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Query
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DeviceManagerConnectionStatus
import com.solnonia.vtlib.room.AppDatabase

abstract class DeviceManagerConnectionStatusDao(
    appDatabase: AppDatabase,
    modelClass: Class<DeviceManagerConnectionStatus>,
    modelType: Int,
) : AbstractModelDao<DeviceManagerConnectionStatus>(
    appDatabase, modelClass, modelType
) {
    /**
     * IS instead of = lets a null assetIdNullable match rows whose assetId is NULL, so records
     * without an asset can be found too.
     */
    @Query("SELECT * FROM `DeviceManagerConnectionStatus` WHERE assetId IS :assetIdNullable AND endTimestamp IS NULL")
    abstract fun getActiveConnectionStatusForAsset(assetIdNullable: Long?): DeviceManagerConnectionStatus?

    /**
     * The user's DISCONNECTED periods overlapping [fromTimestamp, toTimestamp] (epoch millis),
     * oldest first; emits again when the table changes.
     */
    @Query("""
        SELECT * FROM DeviceManagerConnectionStatus 
        WHERE connectionStatus = 'DISCONNECTED' 
        AND beginTimestamp < :toTimestamp 
        AND (endTimestamp >= :fromTimestamp OR endTimestamp IS NULL) 
        AND userServerId = :userServerId
        ORDER BY beginTimestamp
    """)
    /**
     * An open period with a NULL end counts as overlapping. The window edges are uneven: an end
     * exactly at fromTimestamp is included, but a begin exactly at toTimestamp is excluded.
     */
    abstract fun getStateChanges(
        fromTimestamp: Long,
        toTimestamp: Long,
        userServerId: Long,
    ): LiveData<List<DeviceManagerConnectionStatus>>

    /**
     * Sets the end timestamp on every connection status record that is still open.
     */
    @Query("UPDATE `DeviceManagerConnectionStatus` SET endTimestamp=:endTimestampMillis WHERE endTimestamp IS NULL")
    abstract fun endActiveConnectionStatus(
        endTimestampMillis: Long = RDateTime.now().innerInstant.toEpochMilliseconds(),
    ): Int

    fun insertCurrentConnectionStatus(
        connectionStatus: ConnectionStatus,
        eldServerId: Long,
        assetIdNullable: Long?,
    ) {
        // One instant serves as both the old record's end and the new record's begin, so
        // consecutive periods meet with no gap.
        val now: RDateTime = RDateTime.now()
        val currentActiveStatus: DeviceManagerConnectionStatus? =
            getActiveConnectionStatusForAsset(assetIdNullable)
        // When no open record exists for the asset, nothing is updated, and the new status is
        // still inserted.
        currentActiveStatus?.endTimestamp = now
        currentActiveStatus?.let { _update(it) }

        val deviceManagerConnectionStatus = DeviceManagerConnectionStatus()
        deviceManagerConnectionStatus.connectionStatus = connectionStatus
        deviceManagerConnectionStatus.beginTimestamp = now
        deviceManagerConnectionStatus.userServerId = eldServerId
        deviceManagerConnectionStatus.assetId = assetIdNullable
        insert(deviceManagerConnectionStatus)
    }
}
