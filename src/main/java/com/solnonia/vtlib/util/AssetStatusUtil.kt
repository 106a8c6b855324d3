/*
 * Reads a vehicle's asset status from the local database and refreshes it by merging server
 * records into local storage. The refresh runs as one shared Deferred in the application scope. A
 * call arriving while that job is active awaits it instead of starting another, and the job is not
 * tied to the caller's coroutine.
 */
package com.solnonia.vtlib.util

import android.accounts.Account

import com.solnonia.vtlib.api.AssetStatusApiRequest
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.AssetStatusDao
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

import timber.log.Timber

class AssetStatusUtil(private val applicationScope: CoroutineScope, private val assetDao: AssetDao, private val assetStatusDao: AssetStatusDao, private val assetStatusApiRequest: AssetStatusApiRequest) {
    private var assetStatusRequestUpdateJob: Deferred<AssetStatus?>? = null

    fun getAssetStatus(assetID: Long?): AssetStatus? {
        assetID ?: return null
        return assetStatusDao.getByVehicleAssetId(assetID)
    }

    suspend fun applyAssetStatusChangesFromServer(account: Account, vehicleAssetId: Long, listener: ((assetStatus: AssetStatus?) -> Unit)?) {
        if (assetStatusRequestUpdateJob == null || assetStatusRequestUpdateJob?.isActive == false) {
            assetStatusRequestUpdateJob = applicationScope.async {
                // If the local asset is missing or has no server id, the job yields null without
                // any network call.
                val assetServerId = assetDao.get(vehicleAssetId)?.serverId ?: return@async null

                try {
                    val params = mapOf("asset-id" to assetServerId.toString())
                    val body = assetStatusApiRequest.getData(account, params)
                    val assetStatusList = body.body as List<AssetStatus>? ?: return@async null

                    assetStatusList.forEach { assetStatus ->
                        val vehicleAssetId = assetStatus.vehicleAssetId
                        val serverId = assetStatus.serverId
                        val localAssetStatus = assetStatusDao.getByServerId(serverId!!)

                        if (localAssetStatus == null) {
                            assetStatus.id = assetStatusDao.insertWithReplaceOnConflict(assetStatus)
                        } else if (assetStatus.eventTime > localAssetStatus.eventTime) {
                            assetStatus.id = localAssetStatus.id
                            assetStatusDao.update(assetStatus)
                        }
                    }

                    return@async assetStatusList.firstOrNull()
                } catch (e: Exception) {
                    Timber.tag(TAG).e(e, "Error Retrieving Asset Status")
                    null
                }
            }
        }

        // With a null listener, the safe call skips evaluating its argument, so the method returns
        // without awaiting the job.
        listener?.invoke(assetStatusRequestUpdateJob?.await())
    }
}
