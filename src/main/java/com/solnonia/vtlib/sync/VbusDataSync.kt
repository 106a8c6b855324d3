/*
 * Synchronizes vbus data through the generic DAO sync base class and changes three of its steps.
 * Changes coming from the server are not applied for this type. The full-sync retention cutoff is
 * fixed at one hour before the start of the current day. Before an update is handed to the base
 * class, the local model's rest state is cleared and the model is rebuilt against the device's
 * required vbus variables.
 */
package com.solnonia.vtlib.sync

import com.solnonia.vtlib.room.dao.ReadWriteDao
import com.solnonia.hos.model.IModel
import android.accounts.Account
import android.content.Context

import com.solnonia.hosrules.time.RDuration

import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.VbusDataApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.room.dao.VbusDataDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil

class VbusDataSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    vbusDataApiRequest: VbusDataApiRequest,
    vbusDataDao: VbusDataDao,
    val vtDevicePrefs: VtDevicePreferences,
    requestMetricDao: RequestMetricDao_Impl
) : AbstractDaoSync<VbusData, ReadWriteDao<VbusData>>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.VBUS_DATA,
    vbusDataApiRequest,
    vbusDataDao,
    requestMetricDao
) {

    override suspend fun applyChangesFromServer(
        account: Account,
        type: SyncRequestType,
        changesBuilder: ModelChanges.Builder<VbusData>
    ): Set<Long> {
        // No server changes are applied for vbus data, so the set of ids returned to the base sync
        // is always empty.
        return emptySet()
    }

    override fun getFullSyncDataRetentionDate(account: Account): RDateTime {
        val hours: KotlinxDuration = RDuration.standardHours(1)
        // If it is now 10:30, the start of the day is 00:00, and subtracting one hour gives 23:00
        // on the previous day.
        return RDateTime.now().withTimeAtStartOfDay().minus(hours)
    }

    override suspend fun updateExisting(
        account: Account,
        serverModel: VbusData,
        localModel: VbusData,
        changesBuilder: ModelChanges.Builder<VbusData>
    ) {
        // This resets the caller's localModel itself, before the clone is taken, so the reset
        // stays in place even when the rebuild below returns null and the update is skipped.
        localModel.restState = RestState.NONE
        // The rebuilt model is null when it lacks the required vbus variables
        val localClone = localModel.copyAsBuilder().build(vtDevicePrefs.getVbusRequiredVars()) ?: return
        // The base update receives the rebuilt clone, not the original localModel.
        super.updateExisting(account, serverModel, localClone, changesBuilder)
    }
}
