package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.AccountDetails

import kotlinx.coroutines.withContext



import okhttp3.Response

/**
 * AccountDetailsRawIO Raw IO that handles
 * correct conversion to return a single account details object
 */
class AccountDetailsRawIO(
    private val gson: Gson,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : JsonConverter(
    AccountDetails::class.java,
    gson,
    dispatcherProvider
) {
    /**
     * Parsing runs on the IO dispatcher so the calling thread is not blocked, and the body becomes
     * a list holding one AccountDetails object.
     */
    override suspend fun convertResponse(response: Response): List<AccountDetails> {
        return withContext(dispatcherProvider.io) {
            response.convertAccountDetails(gson)
        }
    }
}

/** The account details resource answers with one object, not a list; an empty body gives none. */
private fun Response.convertAccountDetails(gson: Gson): List<AccountDetails> = use {
    listOfNotNull(gson.fromJson(it.body.charStream(), AccountDetails::class.java))
}
