package com.solnonia.vtlib.api

import android.accounts.Account
import android.text.TextUtils
import com.solnonia.hos.model.IHasServerId
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.sync.AbstractDataSync
import com.solnonia.vtlib.util.VtGlobals
import net.lingala.zip4j.util.RawIO
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

abstract class OkHttpApiRequest(
    val okHttpHelper: OkHttpHelper,
    final override val apiRequestPath: String,
    val converter: RawIO
) : IRestfulApiRequest {

    open suspend fun processConvertedValues(obj: List<*>, account: Account?) {
    }

    final override suspend fun getData(
        account: Account,
        args: HashMap<*, *>
    ): VtResponseBody {
        val call = okHttpHelper.buildGetRequest(account, apiRequestPath, args)

        return getListModelFromResponse(okHttpHelper.executeCall(call), account)
    }

    override suspend fun create(account: Account, model: IModel): VtResponseBody {
        // Throws ClassCastException when the model does not implement IHasServerId.
        return create(account, model as IHasServerId)
    }

    override suspend fun update(account: Account, model: IModel): VtResponseBody {
        return update(account, model as IHasServerId)
    }

    override suspend fun delete(account: Account, model: IModel): VtResponseBody {
        return delete(account, model as IHasServerId)
    }

    final override suspend fun getData(account: Account, args: Map<*, *>, idsCsv: List<*>): VtResponseBody {
        // Ids are joined with "+" into one path segment, so [3, 7] requests "<path>/3+7".
        val reqStr = apiRequestPath + "/" + TextUtils.join("+", idsCsv)

        val call = okHttpHelper.buildGetRequest(account, reqStr, args)

        return getListModelFromResponse(okHttpHelper.executeCall(call), account)
    }

    override suspend fun getDeletedData(account: Account, args: Map<*, *>): Any? {
        return null
    }

    open suspend fun update(account: Account, model: IHasServerId): VtResponseBody {
        // The converter serializes lists, so a single model is wrapped in a one-element list.
        val arr = mutableListOf<IHasServerId>()
        arr.add(model)

        val updateString = converter.convertRequestBody(arr)
        val call = okHttpHelper.buildPutRequest(account, apiRequestPath, updateString)

        return getSingleModelFromResponse(okHttpHelper.executeCall(call), account)
    }

    open suspend fun create(account: Account, model: IHasServerId): VtResponseBody {
        val arr = mutableListOf<IHasServerId>()
        arr.add(model)

        val updateString = converter.convertRequestBody(arr)
        val call = okHttpHelper.buildPostRequest(account, apiRequestPath, updateString, null)

        return getSingleModelFromResponse(okHttpHelper.executeCall(call), account)
    }

    open suspend fun delete(account: Account, model: IHasServerId): VtResponseBody {
        val path = apiRequestPath + "/" + model.serverId

        val builder = okHttpHelper.getBaseBuilder(account, path, null)
        // DELETE is sent with an empty body. The target id travels only in the path.
        builder.method("DELETE", RequestBody.EMPTY)
        val call = okHttpHelper.okHttpClient.newCall(builder.build())

        return getSingleModelFromResponse(okHttpHelper.executeCall(call), account)
    }

    /**
     * nextUrl is used as the full URL, so headers are set here rather than by the helper. The
     * Authorization header is used only when an account has SSO enabled. Otherwise, including a
     * null account, the Cookie header is used and vt-account is empty.
     */
    open suspend fun getNextPage(account: Account?, nextUrl: String): VtResponseBody {
        val call = okHttpHelper.okHttpClient.newCall(
            Request.Builder()
                .url(nextUrl)
                .addHeader("X-Client-Identifier", VtGlobals.getXClientIdentifier())
                .addHeader("X-Source", "Android App " + android.os.Build.MODEL)
                .addHeader(
                    "X-Source-Version",
                    VtGlobals.getAppVersionName(VtApplication.getInstance())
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
        account: Account?
    ): VtResponseBody {
        val data: List<*> = converter.convertResponse(response)
        // The subclass hook sees the converted values before they are wrapped. By default it does
        // nothing.
        processConvertedValues(data, account)

        return VtResponseBody(response, data)
    }

    suspend fun getSingleModelFromResponse(
        response: Response,
        account: Account?
    ): VtResponseBody {
        val data: List<*> = converter.convertResponse(response)
        processConvertedValues(data, account)

        // Only the first converted item is kept. An empty response gives null data.
        return VtResponseBody(response, data.firstOrNull())
    }

    suspend fun getMissingDependentObjectFromServer(
        account: Account, sync: AbstractDataSync,
        id: Long, builder: ModelChanges.Builder
    ): IModel? {
        val list = listOf(id)

        val models = getMissingDependentObjectsFromServer(account, builder, sync, list)

        // Null when the server returned nothing for this id.
        return if (models.isNotEmpty()) models.first() else null
    }

    suspend fun getMissingDependentObjectsFromServer(
        account: Account, builder: ModelChanges.Builder, sync: AbstractDataSync,
        serverIds: List<Long>
    ): ArrayList<IModel> {
        val ret = ArrayList<IModel>(serverIds.size)

        /*
         * Batch multi-request server calls
         */
        val batchSize = 50
        var pos = 0
        while (pos < serverIds.size) {
            // Requests go out in batches of at most 50 ids, so 120 ids make calls for 0–50, 50–100
            // and 100–120. An empty list makes no call and returns an empty list.
            val max = Math.min(pos + batchSize, serverIds.size)
            val idsSubset = serverIds.subList(pos, max)
            val missing = sync.getAndSaveFromServer(account, idsSubset, builder)
            ret.addAll(missing)
            pos = max
        }

        return ret
    }
}
