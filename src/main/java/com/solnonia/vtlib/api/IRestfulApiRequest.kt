package com.solnonia.vtlib.api

import android.accounts.Account

import com.solnonia.hos.model.IModel

/**
 * Results are typed Any?, so callers cast to the type they expect.
 */
interface IRestfulApiRequest {
    suspend fun create(account: Account, model: IModel): Any?
    suspend fun update(account: Account, model: IModel): Any?
    suspend fun delete(account: Account, model: IModel): Any?
    suspend fun getData(account: Account?, formData: Map<*, *>, userVisibleTypes: List<*>): Any?
    suspend fun getData(account: Account?, queryParams: HashMap<*, *>?): Any?
    suspend fun getDeletedData(account: Account?, queryParams: Map<*, *>?): Any?
    fun getApiRequestPath(): String
}
