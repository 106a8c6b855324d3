/*
 * Downloads user preferences through the inherited OkHttp request and JSON converter, then
 * rewrites the asset references inside them. For single vehicle and trailer preferences, the
 * server asset id becomes the local asset id, and a missing asset is fetched from the server
 * through the asset sync. The attached-trailer list is cut down to the ids of assets found
 * locally.
 */
package com.solnonia.vtlib.api

import com.solnonia.hos.model.IModel
import android.accounts.Account
import android.content.Context
import com.google.gson.Gson
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.sync.AssetSync


class UserPreferenceApiRequest(
    context: Context,
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    val assetDao: AssetDao,
    val assetSync: AssetSync
) : OkHttpApiRequest<UserPreference>(
    okHttpHelper,
    apiPath,
    JsonConverter(UserPreference::class.java, gson, dispatcherProvider)
) {
    val appContext: Context = context.applicationContext

    override suspend fun processConvertedValues(
        values: MutableList<UserPreference>,
        account: Account
    ) {
        for (userPref in values) {
            when {
                // Keys are matched against resource strings, and preferences with any other key
                // pass through unchanged.
                userPref.key == appContext.getString(R.string.key_prefs_vehicle_asset_id) ||
                userPref.key == appContext.getString(R.string.key_prefs_trailer_asset_id) -> {
                    // Map the server asset id to the local asset id, fetching the asset if it is missing
                    val assetId = if (userPref.prefType == PrefType.LONG_PREF) userPref.longVal else -1L
                    var associatedAsset = assetDao.getByServerId(assetId)
                    // Only positive ids are fetched, so a non-long preference, which yields -1,
                    // never triggers a server call.
                    if (associatedAsset == null && assetId > 0) {
                        associatedAsset = getMissingDependentObjectFromServer(
                            account, assetSync, assetId, ModelChanges.Builder()
                        )
                    }
                    // When no asset is found or fetched, the preference is stored as -1.
                    userPref.longVal = associatedAsset?.id ?: -1
                }
                userPref.key == appContext.getString(R.string.key_prefs_attached_trailer_ids) -> {
                    val assetIdStringList = userPref.stringVal.split(",")

                    // Trailing empty entries are dropped and non-digit entries are filtered out,
                    // so "12,x,7," gives [12, 7].
                    val assetIds = assetIdStringList
                        .dropLastWhile { it.isEmpty() }
                        .filter { Regex("^[0-9]+$").matches(it) }
                        .map { it.toLong() }

                    val assets = assetDao.getByServerIds(assetIds)
                    assets.forEach { assetDao.loadRelations(it) }
                    // Only assets found locally survive, so ids with no stored asset disappear
                    // from the rewritten list.
                    userPref.stringVal = assets.joinToString(",") { it.serverId.toString() }
                }
            }
        }
    }
}
