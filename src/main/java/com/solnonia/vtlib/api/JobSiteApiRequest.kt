/*
 * Overrides getDeletedData to send a GET for the request path with the given query parameters,
 * then wraps the raw response and its parsed job sites in a VtResponseBody.
 */
package com.solnonia.vtlib.api

import com.solnonia.vtlib.model.impl.JobSite
import android.accounts.Account
import com.solnonia.vtlib.okhttp.OkHttpHelper


class JobSiteApiRequest(okHttpHelper: OkHttpHelper, apiRequestPath: String, converter: JsonConverter) :
    OkHttpApiRequest<JobSite>(okHttpHelper, apiRequestPath, converter) {

    override suspend fun getDeletedData(account: Account, queryParams: Map<String, Any?>?): VtResponseBody<List<JobSite>>? {
        val call = okHttpHelper.buildGetRequest(account, apiRequestPath, queryParams)

        val response = okHttpHelper.executeCall(call)
        // filterIsInstance keeps only JobSite entries and drops nulls or any other model type the
        // converter returns.
        val parsedResponse = converter.parseIdLastChangedDateOnly(response).filterIsInstance<JobSite>()

        return VtResponseBody(response, parsedResponse)
    }
}
