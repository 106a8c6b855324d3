/*
 * Adapts a DTO-based driver daily document request into one that works on
 * DriverDailyDocumentWithMedia models. Each call passes straight through to the wrapped
 * apiRequest. Outgoing models are converted to DTOs with the adapter's sourceToDestination.
 * Response bodies are converted back with destinationToSource. The raw response is always carried
 * over unchanged, so callers still see status and headers alongside the converted body.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.solnonia.hos.model.IHasServerId
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia

class DriverDailyDocumentWithMediaApiRequest(
    val apiRequest: DriverDailyDocumentDtoApiRequest,
) : IRestfulApiRequest<DriverDailyDocumentWithMedia> {
    private val adapter = DriverDailyDocumentApiRequestAdapter()
    override val apiRequestPath: String = apiRequest.apiRequestPath

    override suspend fun getData(
        account: Account,
        query: Map<String, Any?>?,
    ): VtResponseBody<List<DriverDailyDocumentWithMedia>?> {
        val response = apiRequest.getData(account, query)

        // A null response body stays null here instead of becoming an empty list, so callers can
        // tell a missing body from an empty result.
        return VtResponseBody(
            response.rawResponse,
            response.body?.map { dto -> adapter.destinationToSource(dto) },
        )
    }

    override suspend fun getData(
        account: Account,
        query: Map<String, Any?>?,
        ids: List<*>?,
    ): VtResponseBody<List<DriverDailyDocumentWithMedia>?> {
        val response = apiRequest.getData(account, query, ids)

        return VtResponseBody(
            response.rawResponse,
            response.body?.map { dto -> adapter.destinationToSource(dto) },
        )
    }

    override suspend fun getDeletedData(
        account: Account,
        query: Map<String, Any?>?,
    ): VtResponseBody<List<DriverDailyDocumentWithMedia>>? {
        // No deleted data is reported when the underlying request has none
        val response = apiRequest.getDeletedData(account, query) ?: return null

        // Unlike getData, a null body becomes an empty list, because the return type does not
        // allow a null list inside a response.
        return VtResponseBody(
            response.rawResponse,
            response.body.orEmpty().map { dto -> adapter.destinationToSource(dto) },
        )
    }

    override suspend fun create(account: Account, model: DriverDailyDocumentWithMedia): VtResponseBody<DriverDailyDocumentWithMedia?> {
        val dto = adapter.sourceToDestination(model)
        // Creation goes through uploadDriverDailyDocument, not a generic create on the wrapped
        // request.
        val response = apiRequest.uploadDriverDailyDocument(account, dto)
        return VtResponseBody(
            response.rawResponse,
            response.body?.let { dto ->
                adapter.destinationToSource(dto)
            },
        )
    }

    override suspend fun update(account: Account, model: DriverDailyDocumentWithMedia): VtResponseBody<DriverDailyDocumentWithMedia?> {
        val dto = adapter.sourceToDestination(model)
        // The server's reply, if it has a body, is converted back so callers get the stored state.
        val response = apiRequest.update(account, dto)
        return VtResponseBody(
            response.rawResponse,
            response.body?.let { dto ->
                adapter.destinationToSource(dto)
            },
        )
    }

    override suspend fun delete(account: Account, model: DriverDailyDocumentWithMedia): VtResponseBody<DriverDailyDocumentWithMedia?> {
        val dto = adapter.sourceToDestination(model)
        // The whole model is converted to a DTO even for deletion, since the wrapped delete takes
        // a DTO.
        val response = apiRequest.delete(account, dto)
        return VtResponseBody(
            response.rawResponse,
            response.body?.let { dto ->
                adapter.destinationToSource(dto)
            },
        )
    }
}
