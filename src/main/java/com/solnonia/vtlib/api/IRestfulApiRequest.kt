package com.solnonia.vtlib.api

import android.accounts.Account

import com.solnonia.hos.model.IHasServerId

/**
 * A REST resource of models of type T. The syncs hold it as IRestfulApiRequest<IModel> and hand in
 * models of the resource's own type.
 */
interface IRestfulApiRequest<out T : IHasServerId> {
    suspend fun create(account: Account, model: @UnsafeVariance T): VtResponseBody<T?>
    suspend fun update(account: Account, model: @UnsafeVariance T): VtResponseBody<T?>
    suspend fun delete(account: Account, model: @UnsafeVariance T): VtResponseBody<T?>
    suspend fun getData(account: Account, formData: Map<String, Any?>?, userVisibleTypes: List<*>?): VtResponseBody<List<T>?>
    suspend fun getData(account: Account, queryParams: Map<String, Any?>? = null): VtResponseBody<List<T>?>
    suspend fun getDeletedData(account: Account, queryParams: Map<String, Any?>?): VtResponseBody<List<T>>?
    val apiRequestPath: String
}
