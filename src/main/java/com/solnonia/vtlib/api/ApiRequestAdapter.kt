/*
 * Lets code that works with one model type call a request that sends and receives another type,
 * converting at each call. Every operation converts outgoing objects with the supplied Adapter and
 * delegates to the wrapped OkHttpApiRequest. It then converts any returned value or list back,
 * passing the response through unchanged. No state exists beyond the two constructor references,
 * so calls need no order.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.solnonia.hos.model.IHasServerId

abstract class ApiRequestAdapter<SourceType : IHasServerId, DestinationType : IHasServerId>(
    private val apiRequest: OkHttpApiRequest<DestinationType>,
    private val adapter: Adapter<SourceType, DestinationType>
) : IRestfulApiRequest<SourceType> {

    /**
     * Write calls use both directions, converting the argument outward and the reply back, while
     * read calls use only destinationToSource.
     */
    interface Adapter<Source, Destination> {
        fun sourceToDestination(source: Source): Destination
        fun destinationToSource(destination: Destination): Source
    }

    /**
     * Read once at construction, so this adapter reports the same path as the wrapped request.
     */
    override val apiRequestPath: String = apiRequest.apiRequestPath

    override suspend fun create(account: Account, apiObj: SourceType): VtResponseBody<SourceType?> {
        val destinationObj = adapter.sourceToDestination(apiObj)
        val (response, value) = apiRequest.create(account, destinationObj)
        // A null value from the wrapped request stays null, so destinationToSource is never given
        // null.
        return VtResponseBody(response, value?.let { adapter.destinationToSource(it) })
    }

    override suspend fun delete(account: Account, apiObj: SourceType): VtResponseBody<SourceType?> {
        val destinationObj = adapter.sourceToDestination(apiObj)
        val (response, value) = apiRequest.delete(account, destinationObj)
        return VtResponseBody(response, value?.let { adapter.destinationToSource(it) })
    }

    override suspend fun update(
        account: Account,
        apiObj: SourceType
    ): VtResponseBody<SourceType?> {
        val destinationObj = adapter.sourceToDestination(apiObj)
        val (response, value) = apiRequest.update(account, destinationObj)
        return VtResponseBody(response, value?.let { adapter.destinationToSource(it) })
    }

    override suspend fun getData(
        account: Account,
        additionalParams: Map<String, Any?>?,
        deviceFilter: List<*>?
    ): VtResponseBody<List<SourceType>?> {
        val (response, value) = apiRequest.getData(account, additionalParams, deviceFilter)
        // Each element is converted in order, and a null list stays null rather than becoming
        // empty.
        return VtResponseBody(response, value?.map { adapter.destinationToSource(it) })
    }

    override suspend fun getData(
        account: Account,
        additionalParams: Map<String, Any?>?
    ): VtResponseBody<List<SourceType>?> {
        val (response, value) = apiRequest.getData(account, additionalParams)
        return VtResponseBody(response, value?.map { adapter.destinationToSource(it) })
    }

    override suspend fun getDeletedData(
        account: Account,
        additionalParams: Map<String, Any?>?
    ): VtResponseBody<List<SourceType>>? {
        // A null result from the wrapped request returns null at once, unlike a null body inside a
        // result.
        val (response, value) = apiRequest.getDeletedData(account, additionalParams) ?: return null
        // A missing body is treated as an empty list
        return VtResponseBody(response, (value ?: emptyList()).map { adapter.destinationToSource(it) })
    }
}
