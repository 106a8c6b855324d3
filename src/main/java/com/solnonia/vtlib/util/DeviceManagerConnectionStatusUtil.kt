/*
 * Reports how long an asset's device manager has been connected, using the active connection
 * status read from the DAO.
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao

class DeviceManagerConnectionStatusUtil(
    private val dao: DeviceManagerConnectionStatusDao
) {
    /**
     * A null asset or no active status yields zero; otherwise the span runs from the status's
     * begin timestamp to now.
     */
    fun getConnectedDuration(asset: Asset?): KotlinxDuration =
        if (asset == null) RDays.ZERO
        else dao.getActiveConnectionStatusForAsset(asset.id)?.let { conStatus ->
            KotlinxDuration(conStatus.beginTimestamp, RDateTime.now())
        } ?: RDays.ZERO
}
