/*
 * Loads DriverHistory records through the shared OkHttp request and JSON converter. After
 * conversion, every record's vehicleAssetId is rewritten from a server asset id to the matching
 * local Room asset id using AssetDao. Deleted data is fetched with a plain GET and parsed for id
 * and last-changed date only. It then goes through the same id remapping, so every returned record
 * refers to local assets.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.AssetDao

class DriverHistoryApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    private val assetDao: AssetDao,
    dispatcherProvider: CoroutineDispatcherProvider,
) : OkHttpApiRequest<DriverHistory>(okHttpHelper, apiPath, JsonConverter(DriverHistory::class.java, gson, dispatcherProvider)) {

    // Replaces the server vehicle asset ids with the matching local asset ids
    override suspend fun processConvertedValues(
        convertedValues: MutableList<DriverHistory>,
        account: Account
    ) {
        // Null ids are skipped and the set removes duplicates, so each server id is looked up
        // once.
        val allVehicleServerIds = convertedValues.mapNotNull { it.vehicleAssetId }.toSet()

        val localIds = assetDao.getLocalIdsByServerIds(allVehicleServerIds).associateBy { it.serverId }

        // A record whose server id has no local asset gets null. For example, server id 42 with no
        // matching row leaves vehicleAssetId null.
        convertedValues.forEach { h ->
            h.vehicleAssetId = localIds[h.vehicleAssetId]?.id
        }
    }

    override suspend fun getDeletedData(
        account: Account,
        query: Map<String, Any?>?
    ): VtResponseBody<List<DriverHistory>>? {
        val c = this.okHttpHelper.buildGetRequest(
            account,
            apiRequestPath,
            query
        )

        val response = okHttpHelper.executeCall(c)

        @Suppress("UNCHECKED_CAST")
        val parsed = converter.parseIdLastChangedDateOnly(response) as MutableList<DriverHistory>

        // Deleted records are remapped too, keeping their asset ids in the same local form as
        // normal fetches.
        processConvertedValues(parsed, account)

        return VtResponseBody(response, parsed)
    }
}
