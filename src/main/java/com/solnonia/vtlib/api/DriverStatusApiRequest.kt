/*
 * Sends several IModel objects in a single POST to the configured path. The reply is parsed back
 * into a model list by the base class's getListModelFromResponse.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.okhttp.OkHttpHelper

class DriverStatusApiRequest(helper: OkHttpHelper, apiPath: String, parser: JsonConverter) :
    OkHttpApiRequest<IModel>(helper, apiPath, parser) {

    suspend fun create(account: Account, models: ArrayList<IModel>): VtResponseBody<List<IModel>?>? {
        // The whole list is serialized into one request body, so all models go to the server
        // together.
        val c = this.okHttpHelper.buildPostRequest(
            account,
            apiRequestPath,
            converter.convertRequestBody(models),
            null,
            1,
        )

        val response = okHttpHelper.executeCall(c)

        return getListModelFromResponse(response, account)
    }
}
