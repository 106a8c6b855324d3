/*
 * Fetches assets from a server endpoint and rewrites their server-side references into
 * device-local ids before handing them on. The class reuses the generic OkHttp request with a JSON
 * converter for Asset, and its endpoints share the same build-request, execute and convert path.
 * processConvertedValues maps form ids first, fetching any forms not yet on the device in one
 * batched call. It then maps each home terminal id, editing the converted assets in place.
 */
package com.solnonia.vtlib.api

import com.solnonia.hos.model.IModel
import android.accounts.Account

import com.google.gson.Gson
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.DvirFormDao
import com.solnonia.vtlib.room.dao.TerminalDao_Impl
import com.solnonia.vtlib.sync.DvirFormTemplateSync



class AssetApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val dvirFormDao: DvirFormDao,
    private val dvirFormTemplateSync: DvirFormTemplateSync,
    private val terminalDao: TerminalDao_Impl
) : OkHttpApiRequest<Asset>(
    okHttpHelper,
    apiPath,
    JsonConverter(Asset::class.java, gson, dispatcherProvider)
) {
    override suspend fun getDeletedData(
        account: Account,
        params: Map<String, Any?>?
    ): VtResponseBody<List<Asset>>? {
        val request = okHttpHelper.buildGetRequest(account, apiRequestPath, params)
        val response = okHttpHelper.executeCall(request)
        // Only the id and last-changed date are parsed, and filterIsInstance drops any non-Asset
        // result. The list is mutable so processConvertedValues can rewrite ids in place before
        // the response is wrapped.
        val body = converter.parseIdLastChangedDateOnly(response).filterIsInstance<Asset>().toMutableList()
        processConvertedValues(body, account)
        return VtResponseBody(response, body)
    }

    suspend fun getEquipmentByVin(account: Account, vin: String): Asset? {
        // Dashes are stripped before the query, so "1HG-CM82" is sent as "1HGCM82", and only
        // active assets are requested.
        val vinWithoutDash = vin.replace("-", "")
        val request = okHttpHelper.buildGetRequest(
            account,
            apiRequestPath,
            mapOf(
                "vin" to vinWithoutDash,
                "active" to "true"
            )
        )
        val response = okHttpHelper.executeCall(request)
        return getSingleModelFromResponse(response, account = account).body
    }

    override suspend fun processConvertedValues(converted: MutableList<Asset>, account: Account) {
        updateFormServerIdsWithLocalIds(converted, account)

        // A set is used so a terminal shared by several assets is looked up once.
        val allHomeTerminalServerIds = converted.map { it.homeTerminalId }.toSet()
        val homeTerminalIdMap = terminalDao.getLocalIdsByServerIds(allHomeTerminalServerIds)
            .associateBy { it.serverId }

        // A server terminal id with no local match becomes 0, so afterwards homeTerminalId holds
        // either a local id or 0.
        converted.forEach { e ->
            e.homeTerminalId = homeTerminalIdMap[e.homeTerminalId]?.id ?: 0
        }
    }

    suspend fun updateFormServerIdsWithLocalIds(assets: List<Asset>, account: Account) {
        // Form ids are deduplicated across all assets so the local lookup covers each id once.
        val allFormIds = assets.flatMap { it.formIds }.toSet()
        val formIdMap = dvirFormDao.getLocalIdsByServerIds(allFormIds)
            .associateBy { it.serverId }
        val formsNotOnDevice = mutableMapOf<Asset, MutableList<Long>>()

        assets.forEach { asset ->
            val existingFormIds = mutableListOf<Long>()
            val missingFormIds = mutableListOf<Long>()

            // Keep existing form Ids and create list of missing forms
            asset.formIds.forEach { formId ->
                val formIdObject = formIdMap[formId]
                val localId = formIdObject?.id
                if (localId != null) {
                    existingFormIds.add(localId)
                } else {
                    missingFormIds.add(formId)
                }
            }
            // Replace the server ids with the local ids found on the device
            asset.formIds.clear()
            asset.formIds.addAll(existingFormIds)

            if (missingFormIds.isNotEmpty()) {
                formsNotOnDevice[asset] = missingFormIds
            }
        }

        // distinct ensures that a form missing from several assets is requested from the server
        // only once.
        val missingFormServerIds = formsNotOnDevice.values
            .asSequence()
            .flatMap { it.asSequence() }
            .distinct()
            .toList()

        // Make one API call to fetch all forms not currently on the device
        val fetchedMissingForms =
            getMissingDependentObjectsFromServer(account, ModelChanges.Builder(), dvirFormTemplateSync, missingFormServerIds)

        val missingFormsServerIdMap = fetchedMissingForms.associateBy { it.serverId }

        formsNotOnDevice.forEach { (asset, formsServerIds) ->
            formsServerIds.forEach { id ->
                val form = missingFormsServerIdMap[id]
                // A form the server did not return is simply left out, so that asset keeps fewer
                // form ids than it arrived with.
                if (form != null) {
                    // asset.formIds now holds local ids, so add the fetched form's local id
                    asset.formIds.add(form.id)
                }
            }
        }
    }
}
