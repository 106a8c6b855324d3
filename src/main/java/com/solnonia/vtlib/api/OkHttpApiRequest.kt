/*
 * Generic REST client for server-identified models over OkHttp: each operation builds a request
 * through OkHttpHelper, executes it, and passes the response to the converter, which yields a
 * typed list. Every converted list, from any operation, goes through the processConvertedValues
 * hook before being wrapped in a VtResponseBody with the raw response. Single-model operations
 * send the model as a one-element list and return the first converted element. Missing dependent
 * objects are fetched by ID in batches through an AbstractDataSync, which also saves them.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.text.TextUtils
import com.solnonia.hos.model.IHasServerId
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.okhttp.getXClientIdentifier
import com.solnonia.vtlib.sync.AbstractDataSync
import com.solnonia.vtlib.util.VtGlobals

import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

abstract class OkHttpApiRequest<T : IHasServerId>(
    val okHttpHelper: OkHttpHelper,
    final override val apiRequestPath: String,
    val converter: JsonConverter
) : IRestfulApiRequest<T> {

    /**
     * No-op by default. It receives the mutable converted list before it is wrapped, so subclasses
     * can change or reorder it in place.
     */
    open suspend fun processConvertedValues(obj: MutableList<T>, account: Account) {
    }

    final override suspend fun getData(
        account: Account,
        args: Map<String, Any?>?
    ): VtResponseBody<List<T>?> {
        val call = okHttpHelper.buildGetRequest(account, apiRequestPath, args)

        return getListModelFromResponse(okHttpHelper.executeCall(call), account)
    }

    final override suspend fun getData(account: Account, args: Map<String, Any?>?, idsCsv: List<*>?): VtResponseBody<List<T>?> {
        // IDs are joined with "+" after a slash. For example, path "items" with ids [3, 7] gives
        // "items/3+7". A null or empty list gives "items/" with a trailing slash.
        val reqStr = apiRequestPath + "/" + TextUtils.join("+", idsCsv.orEmpty())

        val call = okHttpHelper.buildGetRequest(account, reqStr, args)

        return getListModelFromResponse(okHttpHelper.executeCall(call), account)
    }

    /**
     * Returns null by default; subclasses may override it to fetch deletions.
     */
    override suspend fun getDeletedData(account: Account, args: Map<String, Any?>?): VtResponseBody<List<T>>? {
        return null
    }

    override suspend fun update(account: Account, model: T): VtResponseBody<T?> {
        val arr = mutableListOf<T>()
        arr.add(model)

        // The converter takes a list, so the single model is wrapped in a one-element list first.
        val updateString = converter.convertRequestBody(arr)
        val call = okHttpHelper.buildPutRequest(account, apiRequestPath, updateString)

        return getSingleModelFromResponse(okHttpHelper.executeCall(call), account)
    }

    override suspend fun create(account: Account, model: T): VtResponseBody<T?> {
        val arr = mutableListOf<T>()
        arr.add(model)

        val updateString = converter.convertRequestBody(arr)
        val call = okHttpHelper.buildPostRequest(account, apiRequestPath, updateString, null, 1)

        return getSingleModelFromResponse(okHttpHelper.executeCall(call), account)
    }

    override suspend fun delete(account: Account, model: T): VtResponseBody<T?> {
        // The target record is addressed by its serverId appended to the path, with no request
        // body.
        val path = apiRequestPath + "/" + model.serverId

        val builder = okHttpHelper.getBaseBuilder(account, path, null)
        builder.method("DELETE", RequestBody.EMPTY)
        val call = okHttpHelper.okHttpClient.newCall(builder.build())

        return getSingleModelFromResponse(okHttpHelper.executeCall(call), account)
    }

    /**
     * The next-page URL is used as given, not through the base builder, so the identification,
     * version, session and account headers are added here by hand. The session value goes in
     * Authorization when SSO is enabled for the account, otherwise in Cookie.
     */
    open suspend fun getNextPage(account: Account, nextUrl: String): VtResponseBody<List<T>?> {
        val call = okHttpHelper.okHttpClient.newCall(
            Request.Builder()
                .url(nextUrl)
                .addHeader("X-Client-Identifier", getXClientIdentifier())
                .addHeader("X-Source", "Android App " + android.os.Build.MODEL)
                .addHeader(
                    "X-Source-Version",
                    VtGlobals.getAppVersionName(VtApplication.instance)
                )
                .addHeader(
                    if (account != null && okHttpHelper.accountGeneral.isSSOAuthEnabled(
                            account
                        )
                    ) "Authorization" else "Cookie",
                    okHttpHelper.getSessionIds(account)
                )
                .addHeader("vt-account", account?.name ?: "")
                .build()
        )

        return getListModelFromResponse(okHttpHelper.executeCall(call), account)
    }

    suspend fun getListModelFromResponse(
        response: Response,
        account: Account
    ): VtResponseBody<List<T>?> {
        // The converter's elements are not type-checked here. Nulls are dropped, and because of
        // erasure the cast is unchecked at runtime.
        @Suppress("UNCHECKED_CAST")
        val data = converter.convertResponse(response).filterNotNull().toMutableList() as MutableList<T>
        processConvertedValues(data, account)

        return VtResponseBody(response, data)
    }

    suspend fun getSingleModelFromResponse(
        response: Response,
        account: Account
    ): VtResponseBody<T?> {
        @Suppress("UNCHECKED_CAST")
        val data = converter.convertResponse(response).filterNotNull().toMutableList() as MutableList<T>
        processConvertedValues(data, account)

        // Returns null as the data when the response converts to an empty list.
        return VtResponseBody(response, data.firstOrNull())
    }

    suspend fun <M : IModel> getMissingDependentObjectFromServer(
        account: Account, sync: AbstractDataSync<M>,
        id: Long, builder: ModelChanges.Builder<M>
    ): M? {
        val list = listOf(id)

        val models = getMissingDependentObjectsFromServer(account, builder, sync, list)

        // Returns null when the sync returned no model for the ID.
        return if (models.isNotEmpty()) models.first() else null
    }

    suspend fun <M : IModel> getMissingDependentObjectsFromServer(
        account: Account, builder: ModelChanges.Builder<M>, sync: AbstractDataSync<M>,
        serverIds: List<Long>
    ): ArrayList<M> {
        val ret = ArrayList<M>(serverIds.size)

        /*
         * Batch multi-request server calls
         */
        val batchSize = 50
        // For example, 120 ids give three calls over ranges 0–50, 50–100 and 100–120; each subList
        // is a view of serverIds.
        var pos = 0
        while (pos < serverIds.size) {
            val max = Math.min(pos + batchSize, serverIds.size)
            val idsSubset = serverIds.subList(pos, max)
            val missing = sync.getAndSaveFromServer(account, idsSubset, builder)
            ret.addAll(missing)
            pos = max
        }

        return ret
    }
}
