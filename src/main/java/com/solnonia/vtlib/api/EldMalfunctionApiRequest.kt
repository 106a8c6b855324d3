/*
 * Converts a parsed batch of ELD malfunctions so that each entry's vehicle asset id points to a
 * local asset id instead of the server's. It looks up the server ids in the asset DAO and rewrites
 * the matches in place. For the rest, it asks the server for the missing assets through the asset
 * sync and re-adds the entries whose asset came back. Entries that still have no asset are
 * dropped, so the list can shrink and the re-added entries end up at its end.
 */
package com.solnonia.vtlib.api

import com.solnonia.hos.model.IModel
import android.accounts.Account

import com.google.gson.Gson
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.ServerIdToLocalId
import com.solnonia.vtlib.sync.AssetSync



class EldMalfunctionApiRequest constructor(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val assetDao: AssetDao,
    private val assetSync: AssetSync
) : OkHttpApiRequest<EldMalfunction>(
    okHttpHelper,
    apiPath,
    JsonConverter(EldMalfunction::class.java, gson, dispatcherProvider)
) {
    override suspend fun processConvertedValues(
        data: MutableList<EldMalfunction>,
        account: Account
    ) {

            val vehicleIds = data.mapNotNull(EldMalfunction::vehicleAssetId).toSet()
            val localIdMap = assetDao.getLocalIdsByServerIds(vehicleIds).associateBy(ServerIdToLocalId::serverId)

            // Replace server vehicle ids with local ids; malfunctions without a local asset are moved to the missing list.
            val missingIds = ArrayList<EldMalfunction>()
            // A list iterator lets the loop remove and replace entries while it walks the same
            // list.
            val iterator = data.listIterator()
            while (iterator.hasNext()) {
                val malfunction = iterator.next()
                // For example, a malfunction with vehicle id 42, whose server id maps to local row
                // 7, is rebuilt with 7. A null vehicle id finds no entry and goes to the missing
                // list.
                val localId = localIdMap[malfunction.vehicleAssetId]?.id
                if (localId == null) {
                    missingIds.add(malfunction)
                    iterator.remove()
                    continue
                }
                val builder = EldMalfunction.Builder(malfunction)
                builder.vehicleAssetId(localId)
                iterator.set(EldMalfunction(builder))
            }
            val missingAssetIds = missingIds.mapNotNull { malfunction -> malfunction.vehicleAssetId }

            // Fetch missing assets from the server and re-add the malfunctions whose asset was found.
            val assetMap = getMissingDependentObjectsFromServer(account, ModelChanges.Builder(), assetSync, missingAssetIds)
                .associateBy(Asset::serverId)

            // Entries whose vehicle id is null, or whose asset the server did not return, are not
            // re-added.
            missingIds.forEach {
                val asset = assetMap[it.vehicleAssetId]
                if (asset != null) {
                    val builder = EldMalfunction.Builder(it)
                    builder.vehicleAssetId(asset.id)
                    data.add(EldMalfunction(builder))
                }
            }
    }
}
